// Stand-in for the GIF client library, because the served 1.0.2 lacks the 8-argument search.
package com.giphy.sdk.core.models;

import org.json.JSONObject;

public class Media {
    private final String id;
    private final Images images;

    public Media() {
        id = null;
        images = null;
    }

    public Media(JSONObject json) {
        id = json.optString("id");
        // Keeps only the id and the fixed_width URL; the library's Media carries many more
        // renditions and fields.
        images = new Images(json.optJSONObject("images").optJSONObject("fixed_width").optString("url"));
    }

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }

    public static class Images {
        private final Image fixedWidth;

        Images(String url) {
            fixedWidth = new Image(url);
        }

        public Image getFixedWidth() {
            return fixedWidth;
        }
    }

    public static class Image {
        private final String gifUrl;

        Image(String gifUrl) {
            this.gifUrl = gifUrl;
        }

        public String getGifUrl() {
            return gifUrl;
        }
    }
}
