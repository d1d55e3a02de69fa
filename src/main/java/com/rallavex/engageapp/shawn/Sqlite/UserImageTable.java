package com.rallavex.engageapp.shawn.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallavex.engageapp.shawn.Sqlite.Data.UserSQL;

import java.util.ArrayList;

/**
 * SQLite cache of user pictures: one row per user id with the image url and the image bytes, which
 * are empty until downloaded. Each method opens its own handle and closes it before returning.
 */
public class UserImageTable extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "userImages.db";

    protected final String USER_TABLE = "user_images";
    protected final String USER_ID = "user_id"; // INTEGER PRIMARY KEY
    protected final String USER_IMG_URL = "img_url"; // TEXT
    protected final String USER_IMG_BYTES = "img_bytes"; // BLOB

    public UserImageTable(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + USER_TABLE + "("
                + USER_ID + " INTEGER PRIMARY KEY,"
                + USER_IMG_URL + " TEXT,"
                + USER_IMG_BYTES + " BLOB)");
    }

    /**
     * The table is only a cache, so a version change drops it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE);
        onCreate(db);
    }

    /**
     * Rows of the comma-separated user ids that exist, sorted by orderClause (appended after the
     * WHERE clause, e.g. " ORDER BY CASE user_id WHEN '7' THEN 0 ... END"; "" leaves the order to
     * SQLite).
     */
    public ArrayList<UserSQL> searchByIds(String ids, String orderClause) {
        String[] args = ids.split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        String query = "SELECT * FROM " + USER_TABLE + " WHERE " + USER_ID + " IN (" + marks + ")" + orderClause;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, args);
        ArrayList<UserSQL> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            int userId = cursor.getInt(cursor.getColumnIndex(USER_ID));
            String imgUrl = cursor.getString(cursor.getColumnIndex(USER_IMG_URL));
            byte[] bytes = cursor.getBlob(cursor.getColumnIndex(USER_IMG_BYTES));
            list.add(new UserSQL(userId, imgUrl, bytes == null ? new byte[0] : bytes));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns the new row id, or -1 when the user already has a row or the write fails.
     */
    public long addNewUser(int userId, String imgUrl) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(USER_ID, userId);
        cv.put(USER_IMG_URL, imgUrl);
        cv.put(USER_IMG_BYTES, new byte[0]);
        long id = db.insert(USER_TABLE, null, cv);
        db.close();
        return id;
    }

    /**
     * Returns the number of rows changed, 0 when the user has no row.
     */
    public int updateRecord(int userId, String imgUrl, byte[] bytes) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(USER_IMG_URL, imgUrl);
        cv.put(USER_IMG_BYTES, bytes);
        int r = db.update(USER_TABLE, cv, USER_ID + " = ?", new String[]{String.valueOf(userId)});
        db.close();
        return r;
    }

    public int updateUserImg(int userId, byte[] bytes) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(USER_IMG_BYTES, bytes);
        int r = db.update(USER_TABLE, cv, USER_ID + " = ?", new String[]{String.valueOf(userId)});
        db.close();
        return r;
    }
}
