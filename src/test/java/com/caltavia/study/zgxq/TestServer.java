/*
 * Lazily starts one shared ContentServer and, on each call, points the zgxq.server property back
 * at its base URL.
 */
package com.caltavia.study.zgxq;

import stubserver.ContentServer;

public class TestServer {
    static ContentServer server;

    public static String ensure() {
        if (server == null) {
            server = ContentServer.start(0);
        }
        System.setProperty("zgxq.server", server.baseUrl());
        return server.baseUrl();
    }
}
