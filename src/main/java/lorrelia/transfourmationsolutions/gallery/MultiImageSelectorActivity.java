package lorrelia.transfourmationsolutions.gallery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorrelia.transfourmationsolutions.R;
import lorrelia.transfourmationsolutions.adapters.ImagesAdapter;
import lorrelia.transfourmationsolutions.listeners.FolderOnItemClickListener;
import lorrelia.transfourmationsolutions.listeners.ImageOnItemClickListener;
import lorrelia.transfourmationsolutions.model.Folder;
import lorrelia.transfourmationsolutions.model.Image;
import lorrelia.transfourmationsolutions.utils.TimeUtils;

/**
 * The image picker that {@link MultiImageSelector} opens: a strip of folders over a grid of the
 * device's images. Done returns the chosen paths as {@link MultiImageSelector#EXTRA_RESULT}; back
 * cancels. With the camera shown, the grid's first cell takes a photo that comes back chosen.
 */
public class MultiImageSelectorActivity extends AppCompatActivity
        implements FolderOnItemClickListener, ImageOnItemClickListener {

    private static final int REQUEST_CAMERA = 100;
    private static final int SPAN_COUNT = 3;
    private static final int THUMB_SIZE = 160;

    private int maxCount;
    private boolean showCamera;
    private ArrayList<String> selected = new ArrayList<>();
    private List<Folder> folders = new ArrayList<>();
    private int currentFolder = 0;
    private File photoFile;

    private FolderAdapter folderAdapter;
    private ImageAdapter imageAdapter;
    private TextView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);

        Intent intent = getIntent();
        // without multi() a single image may be chosen
        maxCount = intent.getBooleanExtra(MultiImageSelector.EXTRA_MULTI, false)
                ? intent.getIntExtra(MultiImageSelector.EXTRA_SELECT_COUNT, 1) : 1;
        showCamera = intent.getBooleanExtra(MultiImageSelector.EXTRA_SHOW_CAMERA, false);
        ArrayList<String> origin = intent.getStringArrayListExtra(MultiImageSelector.EXTRA_DEFAULT_SELECTED_LIST);
        if (origin != null) {
            selected.addAll(origin);
        }
        loadImages();

        RecyclerView folderList = findViewById(R.id.rv_galleryFolders);
        folderList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        folderAdapter = new FolderAdapter();
        folderList.setAdapter(folderAdapter);

        RecyclerView grid = findViewById(R.id.rv_galleryImages);
        grid.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        imageAdapter = new ImageAdapter();
        grid.setAdapter(imageAdapter);

        done = findViewById(R.id.tv_galleryDone);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        updateBars();
    }

    /**
     * Reads the device's images, newest first, into the "all images" folder and one folder per
     * parent directory. Rows whose file is gone are skipped.
     */
    private void loadImages() {
        Folder all = new Folder(getString(R.string.gallery_all_images), null);
        folders.add(all);
        Map<String, Folder> byPath = new HashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(columns[0]));
            if (path == null || !new File(path).exists()) {
                continue;
            }
            Image image = new Image(path, cursor.getString(cursor.getColumnIndexOrThrow(columns[1])),
                    cursor.getLong(cursor.getColumnIndexOrThrow(columns[2])));
            all.addImage(image);
            File dir = new File(path).getParentFile();
            Folder folder = byPath.get(dir.getPath());
            if (folder == null) {
                folder = new Folder(dir.getName(), dir.getPath());
                byPath.put(folder.getPath(), folder);
                folders.add(folder);
            }
            folder.addImage(image);
        }
        cursor.close();
    }

    @Override
    public void folderOnItemClick(int position, Folder folder) {
        currentFolder = position;
        folderAdapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
        updateBars();
    }

    @Override
    public void imageOnItemClick(int position, Image image) {
        if (selected.contains(image.getPath())) {
            selected.remove(image.getPath());
        } else if (isFull()) {
            return;
        } else {
            selected.add(image.getPath());
        }
        imageAdapter.notifyItemChanged(position);
        updateBars();
    }

    /**
     * True, with a toast, when no more images may be chosen.
     */
    private boolean isFull() {
        if (selected.size() < maxCount) {
            return false;
        }
        Toast.makeText(this, getString(R.string.gallery_limit, maxCount), Toast.LENGTH_SHORT).show();
        return true;
    }

    private void updateBars() {
        done.setText(getString(R.string.gallery_done, selected.size(), maxCount));
        getSupportActionBar().setTitle(folders.get(currentFolder).getName());
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Asks the camera app for a photo written into a new file in the app's pictures directory.
     */
    private void takePhoto() {
        if (isFull()) {
            return;
        }
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        // From API 24 the default VM policy refuses to hand a file:// Uri to another app; a plain
        // policy lets it through.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.gallery_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || photoFile == null) {
            return;
        }
        if (resultCode == RESULT_OK && photoFile.length() > 0) {
            selected.add(photoFile.getAbsolutePath());
            finishWithResult();
        } else {
            photoFile.delete();
        }
    }

    private List<Image> currentImages() {
        return folders.get(currentFolder).getImages();
    }

    /**
     * Grid cells: the camera first when shown, then the current folder's images.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Cell> {

        @Override
        public Cell onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.gallery_image_item, parent, false);
            final Cell cell = new Cell(view);
            // SquareFrameLayout does not measure its children again at the square height, so the
            // image is made at least as tall as a cell is wide.
            cell.image.setMinimumHeight(parent.getMeasuredWidth() / SPAN_COUNT);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = cell.getAdapterPosition();
                    if (showCamera && position == 0) {
                        takePhoto();
                    } else {
                        imageOnItemClick(position, currentImages().get(position - offset()));
                    }
                }
            });
            return cell;
        }

        @Override
        public void onBindViewHolder(Cell cell, int position) {
            if (showCamera && position == 0) {
                cell.image.setScaleType(ImageView.ScaleType.CENTER);
                cell.image.setImageResource(android.R.drawable.ic_menu_camera);
                cell.image.setContentDescription(getString(R.string.gallery_take_photo));
                cell.check.setVisibility(View.GONE);
                cell.date.setText(R.string.gallery_take_photo);
                return;
            }
            Image image = currentImages().get(position - offset());
            cell.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.image.setImageBitmap(ImagesAdapter.decodeFile(image.getPath(), THUMB_SIZE));
            cell.image.setContentDescription(image.getName());
            cell.check.setVisibility(View.VISIBLE);
            cell.check.setChecked(selected.contains(image.getPath()));
            cell.date.setText(TimeUtils.formatPhotoDate(image.getPath()));
        }

        @Override
        public int getItemCount() {
            return currentImages().size() + offset();
        }

        private int offset() {
            return showCamera ? 1 : 0;
        }

        class Cell extends RecyclerView.ViewHolder {
            ImageView image;
            CheckBox check;
            TextView date;

            Cell(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_galleryImage);
                check = itemView.findViewById(R.id.cb_galleryImageCheck);
                date = itemView.findViewById(R.id.tv_galleryImageDate);
            }
        }
    }

    /**
     * The folder strip; the current folder is highlighted.
     */
    class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Row> {

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            final Row row = new Row(getLayoutInflater().inflate(R.layout.gallery_folder_item, parent, false));
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = row.getAdapterPosition();
                    folderOnItemClick(position, folders.get(position));
                }
            });
            return row;
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            Folder folder = folders.get(position);
            Image cover = folder.getCover();
            row.cover.setImageBitmap(cover == null ? null : ImagesAdapter.decodeFile(cover.getPath(), THUMB_SIZE));
            row.name.setText(getString(R.string.gallery_folder, folder.getName(), folder.getImages().size()));
            boolean current = position == currentFolder;
            row.itemView.setBackgroundColor(ContextCompat.getColor(MultiImageSelectorActivity.this,
                    current ? R.color.colorPrimary : R.color.white));
            row.name.setTextColor(ContextCompat.getColor(MultiImageSelectorActivity.this,
                    current ? R.color.white : R.color.darkGrey));
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        class Row extends RecyclerView.ViewHolder {
            ImageView cover;
            TextView name;

            Row(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.iv_galleryFolderCover);
                name = itemView.findViewById(R.id.tv_galleryFolderName);
            }
        }
    }
}
