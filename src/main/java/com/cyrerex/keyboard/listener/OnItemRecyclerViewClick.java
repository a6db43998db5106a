/*
 * Single callback that reports a click by its integer list position.
 */
package com.cyrerex.keyboard.listener;

public interface OnItemRecyclerViewClick {
    void onItemClick(int position);
}
