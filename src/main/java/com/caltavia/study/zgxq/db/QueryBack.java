/*
 * Receives a query's rows as JSONObjects; QueryOperatorTask calls it from onPostExecute on the UI
 * thread.
 */
package com.caltavia.study.zgxq.db;

import java.util.List;

import org.json.JSONObject;

public interface QueryBack {
    public void queryBack(List<JSONObject> data);
}
