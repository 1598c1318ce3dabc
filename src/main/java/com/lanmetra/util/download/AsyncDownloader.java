/*
 * Fetches one URL on an AsyncTask worker: file paths and asset URLs are read directly, anything
 * else goes over HTTP through connect, which follows redirects by hand, and the bytes land in
 * memory or in an output file. Progress goes out from the worker thread through onProgress.
 * onPostExecute hands the result to onResult on the main thread, which calls at most one listener
 * method and then resets the state. An optional upload body turns the request into a POST, and
 * subclasses reuse connect from their own doInBackground.
 */
package com.lanmetra.util.download;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.AppLog;
import com.lanmetra.util.ConnectionUtils;
import com.lanmetra.util.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Performs an async download of a file from an HTTP resource
 */
public class AsyncDownloader extends AsyncTask<String, Boolean, byte[]> {

    private DownloadCallback listener;
    private Throwable error = null;
    private File outputFile = null;
    /**
     * Volatile because abort runs on another thread while copyStream polls it on the worker;
     * connect also sets it when the last answer is not 200.
     */
    private volatile boolean cancelled = false;
    /**
     * Kept until connect writes it once, then cleared along with its content type.
     */
    private byte[] uploadBody = null;
    private String uploadContentType = null;

    protected AsyncDownloader() {
        this.reset();
    }

    public AsyncDownloader(DownloadCallback listener) {
        this.reset();
        this.listener = listener;
    }

    protected void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    /**
     * Fired as the load progresses.
     *
     * @param bytesLoaded is the current position
     * @param bytesTotal  is the total bytes for this item
     */
    public void onProgress(long bytesLoaded, long bytesTotal) {
        if (listener != null)
            listener.onProgress(bytesLoaded, bytesTotal);
    }

    /**
     * Fired when the load has completed. Fired on the main thread.
     *
     * @param result is the result
     */
    protected void onResult(byte[] result) {
        // Checks run in order, so an aborted run reports onCancelled even when an error was also
        // kept, and a file run, whose result is null, reports onFileSaved; the error is wrapped
        // because it may be an Error such as OutOfMemoryError.
        if (listener != null) {
            if (cancelled) {
                listener.onCancelled();
            } else if (this.error != null) {
                listener.onError(new Exception(this.error));
            } else if (outputFile != null && result == null) {
                listener.onFileSaved();
            } else if (result != null) {
                listener.onData(result);
            }
        }

        reset();
    }

    private void reset() {
        this.error = null;
        this.listener = null;
        this.outputFile = null;
        this.cancelled = false;
    }

    public AsyncDownloader start(String url) {
        return startToFile(url, null);
    }

    public AsyncDownloader startToFile(String url, String outputFilePath) {
        if (outputFilePath != null)
            this.outputFile = new File(outputFilePath);

        // Honeycomb and later use the thread pool so downloads run in parallel; older versions use
        // plain execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        else
            super.execute(url);
        return this;
    }

    public AsyncDownloader startUpload(String url, String outputFilePath, UploadData upload) {
        if (upload != null) {
            uploadBody = upload.body;
            uploadContentType = upload.contentType;
        }

        return this.startToFile(url, outputFilePath);
    }

    public void abort() {
        this.cancelled = true;
    }

    @Override
    protected byte[] doInBackground(String... urls) {
        byte[] result = null;
        try {
            String url = urls[0];

            // File paths and asset URLs skip HTTP; otherwise a null output file means an in-memory
            // download.
            if (UrlUtils.isFilePath(url) || UrlUtils.isAssetUrl(url)) {
                result = this.loadBytes(url);
            } else if (outputFile == null) {
                result = this.downloadToBytes(url);
            } else {
                this.downloadToFile(url, outputFile);
            }
        } catch (OutOfMemoryError outOfMemory) {
            error = outOfMemory;
        } catch (Exception ex) {
            error = ex;
        }
        return result;
    }

    private byte[] loadBytes(String url) throws IOException {
        InputStream input;
        if (UrlUtils.isFilePath(url)) {
            input = new FileInputStream(url);
        } else {
            url = UrlUtils.toAssetPath(url);
            input = TheChurchApp.getAppContext().getAssets().open(url);
        }

        byte[] result = null;
        if (this.outputFile != null) {
            FileOutputStream output = new FileOutputStream(this.outputFile);
            try {
                copyStream(input, output, input.available());
            } finally {
                output.close();
            }
} else {
            ByteArrayOutputStream output = new ByteArrayOutputStream(input.available());
            copyStream(input, output, input.available());
            result = output.toByteArray();
            output.close();
        }
        return result;
    }

