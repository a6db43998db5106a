/*
 * Realm row of a dictionary word and its frequency, keyed by rowid and laid out like DictEng; the
 * copy constructor builds a new unmanaged object holding another row's three values.
 */
package com.cyrerex.keyboard.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DictOther extends RealmObject {
    @PrimaryKey
    private int rowid;
    private String word;
    private int frequency;

    public DictOther() {
    }

    public DictOther(DictOther other) {
        this.rowid = other.rowid;
        this.word = other.word;
        this.frequency = other.frequency;
    }

    public int getRowid() {
        return rowid;
    }

    public String getWord() {
        return word;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
