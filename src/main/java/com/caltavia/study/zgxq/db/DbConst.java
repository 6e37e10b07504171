/*
 * Names the database file, the shared primary-key column and the four tables that DbConfig creates
 * and the tasks address; it also holds a config key and a tab enum.
 */
package com.caltavia.study.zgxq.db;

public class DbConst {
    public static final String DB_NAME = "zgxq_pdd.db";

    public static final String PRIMARY_KEY = "id";

    public static final String TABLE_NAME = "tbl_cg_list";

    public static final String TABLE_HIS_NAME = "tbl_his_list";

    public static final String TABLE_MY_INFO_NAME = "tbl_my_info";

    public static final String TABLE_XQ_MJ_NAME = "tbl_mj_list";

    public static final String CONF_KEY = "conf";

    public static enum BWL_TABS {
        allList, type_sb, type_gz, getType_tx,
    }
}
