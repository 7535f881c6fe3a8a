package com.mitaria.dict.database;

import com.mitaria.dict.ensv.free.AppConfig;

/**
 * The usual databases directory on a device. DatabaseHelper takes its path from
 * Context.getDatabasePath, the directory SQLiteOpenHelper uses for "dict_en_sv.db".
 */
public interface DatabaseConstants
{
    // path to the database file dir in the android file system
    public static final String databaseDir = "/data/data/" + AppConfig.PACKAGE_NAME + "/databases/";
}
