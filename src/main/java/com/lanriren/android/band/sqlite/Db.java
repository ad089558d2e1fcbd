package com.lanriren.android.band.sqlite;

import android.content.Context;

/**
 * Main quick access wrapper to the DAO classes.
*/
public class Db {
    /**
     * Both fields stay null until init runs; callers such as the upload task use daoSession
     * directly.
     */
    public static DaoMaster daoMaster;
    public static DaoSession daoSession;

    /**
     * Main database access init.
     * @param context
     */
    public synchronized static void init(Context context,String daoName) {
        // Each call replaces both static fields. DevOpenHelper drops and recreates all tables on a
        // schema upgrade.
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, daoName, null);        
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }
}
