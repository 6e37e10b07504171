/*
 * Process-wide holder for shared data: the qj list of JSON entries, the check-type list and the
 * current selection, a flag for the book load, and videos grouped by type number. Screens reach it
 * through the singleton from get(). loadBook and loadVideo fill their parts in the background and
 * set readiness flags that callers check before using the data.
 */
package com.caltavia.study.zgxq;

import android.app.Application;
import android.content.Context;

import com.caltavia.publics.get.HsGets;
import com.caltavia.publics.get.MyResponse;
import com.caltavia.publics.util.JsonUtil;
import com.caltavia.study.zgxq.bean.CheckCgTypeBean;
import com.caltavia.study.zgxq.bean.VideoBean;
import com.caltavia.study.zgxq.jchess.xqwlight.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyData {
    private String base_url = "http://server.example:8888";

    private List<JSONObject> qjList;
    public List<CheckCgTypeBean> checkTypeList;
    private JSONObject nowCheckTypeBean;

    /**
     * volatile because loadBook sets it on a worker thread while other threads read it through
     * getXqLibLoadStatus.
     */
    private volatile boolean xqLibLoadStatus = false;

    private boolean loadVideoStatus = false;
    private Map<String, List<VideoBean>> videoMap = new HashMap<>();

    private static MyData myData = new MyData();
    public static MyData get() {
        return myData;
    }

    public void init(Application application) {
    }

    public String getApi(String url){
        // When the zgxq.server system property is set, it replaces base_url; getApi("getXqVideo")
        // gives base_url followed by /adinit/getXqVideo.
        return System.getProperty("zgxq.server", base_url)+"/adinit/"+url;
    }

    public void setQjList(List<JSONObject> qjList) {
        this.qjList = qjList;
    }

    /**
     * Linear search for the first entry whose nums field equals nums, with 0 passed to
     * JsonUtil.getInt as its fallback. Returns null when nothing matches or the list has not been
     * set.
     */
    public JSONObject getQjBean(int nums) {
        try{
            for(JSONObject jsonObject : qjList){
                if(JsonUtil.getInt(jsonObject, "nums" , 0) == nums){
                    return jsonObject;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }
    /**
     * Changes only the first matching entry, in place, so every holder of that JSONObject sees the
     * new value; nothing is added when no entry matches.
     */
    public void setQjBeanKeyVal(int nums, String key, String val) {
        try{
            for(JSONObject jsonObject : qjList){
                if(JsonUtil.getInt(jsonObject, "nums" , 0) == nums){
                    jsonObject.put(key, val);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * setQjList has to be called first.
     */
    public int getNowCgSize() {
        return qjList.size();
    }

    public void setCheckTypeList(List<CheckCgTypeBean> checkTypeList) {
        this.checkTypeList = checkTypeList;
    }
    public List<CheckCgTypeBean> getCheckTypeList() {
        return checkTypeList;
    }

    public void setNowCheckTypeBean(JSONObject nowCheckTypeBean) {
        this.nowCheckTypeBean = nowCheckTypeBean;
    }

    public JSONObject getNowCheckTypeBean() {
        return nowCheckTypeBean;
    }

    public boolean getXqLibLoadStatus() {
        return xqLibLoadStatus;
    }

    public void loadBook(Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Runs on its own thread. The flag turns true only after Position.loadBook
                    // returns and stays false if opening or loading throws.
                    Position.loadBook(context.getAssets().open("Book/BOOK.DAT"));
                    xqLibLoadStatus = true;
                } catch (Exception e) {
                }
            }
        }.start();
    }


    public boolean checkLoadVideoStatus() {
        return loadVideoStatus;
    }

    public List<VideoBean> getListVideo(String typenum){
        return videoMap.get(typenum);
    }


    /**
     * Returns a fresh list holding the same beans, so callers can reorder or trim it without
     * changing videoMap; a null or empty entry is returned as it is.
     */
    public List<VideoBean> getListVideoByTj(String typenum){
        List<VideoBean> list =  videoMap.get(typenum);
        if(list != null && list.size() > 0) {
            List<VideoBean> videoBeanList = new ArrayList<>();
            for(VideoBean videoBean : list) {
                try {
                    videoBeanList.add(videoBean);
                } catch (Exception e) {
                }
            }
            return videoBeanList;
        }
        return list;
    }


    public void loadVideo(Context context, final MyResponse myResponse) {
        // Once loaded, later calls answer at once without a new request. The callback always
        // receives null, so callers read the results from getListVideo.
        if(loadVideoStatus) {
            if(myResponse != null) {
                myResponse.response(null);
            }
            return;
        }

        HsGets.get(context).postReJson(MyData.get().getApi("getXqVideo"), new MyResponse() {
            @Override
            public void response(Object json) {
                try {
                    JSONObject jsonObject = (JSONObject)json;
                    JSONArray jsonArray = jsonObject.getJSONArray("datas");
                    // The map is cleared before parsing so that a retry replaces entries instead
                    // of appending; items without a types value are skipped.
                    videoMap.clear();
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject tmp = jsonArray.getJSONObject(i);
                        String type_num = JsonUtil.getString(tmp, "types", "");
                        if(type_num.equals("")){
                            continue;
                        }

                        List<VideoBean> typeVideos = videoMap.get(type_num);
                        if(typeVideos == null) {
                            typeVideos = new ArrayList<>();
                            videoMap.put(type_num, typeVideos);
                        }

                        VideoBean bean = new VideoBean();
                        bean.setId(JsonUtil.getInt(tmp, "id", 0));
                        // name is read with getString, which throws when the field is absent and
                        // ends the loop; videos parsed before that stay in the map.
                        bean.setName(tmp.getString("name"));
                        bean.setTypenum(type_num);
                        bean.setImgUrl(JsonUtil.getString(tmp, "img_url_str", ""));
                        bean.setVideoUrl(JsonUtil.getString(tmp, "urlstr", ""));
                        bean.setIstj(JsonUtil.getString(tmp, "is_tj", ""));
                        bean.setIsLock(JsonUtil.getString(tmp, "is_lock", ""));
                        typeVideos.add(bean);
                    }

                } catch (Exception e) {
                }

                // The data counts as loaded only when at least one video was grouped, so an empty
                // or failed reply lets the next call retry.
                if(videoMap.size() > 0) {
                    loadVideoStatus = true;
                }
                if(myResponse != null) {
                    myResponse.response(null);
                }
            }
        });
    }
}
