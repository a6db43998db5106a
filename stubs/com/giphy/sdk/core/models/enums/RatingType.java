// Stand-in for the GIF client library, because the served 1.0.2 lacks the 8-argument search.
package com.giphy.sdk.core.models.enums;

public enum RatingType {
    unrated
}
