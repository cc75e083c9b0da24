/*
 * Mutable holder filled through setters; every field stays null until set, so sorting or display
 * code must allow for a missing letter or code.
 */
package com.selvetor.sz.common.entiy;

/**
 * A row of the country lists: the name shown, the name in the app's language (name_eg), the
 * calling code and the letter the row is sorted under.
 */
public class SortModel {

    private String name;
    private String name_eg;
    private String code;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_eg() {
        return name_eg;
    }

    public void setName_eg(String name_eg) {
        this.name_eg = name_eg;
    }

    /**
     * Kept as text; nothing here checks that it is numeric.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
