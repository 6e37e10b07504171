/*
 * Callback that HsGets.postReJson calls on the main thread with a JSONObject or null.
 */
package com.caltavia.publics.get;

public interface MyResponse {
    void response(Object data);
}
