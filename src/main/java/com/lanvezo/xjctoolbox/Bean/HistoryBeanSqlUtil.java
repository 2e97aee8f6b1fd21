/*
 * Keeps scan records in table history_bean of history_bean.db through one shared instance, and
 * initDbHelp must run first. Records can only be appended, read all at once newest first, or
 * cleared together.
 */
package com.lanvezo.xjctoolbox.Bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryBeanSqlUtil {

    private static final HistoryBeanSqlUtil ourInstance = new HistoryBeanSqlUtil();
    private static final String TABLE = "history_bean";
    private SQLiteOpenHelper mHelper;

    public static HistoryBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private HistoryBeanSqlUtil() {
    }

    public void initDbHelp(Context context) {
        if (mHelper != null) {
            return;
        }
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "history_bean.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void add(HistoryBean bean) {
        ContentValues values = new ContentValues();
        values.put("path", bean.getPath());
        values.put("time", bean.getTime());
        // The bean's id is not written; SQLite assigns the next _id.
        mHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    //最新的在前；主页网格和ShowImgActivity用同一顺序
    public List<HistoryBean> searchAll() {
        List<HistoryBean> list = new ArrayList<>();
        Cursor c = mHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id DESC");
        while (c.moveToNext()) {
            // Columns are read by position (0 _id, 1 path, 2 time), matching the CREATE TABLE
            // order; reordering the schema would mix up these fields.
            list.add(new HistoryBean(c.getLong(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }

    public void delAll() {
        // A null where clause deletes every row.
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }
}
