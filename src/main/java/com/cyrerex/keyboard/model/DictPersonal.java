/*
 * Realm row of a word and its frequency, keyed by rowid; unlike DictEng and DictOther, frequency
 * is a long and every field has a setter, so a row can be built field by field.
 */
package com.cyrerex.keyboard.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DictPersonal extends RealmObject {
    @PrimaryKey
    private int rowid;
    private String word;
    private long frequency;

    public DictPersonal() {
    }

    public DictPersonal(DictPersonal other) {
        this.rowid = other.rowid;
        this.word = other.word;
        this.frequency = other.frequency;
    }

    public int getRowid() {
        return rowid;
    }

    /**
     * rowid is the primary key, so one Realm cannot hold two rows with the same value.
     */
    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public long getFrequency() {
        return frequency;
    }

    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }
}
