// Stand-in for the GIF client library, because the served 1.0.2 lacks the 8-argument search.
package com.giphy.sdk.core.network.api;

public interface CompletionHandler<T> {
    void onComplete(T result, Throwable e);
}
