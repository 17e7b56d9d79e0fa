/*
 * Runs three Robolectric tests on the app's storage helpers: a favorite row reads back as written,
 * PreferencesUtil round-trips five value types and falls back to the default for an absent key,
 * and Db.init surfaces a failed map database copy as a RuntimeException.
 */
package com.galvavio.mincmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galvavio.mincmaps.db.Db;
import com.galvavio.mincmaps.ut.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void favoritesDatabaseStoresAndReturnsARow() {
        ContentValues values = new ContentValues();
        values.put("bid", "m105");
        values.put("ct", 1600432000);
        // The returned id is then used to look the row up by its id column, so a failed insert
        // leaves no row and moveToFirst fails the test.
        long id = Db.getDatabase().insert("favorite", null, values);

        Cursor c = Db.getDatabase().rawQuery("select bid, ct from favorite where id=?", new String[]{"" + id});
        assertTrue(c.moveToFirst());
        assertEquals("m105", c.getString(0));
        assertEquals(1600432000, c.getInt(1));
        c.close();
    }

    @Test
    public void preferencesKeepEachType() {
        PreferencesUtil.putPreferences("s", "text");
        PreferencesUtil.putPreferences("b", true);
        PreferencesUtil.putPreferences("i", 7);
        PreferencesUtil.putPreferences("f", 1.5f);
        // 1L << 40 is 1099511627776, beyond int range, so only a true long round trip gives it
        // back.
        PreferencesUtil.putPreferences("l", 1L << 40);

        assertEquals("text", PreferencesUtil.getPreferences("s", ""));
        assertEquals(true, PreferencesUtil.getPreferences("b", false));
        assertEquals(Integer.valueOf(7), PreferencesUtil.getPreferences("i", 0));
        assertEquals(Float.valueOf(1.5f), PreferencesUtil.getPreferences("f", 0f));
        assertEquals(Long.valueOf(1L << 40), PreferencesUtil.getPreferences("l", 0L));
        // The key was never written, so the supplied default comes back.
        assertEquals("none", PreferencesUtil.getPreferences("missing", "none"));
    }

    @Test
    public void aFailedCopyOfTheMapsDatabaseIsThrown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(context.getApplicationInfo().dataDir, "database");
        new File(folder, "mcmap.db").delete();
        folder.delete();
        // createNewFile returns false if the path still exists, for example when the folder held
        // other files; the test then stops here.
        assertTrue(folder.createNewFile());
        Field myDb = Db.class.getDeclaredField("myDb");
        myDb.setAccessible(true);
        Object opened = myDb.get(null);
        // myDb is static, so it is read and written with a null instance; the finally block
        // restores the previous value so later tests keep their database.
        myDb.set(null, null);
        try {
            assertThrows(RuntimeException.class, () -> Db.init(context));
        } finally {
            myDb.set(null, opened);
        }
    }
}
