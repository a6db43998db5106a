// Stand-in for the GIF client library, because the served 1.0.2 lacks the 8-argument search.
// Calls <giphy.baseurl>v1/{gifs|stickers}/{trending|search} on a worker thread and answers on the
// main looper.
package com.giphy.sdk.core.network.api;

import android.os.Handler;
import android.os.Looper;

import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.response.ListMediaResponse;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class GPHApiClient {
    private final String apiKey;

    public GPHApiClient(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * The rating is ignored here; the library sends it with the request.
     */
    public void trending(MediaType type, Integer limit, Integer offset, RatingType rating,
                         CompletionHandler<ListMediaResponse> handler) {
        get(type, "trending", "", limit, offset, handler);
    }

    /**
     * Rating, lang and randomId are dropped here, unlike the library, which sends them as query
     * parameters.
     */
    public void search(String query, MediaType type, Integer limit, Integer offset, RatingType rating,
                       LangType lang, String randomId, CompletionHandler<ListMediaResponse> handler) {
        get(type, "search", "&q=" + URLEncoder.encode(query, StandardCharsets.UTF_8), limit, offset, handler);
    }

    private void get(MediaType type, String endpoint, String query, Integer limit, Integer offset,
                     CompletionHandler<ListMediaResponse> handler) {
        // The host comes from the giphy.baseurl system property, falling back to the public API
        // host.
        String url = System.getProperty("giphy.baseurl", "https://api.giphy.com/") + "v1/"
                + (type == MediaType.sticker ? "stickers/" : "gifs/") + endpoint + "?api_key="
                + URLEncoder.encode(apiKey, StandardCharsets.UTF_8) + query + "&limit=" + limit + "&offset=" + offset;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ListMediaResponse result = null;
            Throwable error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    result = new ListMediaResponse(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                error = e;
            }
            ListMediaResponse r = result;
            Throwable t = error;
            main.post(() -> handler.onComplete(r, t));
        }).start();
    }
}
