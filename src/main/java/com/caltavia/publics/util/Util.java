/*
 * Shared helpers for blocking HTTP calls and for reading typed values out of a Map or a
 * JSONObject. requestText and requestString funnel into requestBytes, which builds the URL or the
 * body, runs the request and returns the raw body. The getString family reads a key and falls back
 * to a caller-given default when the container, the key or the conversion fails. getObject and
 * putIfChanged share the same lookup so that equal values are not rewritten.
 */
package com.caltavia.publics.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class Util {
    private static String appKey = "";
    private static String appSecret = "";

    public static void setAppKey(String appKeyStr) {
        appKey = appKeyStr;
    }

    public static void setAppSecret(String appSecretStr) {
        appSecret = appSecretStr;
    }

    /**
     * Base64-decodes str, XORs each byte with the low eight bits of xorKey, then builds the text
     * with the platform default charset.
     */
    public static String decodeBase64Xor(String str, int xorKey){
        byte[] b = Base64.decode(str, Base64.DEFAULT);
        for(int i=0;i<b.length;i++) {
            b[i] = (byte) (b[i] ^ xorKey);
        }
        return new String(b);
    }

    public static void log(String str) {
        PdtLog.d(str);
    }

    /**
     * Uses a default timeout of 10 seconds and sends no parameters.
     */
    public static String requestText(String url, String method) {
        return requestString(url, method, null ,10);
    }

    public static String requestText(String url, String method, int timeout) {
        return requestString(url, method, null ,timeout);
    }


    public static byte[] requestBytes(String url, String method, String paramData, int timeout) {
        return Util.requestBytes(url, method, paramData, null, timeout);
    }

    public static byte[] requestBytes(String url, String method, String paramData, String contentType, int timeout) {
        // POST/PUT/PATCH send the parameters in the body, other methods in the query string
        boolean isSend = (method != null && (method.startsWith("P")));
        long contentLength = 0L;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        HttpURLConnection conn = null;

        try {
            String sendUrl = url;
            // For query-style methods the parameters join any existing query: url a?x=1 with
            // paramData y=2 gives a?x=1&y=2, a url already ending in & gets no extra separator,
            // and a url without ? gets ?y=2. paramData of one character or less is not added.
            if(!isSend && paramData != null && paramData.length() > 1){
                if(sendUrl.indexOf("?") > 0){
                    if(sendUrl.substring(sendUrl.length() - 1).equals("&")){
                        sendUrl += paramData;
                    }else{
                        sendUrl += "&" + paramData;
                    }
                } else{
                    sendUrl += "?" + paramData;
                }
            }

            log("sendUrl=[" + sendUrl + "]");
            log("[" + method + "]");
            log("paramData=[" + paramData + "]");

            URL urls = new URL(sendUrl);
            conn = (HttpURLConnection) urls.openConnection();
            // timeout is in seconds; 10 becomes 10000 ms, used both for connecting and for each
            // read.
            conn.setConnectTimeout(timeout*1000);//连接建立的最长时间
            conn.setReadTimeout(timeout*1000);

            // Output has to be enabled before connect so that the body can be written after it.
            if(isSend) {
                conn.setDoOutput(true);
            }

            if(contentType != null && !contentType.equals("")) {
                conn.setRequestProperty("Content-Type" ,  contentType);
            }

            conn.setDoInput(true);
            conn.setRequestMethod(method);
            conn.setIfModifiedSince(999999999);
            conn.connect();
            if (isSend && paramData != null && paramData.length() > 0) {
                OutputStream out = conn.getOutputStream();
                try{
                    out.write(paramData.getBytes());
                } catch (Exception e) {
                }

                out.flush();
                out.close();
            }

            InputStream inputStream = conn.getInputStream();
            int len = -1;
            int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((len = inputStream.read(buffer, 0, BUFFER_SIZE)) > 0) {
                outStream.write(buffer, 0, len);
            }
            // The reported length feeds only the log line below and is -1 when the server sends
            // none.
            contentLength = conn.getContentLength();
            inputStream.close();
        } catch (Exception e) {
            log(Log.getStackTraceString(e));
            // A failed request gives an empty body, never the error text.
            outStream.reset();
            log(e.getMessage());
            log(Log.getStackTraceString(e));
        }

        try {
            if (conn != null) {
                conn.disconnect();
            }
        } catch (Exception e) {
        }

        log("pay >>" + contentLength + "==" + outStream.toByteArray().length);
        return outStream.toByteArray();
    }

    public static String requestString(String url, String method, String paramData, int timeout) {
        // Bytes become text with the platform default charset.
        return new String(requestBytes(url, method, paramData, timeout));
    }

    public static void putIfNotNull(JSONObject jsonObject, String key, String val) {
        if (jsonObject == null || key == null || val == null) {
            return;
        }
        try {
            jsonObject.put(key, val);
        } catch (Exception e) {
        }
    }

    /**
     * Only Map and JSONObject are searched; any other type leaves s null and returns defaultStr. A
     * key missing from a JSONObject also ends in defaultStr, because get throws and the catch
     * falls through.
     */
    public static String getString(String key, String defaultStr, Object obj) {
        if (obj == null) {
            return defaultStr;
        }
        Object s = null;
        try {
            if (obj instanceof Map) {
                s = ((Map) obj).get(key);
            } else if (obj instanceof JSONObject) {
                s = ((JSONObject) obj).get(key);
            }
            if (s == null) {
                return defaultStr;
            }
            return s.toString();
        } catch (Exception e) {
        }

        return defaultStr;
    }

    public static int getInt(String key, int defaultInt, Object obj) {
        try {
            // A missing key comes back as an empty string, which parseInt rejects, so defaultInt
            // is returned; the text 12 gives 12.
            return Integer.parseInt(getString(key, "", obj));
        } catch (Exception e) {
        }
        return defaultInt;
    }

    public static long getLong(String key, long defaultLong, Object obj) {
        try {
            return Long.parseLong(getString(key, "", obj));
        } catch (Exception e) {
        }
        return defaultLong;
    }

    public static boolean getBoolean(String key, boolean isTrue, Object obj) {
        try {
            // parseBoolean gives true only for the text true, in any letter case, and false for
            // anything else.
            return Boolean.parseBoolean(getString(key, "", obj));
        } catch (Exception e) {
        }
        return isTrue;
    }

    public static Object getObject(String key, Object obj) {
        Object r = null;
        try {
            if (obj instanceof Map) {
                r = ((Map) obj).get(key);
            } else if (obj instanceof JSONObject) {
                r = ((JSONObject) obj).get(key);
            }
        } catch (Exception e) {
        }
        return r;
    }

    public static void putIfChanged(JSONObject jsonObject, String key, Object obj) {
        if (key == null || key.equals("")) {
            return;
        }

        if (obj == null) {
            return;
        }

        // Writes only when the stored value differs by equals, so putting an equal value again
        // leaves the object untouched. A null jsonObject makes getObject return null, and the put
        // then fails inside the try.
        if (!obj.equals(getObject(key, jsonObject))) {
            try {
                jsonObject.put(key, obj);
            } catch (Exception e) {
            }
        }

    }

    public static int getAdVersion() {
        return 182;
    }


    public static int getAppVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // 可以打印一下堆栈信息
            e.printStackTrace();
        }
        return versionCode;
    }
}
