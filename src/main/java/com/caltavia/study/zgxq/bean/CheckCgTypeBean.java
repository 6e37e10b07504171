package com.caltavia.study.zgxq.bean;

/**
 * Element type of MyData's category list; the categories themselves travel as JSONObjects.
 */
public class CheckCgTypeBean {
}
