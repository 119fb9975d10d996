/*
 * Remembers the last viewed page for each document path in the SQLite database "DocReader", table
 * LastOpen. saveLastPage looks up the row through getLastOpenId, then inserts or updates it, and
 * getLastPage reads the page back. Each method reopens the database with getWritableDatabase. The
 * helper hands back its cached instance, so the lookup nested inside saveLastPage uses the same
 * connection that saveLastPage then closes.
 */
package com.welbevik.alldocumentviewermanager.extra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 阅读位置
public class LastOpenHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    private String lastQuery;

    public LastOpenHelper(Context context) {
        super(context, "DocReader", null, 1);
    }

    public void saveLastPage(String path, int pageNo) {

        database = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("Path", path);
        contentValues.put("PageNo", pageNo);

        int openId = getLastOpenId(path);
        if (openId == -1) {     // 新增
            database.insert("LastOpen", null, contentValues);
        } else {                // 更新
            database.update("LastOpen", contentValues, "ID=" + openId, null);
        }

        database.close();
    }

    /**
     * Returns 0 when the path has no row.
     */
    public int getLastPage(String path) {

        database = getWritableDatabase();

        lastQuery = "select * from LastOpen where Path = ?";
        Cursor cursor = database.rawQuery(lastQuery, new String[]{String.valueOf(path)});
        if (cursor.moveToFirst()) {
            int pageNo = cursor.getInt(cursor.getColumnIndex("PageNo"));
            cursor.close();

            return pageNo;
        } else {
            cursor.close();
            return 0;
        }
    }

    /**
     * Returns the ID of the first row whose Path matches, or -1 when none does. saveLastPage
     * relies on -1 to choose insert over update.
     */
    public int getLastOpenId(String path) {

        database = getWritableDatabase();

        lastQuery = "select * from LastOpen where Path = ?";
        Cursor cursor = database.rawQuery(lastQuery, new String[]{String.valueOf(path)});
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            cursor.close();

            return id;
        } else {
            cursor.close();
            return -1;
        }
    }

    public void deleteByPath(String path) {
        database = getWritableDatabase();
        database.delete("LastOpen", "Path = ?", new String[]{String.valueOf(path)});
        database.close();
    }

    public void updatePath(int id, String path) {

        database = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("Path", path);

        database.update("LastOpen", contentValues, "ID=" + id, null);
        database.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Path has no unique constraint in the schema. There is one row per path only because
        // saveLastPage inserts when no row exists yet.
        db.execSQL("CREATE TABLE LastOpen(ID INTEGER PRIMARY KEY AUTOINCREMENT,Path TEXT, PageNo INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS LastOpen");
    }
}
