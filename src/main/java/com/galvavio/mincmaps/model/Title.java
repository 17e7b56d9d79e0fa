/*
 * A titled entry with an m_id and a tp code, loaded by listTitle from the title table of the
 * prebuilt database. Rows where dt is not 0 are left out, and the name comes from the column for
 * the current language. The load runs on an AsyncTask with an optional progress bar, and the list
 * reaches the callback on the UI thread.
 */
package com.galvavio.mincmaps.model;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;

import com.galvavio.mincmaps.api.ApiCallback;
import com.galvavio.mincmaps.db.Db;
import com.galvavio.mincmaps.ut.Tools;
import com.galvavio.mincmaps.view.view.progress.EasyProgressBar;

import java.util.ArrayList;
import java.util.List;

public class Title extends BaseModel {

    private int tp;

    private String m_id;

    private String name;

    public int getTp() {
        return tp;
    }

    public String getMId() {
        return m_id;
    }

    public String getName() {
        return name;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public void setMId(String m_id) {
        this.m_id = m_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Loads every matching row at once, with no paging. The query has no ORDER BY, so the rows
     * come in whatever order SQLite returns.
     */
    public static void listTitle(Activity activity, final boolean showProgress, final ApiCallback<List<Title>> callback) {
        if (showProgress) {
            EasyProgressBar.getInstance().startProgressBar(activity, "", true, false);
        }
        new AsyncTask<Void, Void, List<Title>>() {
            @Override
            protected List<Title> doInBackground(Void... voids) {
                String queryString = "select m_id, tp, name" + Tools.getLang() + " from title where dt=0";
                // The argument array is empty because the query has no placeholders.
                Cursor c = Db.getMyDb().rawQuery(queryString, new String[]{});
                List<Title> list = new ArrayList<>();
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        Title title = new Title();
                        title.setMId(c.getString(0));
                        // tp is read as an int, unlike m_id and name, which are read as strings.
                        title.setTp(c.getInt(1));
                        title.setName(c.getString(2));
                        list.add(title);
                    }
                }

                c.close();

                return list;
            }

            @Override
            protected void onPostExecute(List<Title> list) {
                // Closes the bar before the callback, mirroring the other loaders.
                if (showProgress) {
                    EasyProgressBar.getInstance().closeProgressBar();
                }
                callback.result(list);
            }
        }.execute();
    }
}
