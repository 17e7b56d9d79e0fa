/*
 * Creates the local favorites database on first open; Db sets the file name and version.
 */
package com.galvavio.mincmaps.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A single table with an auto-increment id plus required bid text and ct integer columns.
        String sql = "CREATE TABLE favorite(" +
                "    id      integer primary key autoincrement," +
                "    bid     text NOT NULL," +
                "    ct      integer NOT NULL)";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
