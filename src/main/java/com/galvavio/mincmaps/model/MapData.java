/*
 * Describes one map and loads maps from the prebuilt map table in Db.getMyDb. Each loader may open
 * the progress bar and runs its query on an AsyncTask background thread. In onPostExecute, on the
 * UI thread, it closes the bar and then passes the result to the callback. Column names carry the
 * suffix from Tools.getLang, so names and descriptions come in the current language. List queries
 * return pages of ten rows, and needAds decides per map whether ads are needed.
 */
package com.galvavio.mincmaps.model;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.galvavio.mincmaps.R;
import com.galvavio.mincmaps.api.ApiCallback;
import com.galvavio.mincmaps.db.Db;
import com.galvavio.mincmaps.ut.PreferencesUtil;
import com.galvavio.mincmaps.ut.Tools;
import com.galvavio.mincmaps.view.view.progress.EasyProgressBar;

import java.util.ArrayList;
import java.util.List;

public class MapData extends BaseModel {

    public String name;

    public String description;

    public int id;

    public String m_id;

    public String size;

    public String version_name;

    public String premium;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getMId() {
        return m_id;
    }

    public String getSize() {
        return size;
    }

    public String getVersionName() {
        return version_name;
    }

    public String getPremium() {
        return premium;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMId(String m_id) {
        this.m_id = m_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setVersionName(String version_name) {
        this.version_name = version_name;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    /**
     * A pro build, where the is_pro string resource is "true", never needs ads. Otherwise only
     * maps with premium "1" need them, and only until the preference under getSaveKey is true.
     */
    public boolean needAds(Context context) {
        String is_pro = context.getString(R.string.is_pro);
        if ("true".equals(is_pro)) {
            return false;
        } else {
            return "1".equals(getPremium()) && !PreferencesUtil.getPreferences(getSaveKey(), false);
        }
    }

    /**
     * Preference key for each map, such as VideoAds:42 for m_id 42.
     */
    public String getSaveKey() {
        return "VideoAds:" + m_id;
    }


    /**
     * page is 1-based: page 3 gives offset 20, which is rows 21 to 30. A tp from 3 to 11 filters
     * by a category column; any other tp lists every map.
     */
    public static void listMap(final Activity activity, final int page, final int tp, final boolean showProgress, final ApiCallback<List<MapData>> callback) {
        if (showProgress) {
            EasyProgressBar.getInstance().startProgressBar(activity, "", true, false);
        }
        new AsyncTask<Void, Void, List<MapData>>() {
            @Override
            protected List<MapData> doInBackground(Void... voids) {

                // category type -> column name in the map table
                String type = "";
                // Each case names the column tested with =1 below; a tp that matches no case
                // leaves type empty.
                switch (tp) {
                    case 3:
                        type = "city";
                        break;
                    case 4:
                        type = "house";
                        break;
                    case 5:
                        type = "game";
                        break;
                    case 6:
                        type = "pvp";
                        break;
                    case 7:
                        type = "adventure";
                        break;
                    case 8:
                        type = "survival";
                        break;
                    case 9:
                        type = "parkour";
                        break;
                    case 10:
                        type = "creation";
                        break;
                    case 11:
                        type = "rollercoaster";
                        break;
                }

                // The column order here fixes the cursor indexes 0 to 5 read below; only the name
                // column gets the language suffix.
                String queryString = "select m_id, name" + Tools.getLang() + ", size, version_name, premium, id from map";
                if ("".equals(type)) {
                    // Unfiltered lists sort by ct alone, highest first.
                    queryString += " order by ct desc";
                } else {
                    // Within a category, rows with the higher premium value come first, then rows
                    // are ordered by ct descending.
                    queryString += " where " + type + "=1 order by premium desc, ct desc";
                }

                queryString += " limit ? offset ?";

                // Limit and offset are bound as strings; for page 1 the args are 10 and 0.
                Cursor c = Db.getMyDb().rawQuery(queryString, new String[]{"10", "" + ((page - 1) * 10)});

                List<MapData> list = new ArrayList<>();

                // moveToNext starts before the first row, so the loop visits every row; an empty
                // result yields an empty list rather than null.
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        MapData mapData = new MapData();
                        mapData.setMId(c.getString(0));
                        mapData.setName(c.getString(1));
                        mapData.setSize(c.getString(2));
                        mapData.setVersionName(c.getString(3));
                        mapData.setPremium(c.getString(4));
                        mapData.setId(c.getInt(5));
                        list.add(mapData);
                    }
                }

                c.close();

                return list;
            }

            @Override
            protected void onPostExecute(List<MapData> list) {
                if (showProgress) {
                    EasyProgressBar.getInstance().closeProgressBar();
                }
                // Runs on the UI thread after doInBackground, so the callback may update views.
                callback.result(list);
            }
        }.execute();
    }

    /**
     * An empty key lists all maps; otherwise the key is matched anywhere in the localized name or
     * description. Results always sort premium first, then by ct, ten per page.
     */
    public static void listSearch(final Activity activity, final int page, final String key, final boolean showProgress, final ApiCallback<List<MapData>> callback) {
        if (showProgress) {
            EasyProgressBar.getInstance().startProgressBar(activity, "", true, false);
        }
        new AsyncTask<Void, Void, List<MapData>>() {
            @Override
            protected List<MapData> doInBackground(Void... voids) {
                String queryString = "select m_id, name" + Tools.getLang() + ", size, version_name, premium, id from map";
                if (!"".equals(key)) {
                    queryString += " where name" + Tools.getLang() + " like ? OR description" + Tools.getLang() + " like ?";
                }
                queryString += " order by premium desc, ct desc limit ? offset ?";

                String offset = "" + ((page - 1) * 10);
                // Args must follow the placeholder order: for key lava on page 2 they are %lava%,
                // %lava%, 10, 10.
                String[] args = "".equals(key)
                        ? new String[]{"10", offset}
                        : new String[]{"%" + key + "%", "%" + key + "%", "10", offset};
                Cursor c = Db.getMyDb().rawQuery(queryString, args);
                List<MapData> list = new ArrayList<>();

                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        MapData mapData = new MapData();
                        mapData.setMId(c.getString(0));
                        mapData.setName(c.getString(1));
                        mapData.setSize(c.getString(2));
                        mapData.setVersionName(c.getString(3));
                        mapData.setPremium(c.getString(4));
                        mapData.setId(c.getInt(5));
                        list.add(mapData);
                    }
                }
                c.close();
                return list;
            }

            @Override
            protected void onPostExecute(List<MapData> list) {
                if (showProgress) {
                    EasyProgressBar.getInstance().closeProgressBar();
                }
                callback.result(list);
            }
        }.execute();
    }

    /**
     * Always shows the progress bar. Unlike the list loaders, it also reads the description. When
     * no row has this id, the callback still gets a MapData with null fields and id 0.
     */
    public static void getById(Activity activity, final int id, final ApiCallback<MapData> callback) {
        EasyProgressBar.getInstance().startProgressBar(activity, "", true, false);
        new AsyncTask<Void, Void, MapData>() {
            @Override
            protected MapData doInBackground(Void... voids) {
                // The description column shifts every later column by one, so the indexes here run
                // from 0 to 6.
                String queryString = "select m_id, name" + Tools.getLang() + ", description" + Tools.getLang() + ", size, version_name, premium, id from map where id=?";
                Cursor c = Db.getMyDb().rawQuery(queryString, new String[]{"" + id});
                MapData mapData = new MapData();

                if (c.getCount() > 0) {
                    // Each matching row overwrites the same object, so the last row read wins.
                    while (c.moveToNext()) {
                        mapData.setMId(c.getString(0));
                        mapData.setName(c.getString(1));
                        mapData.setDescription(c.getString(2));
                        mapData.setSize(c.getString(3));
                        mapData.setVersionName(c.getString(4));
                        mapData.setPremium(c.getString(5));
                        mapData.setId(c.getInt(6));
                    }
                }

                c.close();

                return mapData;
            }

            @Override
            protected void onPostExecute(MapData mapData) {
                EasyProgressBar.getInstance().closeProgressBar();
                callback.result(mapData);
            }
        }.execute();
    }
}
