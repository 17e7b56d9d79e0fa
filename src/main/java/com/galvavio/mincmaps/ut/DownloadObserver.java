/*
 * Watches one DownloadManager download, identified by downId. On each change notification it
 * queries that download's row and posts two messages, each with a 100 ms delay, to the handler
 * given at construction. The first has what set to the percent done; the second has what 1024 and
 * carries a map of bytes downloaded and total bytes. The same Handler is also passed to
 * ContentObserver.
 */
package com.galvavio.mincmaps.ut;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class DownloadObserver extends ContentObserver {
    private DownloadManager mDownloadManager;
    private Context mContext;
    private Handler mHandler;
    private long downId;

    public DownloadObserver(Handler handler, Context context, long downId) {
        super(handler);

        mHandler = handler;
        mContext = context;

        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downId = downId;
    }

    /**
     * Returns {bytes so far, total bytes, status}. It stays at {0, -1, 0} when no row matches. The
     * cursor is closed in finally even if a column lookup throws.
     */
    private int[] getBytesAndStatus(long downloadId) {

        int[] bytesAndStatus = new int[] {0, -1, 0};

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);

        Cursor c = null;
        try {
            c = mDownloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return bytesAndStatus;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        int[] bytesAndStatus = getBytesAndStatus(downId);

        int bytes_downloaded = bytesAndStatus[0];
        int bytes_total = bytesAndStatus[1];
        // Multiplying as long before dividing keeps large files from overflowing int: 30,000,000 ×
        // 100 exceeds the int range. Example: 5,000,000 of 20,000,000 bytes gives 25.
        int progress = (int) (bytes_downloaded * 100L / bytes_total);
        // The percent itself is the message's what, so receivers tell it from the 1024 message
        // only by value.
        mHandler.sendEmptyMessageDelayed(progress,100);


        Map<String, Object> downResult = new HashMap<>();
        downResult.put("bytes_downloaded", bytes_downloaded);
        downResult.put("bytes_total", bytes_total);

        Message msg = new Message();
        msg.what = 1024;
        msg.obj = downResult;
        mHandler.sendMessageDelayed(msg, 100);
    }
}
