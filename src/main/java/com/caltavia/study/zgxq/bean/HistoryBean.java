/*
 * Plain data holder of six fields, each with a getter and setter; nothing is checked, so strings
 * that are never set stay null.
 */
package com.caltavia.study.zgxq.bean;

/**
 * One row of tbl_his_list as HistoryActivity reads it.
 */
public class HistoryBean {
    private String title;
    private String time;
    private String type;
    private String imgUrl;
    private String videoUrl;
    /**
     * Stays 0 until setCount is called.
     */
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
