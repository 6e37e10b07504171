/*
 * Mutable record for one video item: name, image URL, video URL, an int id and several further
 * string and int attributes. getName, getImgUrl and getVideoUrl return "" in place of null, so
 * VideoListAdapter can call string methods on them without a null check. The remaining string
 * getters return the field as stored, which can be null. id and xqNum start at 0.
 */
package com.caltavia.study.zgxq.bean;

public class VideoBean {
    private String name;
    private String imgUrl;
    private String videoUrl;
    private int id;

    private String istj;
    private String typenum;

    private String xqstr;
    private int xqNum = 0;

    /**
     * Stored as a String, unlike the int is_lock in CheckCkBean.
     */
    private String isLock;


    // set get
    public String getName() {
        if (name==null) return "";
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        if (imgUrl==null) return "";
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        if (videoUrl==null) return  "";
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTypenum() {
        return typenum;
    }

    public void setTypenum(String typenum) {
        this.typenum = typenum;
    }


    public int getXqNum() {
        return xqNum;
    }

    public void setXqNum(int xqNum) {
        this.xqNum = xqNum;
    }

    public String getXqstr() {
        return xqstr;
    }

    public void setXqstr(String xqstr) {
        this.xqstr = xqstr;
    }

    public String getIstj() {
        return istj;
    }

    public void setIstj(String istj) {
        this.istj = istj;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }
}
