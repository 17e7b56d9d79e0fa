/*
 * Keeps two process-wide database handles: a prebuilt map database copied from the app assets, and
 * the favorites database built by DatabaseHelper. init must run before either getter, which
 * otherwise returns null. The prebuilt file is copied only when it is missing, so later launches
 * reuse the copy already on disk.
 */
package com.galvavio.mincmaps.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Db {

    private static SQLiteDatabase database;

    private static SQLiteDatabase myDb;

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static SQLiteDatabase getMyDb() {
        return myDb;
    }

    /**
     * Repeated calls reuse the open handles, since each one is opened only while it is still null.
     */
    public static void init(Context context) {
        if (myDb == null) {
            //可以获得数据库
            myDb = openDatabase(context);
        }
        if (database == null) {
            database = new DatabaseHelper(context, "favorite.db", null, 1).getWritableDatabase();
        }
    }

    private static final String dbName = "mcmap.db";

    /**
     * Returns the database at dataDir/database/mcmap.db, first copying the asset of the same name
     * there if the file does not exist.
     */
    private static SQLiteDatabase openDatabase(Context context) {
        // 获得路径名
        String databaseDirPath = context.getApplicationInfo().dataDir
                + "/database";
        String databasePath = databaseDirPath + "/" + dbName;
        // 获得文件
        File databaseFile = new File(databasePath);
        // 判断文件是否存在
        if (databaseFile.exists()) {// 存在
            Log.i("test", "存在数据库");
            // 根据文件打开数据库
            return SQLiteDatabase.openOrCreateDatabase(
                    databaseFile, null);
        } else {// 不存在

            // 获得路径
            File databaseDir = new File(databaseDirPath);
            // 打印路径
            Log.i("test", "databaseDir=" + databaseDir);
            // 创建目录
            if (databaseDir.mkdir()) {
                Log.i("test", "创建成功");
            } else {
                Log.i("test", "创建失败");
            }

            // 根据数据库的资源名称，获得输入流
            try {
                InputStream inputStream = context.getAssets()
                        .open(dbName);

                Log.i("test", "" + inputStream);
                // Copies into a .tmp file and renames it only after the full copy, so the final
                // path appears only once every byte has been written.
                File tempFile = new File(databasePath + ".tmp");
                FileOutputStream fos = new FileOutputStream(tempFile);
                Log.i("test", "fos=" + fos);
                Log.i("test", "databasePath=" + databasePath);
                byte[] by = new byte[1024];
                int count = 0;
                // read returns -1 at the end of the stream, which ends the loop; each chunk of up
                // to 1024 bytes is written as it is read.
                while ((count = inputStream.read(by)) > 0) {
                    Log.i("test", "得到");
                    fos.write(by, 0, count);
                }
                fos.flush();
                fos.close();
                inputStream.close();
                tempFile.renameTo(databaseFile);

            } catch (IOException e) {
                e.printStackTrace();
                // Rethrowing stops the method before openOrCreateDatabase, which would otherwise
                // create an empty database at the missing path.
                throw new RuntimeException(e);
            }

            // 读取数据库
            return SQLiteDatabase.openOrCreateDatabase(
                    databaseFile, null);
        }
    }
}
