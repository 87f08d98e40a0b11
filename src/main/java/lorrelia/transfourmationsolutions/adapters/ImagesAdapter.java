package lorrelia.transfourmationsolutions.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lorrelia.transfourmationsolutions.R;

/**
 * Horizontal thumbnails under a file element: local paths are decoded from their files, http(s)
 * addresses (files already on the server) are fetched off the main thread.
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ThumbHolder> {

    private static final String TAG = ImagesAdapter.class.getSimpleName();
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int THUMB_SIZE = 160;

    private final Context context;
    private final ArrayList<String> images;

    public ImagesAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(context).inflate(R.layout.item_image_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        final String source = images.get(position);
        holder.thumb.setImageDrawable(null);
        holder.thumb.setTag(source);
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            holder.thumb.setImageBitmap(decodeFile(source, THUMB_SIZE));
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(source);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // the holder may have been rebound to another entry meanwhile
                        if (source.equals(holder.thumb.getTag())) {
                            holder.thumb.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Decodes a local image file scaled down by a power of two until both sides are at most about
     * twice the given size. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= size
                && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            Log.w(TAG, "decodeFile: cannot decode " + path);
        }
        return bitmap;
    }

    private static Bitmap download(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                Log.w(TAG, "download: not an image " + address);
            }
            return bitmap;
        } catch (Exception e) {
            Log.w(TAG, "download: failed " + address, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ImageView thumb;

        ThumbHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
        }
    }
}
