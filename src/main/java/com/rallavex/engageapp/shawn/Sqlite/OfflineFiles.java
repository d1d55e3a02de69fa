/*
 * Keeps offline video records and their download jobs in two SQLite tables, offline_videos and
 * downloads, through the helper this class extends. Adding a video inserts its row, then creates a
 * matching download row whose item_id is the video id, then writes that download id back into the
 * video row, so each row points at the other. Each method that touches the database opens it, does
 * its work and closes it before returning, so no connection is held between calls. Lookups build
 * OfflineVideoItem or DownloadItem objects from rows, and several also set downloaded from the
 * file's current size on disk through FileHandler.
 */
package com.rallavex.engageapp.shawn.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.rallavex.engageapp.shawn.NewFeatures.OfflineVideos.OfflineVideoItem;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload.DownloadItem;
import com.rallavex.engageapp.shawn.Utils.FileHandler;
import com.rallavex.engageapp.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class OfflineFiles extends OfflineFilesHelper {

    /**
     * Used to build fHandle and as the Context for the Toasts in deleteDownload.
     */
    Context context;
    /**
     * Resolves stored filenames to files on disk: it reports how many bytes a file holds and
     * deletes files for deleteDownload.
     */
    FileHandler fHandle;

    /**
     * Both fields are set here. RES_NAMES, though declared at the end of the class, is set by its
     * initializer before this body runs, so addNewOfflineVideo can index it.
     */
    public OfflineFiles(Context con){
        super(con);
        context = con;
        fHandle = new FileHandler(context);
    }

    /**
     * resolution must be an index into RES_NAMES (0 to 5), or RES_NAMES[resolution] throws
     * ArrayIndexOutOfBoundsException after the video row is already inserted. Returns the new
     * video_id.
     */
    public long addNewOfflineVideo(int materialId, int resolution, String name, String filename, String desc, int classId, String className,
                                   int displayIndex, String url, long fileSize) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("name", name);
        cv.put("material_id", materialId);
        cv.put("resolution", resolution);
        cv.put("filename", filename);
        cv.put("desc", desc);
        cv.put("class_id", classId);
        cv.put("class_name", className);
        cv.put("display_index", displayIndex);
        cv.put("url", url);
        cv.put("filesize", fileSize);

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; the value is
        // passed on unchecked as the download's item_id.
        long vId = db.insert("offline_videos", null, cv);
        // The database is closed here because addNewDownload and updateDownloadIdForOfflineVideo
        // each open and close their own.
        db.close();

        // The download's label is the readable resolution name, for example resolution 2 gives
        // "360P".
        long dId = addNewDownload(name, filename, Constants.DL_OFFLINE_VIDEO, RES_NAMES[resolution], vId, url, fileSize);
        // This write must follow addNewDownload, since the download id exists only once that row
        // is inserted.
        updateDownloadIdForOfflineVideo(vId, dId);
        return vId;
    }

    /**
     * Returns the number of rows changed, so 0 means no video has that id.
     */
    public int updateDownloadIdForOfflineVideo(long vId, long dId){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("download_id", dId);
        int r = db.update("offline_videos", cv, "video_id"+"="+vId, null);
        db.close();
        return r;
    }

    /**
     * Passing -1 here matches no single class and returns every video, the same as the no-argument
     * overload.
     */
    public ArrayList<OfflineVideoItem> getVideoList(int classId){
        return searchVideos(classId);
    }

    public ArrayList<OfflineVideoItem> getVideoList(){
        return searchVideos(-1);
    }

    /**
     * Returns null when no row has this id. Unlike findOfflineVideo, it leaves downloaded unset.
     */
    public OfflineVideoItem getVideoItem(long videoId){
        OfflineVideoItem item = null;
        String Q = "SELECT * FROM "+"offline_videos"+" WHERE "+"video_id"+" = "+videoId+";";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Q, null);
        // video_id is matched exactly, so at most the first row is read.
        if(cursor.getCount() != 0){
            cursor.moveToNext();
            int vId = cursor.getInt(cursor.getColumnIndex("video_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int materialId = cursor.getInt(cursor.getColumnIndex("material_id"));
            int resolution = cursor.getInt(cursor.getColumnIndex("resolution"));
            String filename = cursor.getString(cursor.getColumnIndex("filename"));
            String desc = cursor.getString(cursor.getColumnIndex("desc"));
            int classId = cursor.getInt(cursor.getColumnIndex("class_id"));
            String className = cursor.getString(cursor.getColumnIndex("class_name"));
            int displayIndex = cursor.getInt(cursor.getColumnIndex("display_index"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            long fileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
            int downloadId = cursor.getInt(cursor.getColumnIndex("download_id"));
            item = new OfflineVideoItem(vId, name, materialId, resolution, filename, desc, classId, className, displayIndex, url, fileSize, downloadId);
        }
        cursor.close();
        db.close();
        return item;
    }

    /**
     * True only when a row was removed. The file on disk and any downloads row linked through
     * download_id are left as they are.
     */
    public boolean deleteVideo(long videoId){
        SQLiteDatabase db = this.getWritableDatabase();
        int r = db.delete("offline_videos", "video_id"+"="+videoId, null);
        db.close();
        return (r>0);
    }

    /**
     * Returns the first row matching both material and resolution, or null when none matches.
     */
    public OfflineVideoItem findOfflineVideo(int materialId, int resolution){
        String query = "SELECT * FROM "+"offline_videos"+" WHERE "+"material_id"+"="+materialId+
                " AND "+"resolution"+"="+resolution+";";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // The cursor and database are closed on this early return too, since the normal cleanup
        // further down is skipped.
        if(cursor.getCount() == 0){
            cursor.close();
            db.close();
            return null;
        }

        cursor.moveToNext();
        int vId = cursor.getInt(cursor.getColumnIndex("video_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        int mtId = cursor.getInt(cursor.getColumnIndex("material_id"));
        int resol = cursor.getInt(cursor.getColumnIndex("resolution"));
        String filename = cursor.getString(cursor.getColumnIndex("filename"));
        String desc = cursor.getString(cursor.getColumnIndex("desc"));
        int classId = cursor.getInt(cursor.getColumnIndex("class_id"));
        String className = cursor.getString(cursor.getColumnIndex("class_name"));
        int displayIndex = cursor.getInt(cursor.getColumnIndex("display_index"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        long fileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
        int downloadId = cursor.getInt(cursor.getColumnIndex("download_id"));
        OfflineVideoItem item = new OfflineVideoItem(vId, name, mtId, resol, filename, desc, classId, className, displayIndex, url, fileSize, downloadId);

        // downloaded is the file's current size on disk, which can be compared with fileSize to
        // tell how far the download has gone.
        item.downloaded = fHandle.getFileSize(item.filename);

        cursor.close();
        db.close();
        return item;
    }

    /**
     * Rows come back sorted by class, then by display_index within a class, for example class 3
     * index 1 before class 3 index 2 before class 4 index 0. downloaded is not set on these items.
     */
    private ArrayList<OfflineVideoItem> searchVideos(int classId){
        String clause = "";
        // -1 means all classes
        if(classId != -1){
            clause = "WHERE "+"class_id" + " = "+ classId;
        }
        String Q = "SELECT * FROM "+ "offline_videos" +
                " "+clause+
                " ORDER BY " +"class_id"+ " ASC" +
                ", " +"display_index"+" ASC;";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Q, null);
        ArrayList<OfflineVideoItem> list = new ArrayList<>();
        if(cursor.getCount() != 0){
            while(cursor.moveToNext()){
                int vId = cursor.getInt(cursor.getColumnIndex("video_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int materialId = cursor.getInt(cursor.getColumnIndex("material_id"));
                int resolution = cursor.getInt(cursor.getColumnIndex("resolution"));
                String filename = cursor.getString(cursor.getColumnIndex("filename"));
                String desc = cursor.getString(cursor.getColumnIndex("desc"));
                int cId = cursor.getInt(cursor.getColumnIndex("class_id"));
                String className = cursor.getString(cursor.getColumnIndex("class_name"));
                int displayIndex = cursor.getInt(cursor.getColumnIndex("display_index"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                long fileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
                int downloadId = cursor.getInt(cursor.getColumnIndex("download_id"));

                list.add(new OfflineVideoItem(vId, name, materialId, resolution, filename, desc, cId,
                        className, displayIndex, url, fileSize, downloadId));
            }
        }
        cursor.close();
        db.close();

        return list;
    }

    /**
     * Keys the result by resolution code, so a caller can check whether a given quality exists
     * with containsKey. If two rows share a resolution, the later row replaces the earlier one.
     */
    public HashMap<Integer, OfflineVideoItem> searchVideosByMaterialId(int materialId){
        String Q = "SELECT * FROM "+ "offline_videos" +
                " WHERE "+ "material_id"+"="+materialId+
                " ORDER BY "+ "resolution" + " ASC;";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Q, null);
        // A HashMap does not keep insertion order, so the ORDER BY does not decide the order in
        // which entries are iterated.
        HashMap<Integer, OfflineVideoItem> list = new HashMap<>();
        if(cursor.getCount() != 0){
            while(cursor.moveToNext()){
                int vId = cursor.getInt(cursor.getColumnIndex("video_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int mtId = cursor.getInt(cursor.getColumnIndex("material_id"));
                int resolution = cursor.getInt(cursor.getColumnIndex("resolution"));
                String filename = cursor.getString(cursor.getColumnIndex("filename"));
                String desc = cursor.getString(cursor.getColumnIndex("desc"));
                int cId = cursor.getInt(cursor.getColumnIndex("class_id"));
                String className = cursor.getString(cursor.getColumnIndex("class_name"));
                int displayIndex = cursor.getInt(cursor.getColumnIndex("display_index"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                long fileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
                int downloadId = cursor.getInt(cursor.getColumnIndex("download_id"));
                OfflineVideoItem item = new OfflineVideoItem(vId, name, mtId, resolution, filename, desc, cId,
                        className, displayIndex, url, fileSize, downloadId);
                // Each entry carries the current on-disk size of its file, as in findOfflineVideo.
                item.downloaded = fHandle.getFileSize(item.filename);
                list.put(item.resolution, item);
            }
        }
        cursor.close();
        db.close();

        return list;
    }

    /**
     * start_date is the current time in milliseconds. getNextDownload and getDownloadList order by
     * it. time starts at 0, and status at 0 (pending), which getNextDownload looks for.
     */
    public long addNewDownload(String name, String filename, int type, String type_dat, long itemId, String url, long fileSize) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("name", name);
        cv.put("filename", filename);
        cv.put("url", url);
        cv.put("type", type);
        cv.put("type_dat", type_dat);
        cv.put("item_id", itemId);
        cv.put("file_length", fileSize);
        cv.put("time", 0);
        cv.put("status", Constants.DL_PAUSE);
        cv.put("start_date", System.currentTimeMillis());

        // insert returns -1 on failure, in which case the dl_queue_order update below matches no
        // row.
        long id = db.insert("downloads", null, cv);

        // queue order starts as the new row id
        cv.clear();
        cv.put("dl_queue_order", id);
        // This runs on the same open database as the insert, before it is closed. A row with id 7
        // gets dl_queue_order 7.
        db.update("downloads", cv, "download_id"+"="+id, null);

        db.close();
        return id;
    }

    /**
     * Returns the number of rows changed, 0 when the id is unknown.
     */
    public int updateDownloadStatus(long dId, int status){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        int r = db.update("downloads", cv, "download_id"+"="+dId, null);
        db.close();
        return r;
    }

    /**
     * Returns null when no download has this id. The item is built from the current row by
     * getDownloadItem and carries the file's current on-disk size.
     */
    public DownloadItem getDownload(long dId){
        String Q = "SELECT * FROM "+ "downloads"+
                " WHERE "+ "download_id" + " = "+ dId +
                " ORDER BY " +"dl_queue_order"+ " ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(Q, null);
        if(cursor.getCount() == 0){
            cursor.close();
            db.close();
            return null;
        }
        cursor.moveToNext();
        DownloadItem item = getDownloadItem(cursor);
        item.downloaded = fHandle.getFileSize(item.filename);
        cursor.close();
        db.close();
        return item;
    }

    /**
     * The file is removed before the row, and the row is deleted whether or not the file deletion
     * succeeded. The linked offline_videos row is not touched here. Returns false at once when no
     * download has this id.
     */
    public boolean deleteDownload(long dId){
        DownloadItem item = getDownload(dId);
        if(item == null){
            return false;
        }
        // Toast.makeText needs a thread with a Looper, so this method is expected to run on the
        // main thread.
        if(fHandle.deleteFile(item.filename)){
            Toast.makeText(context, "File Deleted", Toast.LENGTH_LONG).show();
        } else{
            Toast.makeText(context, "Error Deleting File", Toast.LENGTH_LONG).show();
        }
        SQLiteDatabase db = this.getWritableDatabase();
        // The row is deleted by id after the file step, and the result reflects only this delete.
        int r = db.delete("downloads", "download_id"+"="+dId, null);
        db.close();
        return (r>0);
    }

    /**
     * Lists every download, oldest start_date first, each with the on-disk size of its file.
     */
    public ArrayList<DownloadItem> getDownloadList(){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + "downloads"
                + " ORDER BY " +"start_date"+ " ASC;";
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<DownloadItem> list = new ArrayList<>();

        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                // download_id and item_id are read with getInt and widened to long.
                long id = cursor.getInt(cursor.getColumnIndex("download_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String filename = cursor.getString(cursor.getColumnIndex("filename"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String type_dat = cursor.getString(cursor.getColumnIndex("type_dat"));
                long itemId = cursor.getInt(cursor.getColumnIndex("item_id"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                long fileLen = cursor.getLong(cursor.getColumnIndex("file_length"));
                int time = cursor.getInt(cursor.getColumnIndex("time"));
                long sDate = cursor.getLong(cursor.getColumnIndex("start_date"));
                long fDate = cursor.getLong(cursor.getColumnIndex("finish_date"));

                DownloadItem item = new DownloadItem(id, name, filename, url, type, type_dat, itemId, status, fileLen, time, sDate, fDate);
                item.downloaded = fHandle.getFileSize(item.filename);
                list.add(item);
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns every offline video sorted by class, then by display_index, without setting
     * downloaded; class_id sorts ascending by SQL default.
     */
    public ArrayList<OfflineVideoItem> getDownloadListByClass(){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + "offline_videos"
                + " ORDER BY " +"class_id"+","+"display_index"+ " ASC;";
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<OfflineVideoItem> list = new ArrayList<>();
        if(cursor.getCount() != 0){
            while(cursor.moveToNext()){
                int vId = cursor.getInt(cursor.getColumnIndex("video_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int materialId = cursor.getInt(cursor.getColumnIndex("material_id"));
                int resolution = cursor.getInt(cursor.getColumnIndex("resolution"));
                String filename = cursor.getString(cursor.getColumnIndex("filename"));
                String desc = cursor.getString(cursor.getColumnIndex("desc"));
                int cId = cursor.getInt(cursor.getColumnIndex("class_id"));
                String className = cursor.getString(cursor.getColumnIndex("class_name"));
                int displayIndex = cursor.getInt(cursor.getColumnIndex("display_index"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                long fileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
                int downloadId = cursor.getInt(cursor.getColumnIndex("download_id"));

                list.add(new OfflineVideoItem(vId, name, materialId, resolution, filename, desc, cId,
                        className, displayIndex, url, fileSize, downloadId));
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Picks the single oldest download whose status is 0, by start_date, or returns null when
     * there is none.
     */
    public DownloadItem getNextDownload(){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + "downloads"
                + " WHERE " +"status"+ " = "+ 0
                + " ORDER BY " +"start_date"+ " ASC LIMIT 1;";
        Cursor cursor = db.rawQuery(query, null);
        DownloadItem item = null;
        if(cursor.getCount() > 0){
            cursor.moveToNext();
            long id = cursor.getInt(cursor.getColumnIndex("download_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String filename = cursor.getString(cursor.getColumnIndex("filename"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String type_dat = cursor.getString(cursor.getColumnIndex("type_dat"));
            long itemId = cursor.getInt(cursor.getColumnIndex("item_id"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            long fileLen = cursor.getLong(cursor.getColumnIndex("file_length"));
            int time = cursor.getInt(cursor.getColumnIndex("time"));
            long sDate = cursor.getLong(cursor.getColumnIndex("start_date"));
            long fDate = cursor.getLong(cursor.getColumnIndex("finish_date"));

            item = new DownloadItem(id, name, filename, url, type, type_dat, itemId, status, fileLen, time, sDate, fDate);
            // The on-disk size lets the caller resume from the bytes already written.
            item.downloaded = fHandle.getFileSize(item.filename);
        }
        cursor.close();
        db.close();
        return item;
    }

    /**
     * Indexed by the resolution code stored in offline_videos, from 0 for "General Quality" up to
     * 5 for "1080P"; addNewOfflineVideo uses it to label the download row.
     */
    private final String RES_NAMES[] = new String[]{
        "General Quality",
        "240P",
        "360P",
        "480P",
        "720P",
        "1080P"
    };
}
