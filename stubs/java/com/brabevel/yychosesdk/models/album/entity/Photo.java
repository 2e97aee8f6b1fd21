// Stand-in for the maker's picker library: one chosen picture (its file path), written from this app's callers.
package com.brabevel.yychosesdk.models.album.entity;

public class Photo {
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
