// Stand-in for the unserved VolleyPlus library (dev.dworks.libs:volleyplus): the subset that this
// app calls, written from the app's calls. It is not the library's code.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Posts its string params as multipart/form-data and returns the response body as text.
 */
public class SimpleMultiPartRequest extends Request<String> {

    private static final int TIMEOUT_MS = 10000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Map<String, String> stringParams = new LinkedHashMap<>();

    /**
     * The body is always posted, so the method is not read.
     */
    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        // The method argument is ignored in this stub and the request always goes out as a POST,
        // unlike VolleyPlus, whose SimpleMultiPartRequest passes the method on to the base
        // request.
        super(url, listener, errorListener);
    }

    public void addStringParam(String name, String value) {
        stringParams.put(name, value);
    }

    @Override
    protected String perform() throws VolleyError {
        String boundary = UUID.randomUUID().toString();
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : stringParams.entrySet()) {
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(param.getKey()).append("\"\r\n\r\n").append(param.getValue()).append("\r\n");
        }
        body.append("--").append(boundary).append("--\r\n");
        byte[] bytes = body.toString().getBytes(UTF_8);

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(bytes.length);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();

            int status = connection.getResponseCode();
            if (status >= 400) {
                String message = "HTTP " + status + ": " + read(connection.getErrorStream());
                if (status == 401 || status == 403) {
                    throw new AuthFailureError(message);
                }
                throw new ServerError(message);
            }
            return read(connection.getInputStream());
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e);
        } catch (ConnectException | UnknownHostException e) {
            throw new NoConnectionError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return new String(bytes.toByteArray(), UTF_8);
    }
}