    private byte[] downloadToBytes(String url) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        this.downloadToStream(url, output);
        return output.toByteArray();
    }

    private void downloadToFile(String url, File outputFile) throws IOException {
        FileOutputStream output = new FileOutputStream(outputFile);
        try {
            this.downloadToStream(url, output);
        } finally {
            output.close();
        }
    }

    /**
     * Connect failures are kept in error, not thrown, so the run ends in onError; a null result
     * writes nothing, and the cancel flag connect set then makes onResult report onCancelled.
     */
    private void downloadToStream(String url, OutputStream output) throws IOException {
        ConnectionResult result = null;
        try {
            result = this.connect(url);
        } catch (Exception ex) {
            this.error = ex;
        }

        if (result != null) {
            try {
                InputStream input = result.connection.getInputStream();
                // getContentLength gives -1 when the server sends no length, and that total is
                // passed on to progress.
                copyStream(input, output, result.connection.getContentLength());
            } finally {
                result.connection.disconnect();
            }
        }
    }

    /**
     * Copies in 4096-byte chunks, flushing and reporting the running total after each; the cancel
     * flag is checked before every read, so an abort stops within one chunk. Only the input is
     * closed here.
     */
    private void copyStream(InputStream input, OutputStream output, int contentLength) throws IOException {
        byte[] bytes = new byte[4096];
        long total = 0;
        int count = 0;

        while (!this.cancelled) {
            count = input.read(bytes);
            if (count <= 0)
                break;

            output.write(bytes, 0, count);
            output.flush();
            total += count;
            this.onProgress(total, contentLength);
        }
        input.close();
    }

    @Override
    protected void onPostExecute(byte[] result) {
        this.onResult(result);
    }

    protected ConnectionResult connect(String url) throws IOException {
        // Starting at -1 means the first pass never writes the upload body; a body goes out only
        // on a pass after one that answered 200.
        int responseCode = -1;

        URL loadUrl = new URL(url);
        HttpURLConnection conn = null;

        ConnectionResult result = null;

        // Follows redirects by hand, reopening the connection at each Location header, until a
        // final response, a cancel, a redirect with no Location or more than 20 redirects.
        int redirects = 0;
        do {
            Log.d("AsyncHttpDownloader", "Trying to download:" + loadUrl.toString());

            ConnectionUtils.close(conn);

            conn = (HttpURLConnection) loadUrl.openConnection();
            ConnectionUtils.configure(conn);

            if (uploadBody != null && responseCode == HttpURLConnection.HTTP_OK) {
                writeUploadBody(conn);

                uploadBody = null;
                uploadContentType = null;
            }

            // Off so each Location header is seen here, rewritten and counted.
            conn.setInstanceFollowRedirects(false);

            responseCode = conn.getResponseCode();
            String stringUrl = conn.getHeaderField("Location");

            if (stringUrl != null) {
                Log.d("AsyncHttpDownloader", "Found redirect URL: " + stringUrl);
                stringUrl = stringUrl.replaceAll(" ", "%20");
                stringUrl = stringUrl.replaceAll("feed://", "http://");
                loadUrl = new URL(stringUrl);
            }

            if (this.cancelled) {
                break;
            } else if ((responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_SEE_OTHER) && stringUrl != null && ++redirects <= 20) {
                continue;
            } else if (responseCode == HttpURLConnection.HTTP_OK && uploadBody != null) {
                continue;
            } else {
                break;
            }

        } while (true);

        // Any other final code, including a redirect past the limit, marks the run cancelled and
        // closes the connection; on 200 the open connection goes to the caller to read and close.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            result = new ConnectionResult();
            result.connection = conn;
            result.finalUrl = loadUrl.toString();
        } else if (conn != null) {
            this.cancelled = true;
            ConnectionUtils.close(conn);
        }

        return result;
    }

    private void writeUploadBody(HttpURLConnection conn) throws IOException {
        if (uploadBody == null)
            return;

        conn.setRequestMethod("POST");
        conn.setDoOutput(true);

        conn.setFixedLengthStreamingMode(uploadBody.length);

        conn.setRequestProperty("Content-Length", Integer.toString(uploadBody.length));
        conn.setRequestProperty("Content-Type", uploadContentType);

        conn.setFixedLengthStreamingMode(uploadBody.length);

        OutputStream out = conn.getOutputStream();
        out.write(uploadBody);
        out.flush();
        out.close();

        AppLog.debug("AsyncHttpDownloader", "Uploaded:" + new String(uploadBody));
    }

    /**
     * The open 200 connection and the URL after redirects; whoever receives it must close the
     * connection.
     */
    protected class ConnectionResult {
        public HttpURLConnection connection;
        public String finalUrl;
    }
}
