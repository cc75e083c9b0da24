/*
 * Immutable pair of a music title and its file path, both fixed at construction and read through
 * getters.
 */
package com.selvetor.sz.common.entiy;

/**
 * A music file on the phone: its title and its path.
 */
public class MusicFileBean {

    private String musicName;
    private String musicPath;

    public MusicFileBean(String musicName, String musicPath) {
        this.musicName = musicName;
        this.musicPath = musicPath;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicPath() {
        return musicPath;
    }
}
