/*
 * Holds an image URL and an action string, set by the constructor or the setters; getImgUrl
 * returns "" in place of null, while getActionStr can return null.
 */
package com.caltavia.study.zgxq.bean;

public class CarouselLightBean {
    public CarouselLightBean(String imgUrl,String actionStr){
        this.imgUrl = imgUrl;
        this.actionStr = actionStr;
    }

    private String imgUrl;
    private String actionStr;

    public String getActionStr() {
        return actionStr;
    }

    public void setActionStr(String actionStr) {
        this.actionStr = actionStr;
    }

    public String getImgUrl() {
        if (imgUrl==null) return "";
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
