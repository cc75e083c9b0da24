/*
 * Holds one attachment record: id, title, URI path, creation date and content, plus a selection
 * flag, an int value, a number and a video image string. The five-argument constructor delegates
 * to the three-argument one with an empty VideoImg and then fills Title, CreateDate and Content.
 * Records built that way have a non-null VideoImg. The no-argument constructor leaves every String
 * and the Date null.
 */
package com.selvetor.sz.common.entiy;

import java.util.Date;

public class Annex {
    private int id;
    private String Title;
    private String UriPath;
    private Date CreateDate;
    private String Content;

    /**
     * Starts false. It is read through getSelected rather than an is-prefixed getter.
     */
    private boolean isSelected = false;
    private int Value;
    private int Number;
    private String VideoImg;

    public Annex() {
    }

    public Annex(int id, String title, String uriPath, Date createDate, String content) {
        // Java requires this(...) first, so id, UriPath and the empty VideoImg are set before
        // Title, CreateDate and Content. A later setVideoImg replaces the empty string.
        this(id, uriPath, "");
        Title = title;
        CreateDate = createDate;
        Content = content;
    }

    public Annex(int id, String uriPath, String videoImg) {
        this.id = id;
        UriPath = uriPath;
        VideoImg = videoImg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }


    public String getUriPath() {
        return UriPath;
    }

    public void setUriPath(String uriPath) {
        UriPath = uriPath;
    }

    /**
     * Returns the stored Date object itself, and setCreateDate stores the reference it is given,
     * so mutating either object changes this record's date.
     */
    public Date getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(final Date createDate) {
        this.CreateDate = createDate;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getValue() {
        return Value;
    }

    public void setValue(int value) {
        Value = value;
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }


    public boolean getSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getVideoImg() {
        return VideoImg;
    }

    public void setVideoImg(String videoImg) {
        VideoImg = videoImg;
    }

}
