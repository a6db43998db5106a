/*
 * Single callback whose suggestion arrives as Object, so implementers cast it.
 */
package com.cyrerex.keyboard.listener;

public interface OnCustomSuggestionListener {
    void onSelectSuggestion(Object suggestion);
}
