// Stand-in for the GIF client library, because the served 1.0.2 lacks the 8-argument search.
package com.giphy.sdk.core.network.response;

import com.giphy.sdk.core.models.Media;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ListMediaResponse {
    private final List<Media> data = new ArrayList<>();
    private final Pagination pagination;

    public ListMediaResponse(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("data");
        for (int i = 0; i < array.length(); i++)
            data.add(new Media(array.getJSONObject(i)));
        JSONObject p = json.getJSONObject("pagination");
        // Only total_count and count are read; the library's Pagination also has the offset, and
        // its response also carries meta.
        pagination = new Pagination(p.getInt("total_count"), p.getInt("count"));
    }

    public List<Media> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public static class Pagination {
        private final int totalCount;
        private final int count;

        Pagination(int totalCount, int count) {
            this.totalCount = totalCount;
            this.count = count;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getCount() {
            return count;
        }
    }
}
