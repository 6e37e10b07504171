/*
 * Single-method callback reporting a boolean status.
 */
package com.caltavia.publics.db;

public interface DbOperatorListener {
    void NoticeDbStatus(boolean status);
}
