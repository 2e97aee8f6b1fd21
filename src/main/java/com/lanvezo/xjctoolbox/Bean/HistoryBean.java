/*
 * Holds one scan record's row id, image path and time string; only the path and time can be read
 * back.
 */
package com.lanvezo.xjctoolbox.Bean;

//一张扫描记录
public class HistoryBean {
    private Long id;
    private String path;
    private String time;

    public HistoryBean(Long id, String path, String time) {
        this.id = id;
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }
}
