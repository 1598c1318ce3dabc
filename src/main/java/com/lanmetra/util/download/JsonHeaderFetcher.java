/*
 * Fetches only a URL's response headers. connect follows redirects, and the header map of a final
 * 200 answer is written as JSON bytes so it can pass through AsyncTask. JsonCallback then turns
 * those bytes back into a map for the HeaderCallback on the main thread.
 */
package com.lanmetra.util.download;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanmetra.util.ConnectionUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonHeaderFetcher extends AsyncDownloader {
    Gson gson = null;
    Type mapType = null;
    private HeaderCallback callback;

    public JsonHeaderFetcher(HeaderCallback callback) {
        mapType = new MapTypeToken(this).getType();
        // Registering the creator for this map type makes parsing build the case-insensitive map.
        gson = new GsonBuilder().registerTypeAdapter(mapType, new MapInstanceCreator(this)).create();
        this.callback = callback;
        super.setListener(new JsonCallback(this));
    }

    void deliverHeaders(Map<String, List<String>> fields) {
        if (callback != null)
            callback.onHeaders(fields);
    }

    @Override
    protected byte[] doInBackground(String... params) {
        Map<String, List<String>> fields = null;

        String url = params[0];
        ConnectionResult conn = null;
        try {
            conn = this.connect(url);
            if (conn != null) {
                fields = conn.connection.getHeaderFields();
            }
        } catch (Exception ex) {
            this.setError(ex);
        } finally {
            if (conn != null) {
                ConnectionUtils.close(conn.connection);
            }
        }

        String json = gson.toJson(fields);
        return json.getBytes();
    }
}
