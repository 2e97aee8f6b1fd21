/*
 * Stores FloatBean rows in table float_bean of float_bean.db through one shared instance.
 * initDbHelp must be called before add, searchAll, searchByID or delByID, because those use
 * mHelper directly. Rows come back in _id order, which is insertion order. Lookups and deletes go
 * by float_id, not by the numeric id.
 */
package com.lanvezo.xjctoolbox.Bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FloatBeanSqlUtil {

    private static final FloatBeanSqlUtil ourInstance = new FloatBeanSqlUtil();
    private static final String TABLE = "float_bean";
    private SQLiteOpenHelper mHelper;

    public static FloatBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private FloatBeanSqlUtil() {
    }

    public void initDbHelp(Context context) {
        // Later calls keep the first helper; the application context keeps the helper from holding
        // on to an activity.
        if (mHelper != null) {
            return;
        }
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "float_bean.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, float_id TEXT, img TEXT,"
                        + " float_name TEXT, float_type TEXT, float_detail TEXT, time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    //id为空：新增；否则替换这一行（修改名称）
    public void add(FloatBean bean) {
        ContentValues values = new ContentValues();
        values.put("float_id", bean.getFloatID());
        values.put("img", bean.getImg());
        values.put("float_name", bean.getFloatName());
        values.put("float_type", bean.getFloatType());
        values.put("float_detail", bean.getFloatDetail());
        values.put("time", bean.getTime());
        if (bean.getId() == null) {
            // insert returns the new row id, or -1 on failure. The id is written back into the
            // bean so that a later add of the same bean replaces its row instead of creating a
            // duplicate.
            bean.setId(mHelper.getWritableDatabase().insert(TABLE, null, values));
        } else {
            values.put("_id", bean.getId());
            // replace removes the row with this _id and inserts the values again, so every column
            // is rewritten from the bean's current fields.
            mHelper.getWritableDatabase().replace(TABLE, null, values);
        }
    }

    public List<FloatBean> searchAll() {
        return query(null, null, null);
    }

    public FloatBean searchByID(String floatID) {
        // With "_id ASC" and limit "1", the earliest row wins if several share a float_id; the
        // result is null when none match.
        List<FloatBean> list = query("float_id = ?", new String[]{floatID}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public void delByID(String floatID) {
        // Deletes every row with this float_id, not just one.
        mHelper.getWritableDatabase().delete(TABLE, "float_id = ?", new String[]{floatID});
    }

    private List<FloatBean> query(String where, String[] args, String limit) {
        List<FloatBean> list = new ArrayList<>();
        // Columns are read by name, so their order in the table does not matter here.
        Cursor c = mHelper.getReadableDatabase().query(TABLE, null, where, args, null, null, "_id ASC", limit);
        while (c.moveToNext()) {
            list.add(new FloatBean(c.getLong(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("float_id")),
                    c.getString(c.getColumnIndex("img")), c.getString(c.getColumnIndex("float_name")),
                    c.getString(c.getColumnIndex("float_type")), c.getString(c.getColumnIndex("float_detail")),
                    c.getString(c.getColumnIndex("time"))));
        }
        c.close();
        return list;
    }
}
