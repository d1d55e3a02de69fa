/*
 * Stores offline videos and a download queue in one SQLite file, one table for each.
 * SQLiteOpenHelper calls onCreate to build both tables the first time the file is opened. Both
 * tables are dropped and rebuilt whenever the version changes, or when reCreateDB is called.
 * getDownloadItem turns the current row of a downloads cursor into a DownloadItem. The column-name
 * constants are protected, so code in this package or in subclasses can query with the same names.
 */
package com.rallavex.engageapp.shawn.Sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload.DownloadItem;

public class OfflineFilesHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on the next open, which drops both
     * tables and deletes every stored video and download row.
     */
    private static final int DATABASE_VERSION = 1;

    //DOWNLOADS
    private static final String DATABASE_NAME = "filesDownload.db";

    /**
     * Download queue columns; each trailing comment gives the SQL type used for that column in
     * onCreate.
     */
    protected final String DL_TABLE = "downloads"; // TABLE NAME
    protected final String DL_ID = "download_id"; // INTEGER PRIMARY KEY,
    protected final String DL_NAME = "name"; // STRING
    protected final String DL_FILENAME = "filename"; //String
    protected final String DL_TYPE = "type"; // INTEGER
    protected final String DL_TYPE_DAT = "type_dat"; // STRING
    protected final String DL_ITEM_ID = "item_id"; // INTEGER
    protected final String DL_URL = "url"; // STRING
    protected final String DL_STATUS = "status"; // INTEGER
    protected final String DL_LENGTH = "file_length"; // INTEGER
    /**
     * This column is created in onCreate but getDownloadItem does not read it.
     */
    protected final String DL_DOWNLOAD_ORDER = "dl_queue_order"; // INTEGER
    protected final String DL_DOWNLOAD_TIME = "time"; // INTEGER
    protected final String DL_START_DATE = "start_date"; // INTEGER
    protected final String DL_FINISH_DATE = "finish_date"; // INTEGER


    //OFFLINE VIDEOS TABLE
    protected final String VIDEO_TABLE = "offline_videos"; // TABLE NAME
    /**
     * Several video column names also appear in the downloads table: name, filename, url and
     * download_id. The tables are separate, but a query joining them would need to qualify these
     * names.
     */
    protected final String VIDEO_ID = "video_id"; // INTEGER
    protected final String VIDEO_MATERIAL_ID = "material_id"; // INTEGER
    protected final String VIDEO_RESOLUTION = "resolution"; // INTEGER
    protected final String VIDEO_NAME = "name"; // STRING
    protected final String VIDEO_FILENAME = "filename"; // STRING
    protected final String VIDEO_DESC = "desc"; // STRING
    protected final String VIDEO_CLASS_ID = "class_id"; // INTEGER
    protected final String VIDEO_CLASS_NAME = "class_name"; // TEXT
    protected final String VIDEO_DISPLAY_INDEX = "display_index";// INTEGER
    protected final String VIDEO_URL = "url"; // STRING
    protected final String VIDEO_FILESIZE = "filesize"; // INTEGER
    protected final String VIDEO_DOWNLOAD_ID = "download_id"; // INTEGER


    /**
     * Passing a null cursor factory gives default cursors. The file itself is opened or created
     * only on the first getReadableDatabase or getWritableDatabase call.
     */
    public OfflineFilesHelper (Context context) {
        super(context,DATABASE_NAME,  null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The trailing numbers give each column's position in declaration order, which a SELECT *
        // cursor follows; getDownloadItem looks columns up by name and does not depend on them.
        String CREATE_VIDEOS_TABLE = "CREATE TABLE " + VIDEO_TABLE + "("
                + VIDEO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"     // 0
                + VIDEO_MATERIAL_ID + " INTEGER,"                       // 1
                + VIDEO_RESOLUTION + " INTEGER,"                        // 2
                + VIDEO_NAME + " TEXT,"                                 // 3
                + VIDEO_FILENAME + " TEXT,"                             // 4
                + VIDEO_DESC + " TEXT,"                                 // 5
                + VIDEO_CLASS_ID + " INTEGER,"                          // 6
                + VIDEO_CLASS_NAME + " TEXT,"                           // 7
                + VIDEO_DISPLAY_INDEX + " INTEGER,"                     // 8
                + VIDEO_URL + " TEXT,"                                  // 9
                + VIDEO_FILESIZE + " INTEGER,"                          //10
                + VIDEO_DOWNLOAD_ID + " INTEGER)";                       //11

        db.execSQL(CREATE_VIDEOS_TABLE);


        // download_id is AUTOINCREMENT, so a deleted id is never handed out again while the table
        // lasts.
        String CREATE_DOWNLOADS_TABLE = "CREATE TABLE " + DL_TABLE + "("
                + DL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"     // 0
                + DL_NAME + " TEXT,"                       // 1
                + DL_FILENAME + " TEXT,"                        // 2
                + DL_TYPE + " INTEGER,"                                 // 3
                + DL_TYPE_DAT + " TEXT,"                             // 4
                + DL_ITEM_ID + " INTEGER,"                                 // 5
                + DL_URL + " TEXT,"                          // 6
                + DL_STATUS + " INTEGER,"                           // 7
                + DL_LENGTH + " INTEGER,"                     // 8
                + DL_DOWNLOAD_ORDER + " INTEGER,"                                  // 9
                + DL_DOWNLOAD_TIME + " INTEGER,"                          //10
                + DL_START_DATE + " INTEGER,"                       //11
                + DL_FINISH_DATE + " INTEGER)";                       //12

        db.execSQL(CREATE_DOWNLOADS_TABLE);

    }

    /**
     * Deletes all rows in both tables and builds them again empty. The handle from
     * getWritableDatabase is closed afterwards, so later work must open it again through the
     * helper.
     */
    public void reCreateDB() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " +  VIDEO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " +  DL_TABLE);
        onCreate(db);
        db.close();
    }


    /**
     * oldVersion and newVersion are not checked, so any version change rebuilds the tables and no
     * data is migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " +  VIDEO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " +  DL_TABLE);
        onCreate(db);
    }


    /**
     * The cursor must be positioned on a row that contains every named downloads column.
     * getColumnIndex returns -1 for a column the query did not select.
     */
    public DownloadItem getDownloadItem(Cursor cursor) {
        long download_id = cursor.getInt(cursor.getColumnIndex(DL_ID));
        String name  = cursor.getString(cursor.getColumnIndex(DL_NAME));
        String filename = cursor.getString(cursor.getColumnIndex(DL_FILENAME));
        String url = cursor.getString(cursor.getColumnIndex(DL_URL));
        int type = cursor.getInt(cursor.getColumnIndex(DL_TYPE));
        String type_dat = cursor.getString(cursor.getColumnIndex(DL_TYPE_DAT));
        long item_id = cursor.getInt(cursor.getColumnIndex(DL_ITEM_ID));
        int status = cursor.getInt(cursor.getColumnIndex(DL_STATUS));
        // The length and the start and finish dates are read with getLong; the id, item id and
        // time are read with getInt.
        long file_length = cursor.getLong(cursor.getColumnIndex(DL_LENGTH));
        int time = cursor.getInt(cursor.getColumnIndex(DL_DOWNLOAD_TIME));
        long start = cursor.getLong(cursor.getColumnIndex(DL_START_DATE));
        long finish = cursor.getLong(cursor.getColumnIndex(DL_FINISH_DATE));

        return new DownloadItem(download_id, name, filename, url, type, type_dat,
                item_id, status, file_length, time, start, finish);
    }


}
