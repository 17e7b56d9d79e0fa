/*
 * Sets up process-wide state when the app starts: onCreate keeps the application context, opens
 * the private "mincmaps" preferences, takes the root Firebase Storage reference, then initialises
 * Db and AdTools. The static fields and getters stay null until onCreate has run.
 */
package com.galvavio.mincmaps;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galvavio.mincmaps.db.Db;
import com.galvavio.mincmaps.ut.AdTools;

public class AppSingleton extends Application {

    private static Context ctx;

    public static SharedPreferences preferences;

    private static StorageReference imageRes;

    public static Context getCtx() {
        return ctx;
    }

    public static StorageReference getImageRes() {
        return imageRes;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Application context lives as long as the process, so holding it statically pins no
        // activity.
        ctx = this;
        preferences = getSharedPreferences("mincmaps", MODE_PRIVATE);
        imageRes = FirebaseStorage.getInstance().getReference();
        Db.init(this);
        AdTools.getInstance().init(this);
    }
}
