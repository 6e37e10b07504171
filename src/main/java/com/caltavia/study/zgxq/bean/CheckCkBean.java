/*
 * Mutable holder whose fields mirror the nums, type, check_init and is_lock columns of the table
 * createRj makes in DbConfig; a new instance starts with 0, "", "" and a lock value of 1.
 */
package com.caltavia.study.zgxq.bean;

public class CheckCkBean {
    private int nums = 0;
    private String type = "";
    private String check_init = "";
    private int is_lock = 1;

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCheck_init() {
        return check_init;
    }

    public void setCheck_init(String check_init) {
        this.check_init = check_init;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }
}
