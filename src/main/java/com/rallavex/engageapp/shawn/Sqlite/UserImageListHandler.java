/*
 * Checks a list of users against stored rows of user ids and image URLs, then adds missing users,
 * updates changed URLs and queues image downloads. It reuses stored image bytes where they are
 * still current. It returns the caller's own list, changed in place. Download callbacks come back
 * to this object: progress is passed straight to the caller, and a completed image is saved to the
 * table first. The users and parent fields are set on each getUsers call and read later by the
 * callbacks.
 */
package com.rallavex.engageapp.shawn.Sqlite;

import android.content.Context;

import com.rallavex.engageapp.shawn.NewUtils.ImgListDLCallback;
import com.rallavex.engageapp.shawn.NewUtils.ImgListDLItem;
import com.rallavex.engageapp.shawn.NewUtils.ImgListDownloader;
import com.rallavex.engageapp.shawn.Sqlite.Data.UserSQL;

import java.util.ArrayList;

public class UserImageListHandler extends UserImageTable implements ImgListDLCallback  {


    /**
     * Receives the forwarded progress and completion callbacks; it is replaced on every getUsers
     * call.
     */
    ImgListDLCallback parent;
    /**
     * The list from the latest getUsers call; download ids are positions in this list.
     */
    ArrayList<UserSQL> users;

    public UserImageListHandler(Context context) {
        super(context);
    }

    /**
     * Returns the same list object it is given, with imgBytes filled in where possible. Empty
     * input returns a new empty list and runs no query and no download.
     */
    public ArrayList<UserSQL> getUsers(ArrayList<UserSQL> usersInput, ImgListDLCallback imgListDLCallback) {
        users = usersInput;
        parent = imgListDLCallback;
        int len = users.size();
        if(len == 0) {
            return new ArrayList<>();
        }
        // keep the query result in the same order as the input list
        String sort_qry = " ORDER BY CASE user_id ";
        String ids = "";
        UserSQL userSQL;
        for(int i = 0; i < len; i++) {
            if (i != 0) {
                ids += ",";
            }
            userSQL = users.get(i);
            ids += String.valueOf(userSQL.user_id);
            // For ids 42 and 7 this builds "WHEN '42' THEN 0" and "WHEN '7' THEN 1", while ids
            // becomes "42,7".
            sort_qry += "WHEN '"+ userSQL.user_id +"' THEN " + i + "\n";
        }
        sort_qry += "END";
        ArrayList<UserSQL> dbUsers = searchByIds(ids, sort_qry);

        ArrayList<UserSQL> newUsers = new ArrayList<>();
        ArrayList<UserSQL> updateUsers = new ArrayList<>();
        ArrayList<ImgListDLItem> needImages = new ArrayList<>();

        // i walks the input and k walks the stored rows. The merge needs the rows to come back as
        // an in-order subsequence of the input.
        int dbUsersLen = dbUsers.size(), i = 0, k = 0;
        UserSQL newUser, dbUser;

        while(i < len) {

            newUser = users.get(i);

            // Once every row that came back is matched, the users left have no row yet, so they
            // are new and queued for download.
            if(k >= dbUsersLen) {
                newUsers.add(newUser);  //add for insertion
                needImages.add(new ImgListDLItem(i, newUser.img_url)); //add for DL
                i++;
                continue;
            }

            dbUser = dbUsers.get(k);

            // Only a match moves k forward; any other input user is treated as new.
            if(dbUser.user_id  == newUser.user_id) {

                // A stored row with no URL counts as having no image. An empty new URL then gets
                // empty bytes and no download, so newUser.img_url must not be null.
                if(dbUser.img_url == null) {
                    if(newUser.img_url.isEmpty()) {
                        users.get(i).imgBytes = new byte[0];
                    }
                    else {
                        updateUsers.add(newUser);  //add for update
                        needImages.add(new ImgListDLItem(i, newUser.img_url)); //add for DL
                    }
                }
                else {

                    //proper state
                    if(dbUser.img_url.equals(newUser.img_url) && dbUser.imgBytes.length != 0) {
                        users.get(i).imgBytes = dbUser.imgBytes;
                    }

                    //update user
                    else if (!dbUser.img_url.equals(newUser.img_url)) {
                        updateUsers.add(newUser);  //add for update
                        needImages.add(new ImgListDLItem(i, newUser.img_url)); //add for DL
                    }

                    //needs to dwnld
                    else {
                        needImages.add(new ImgListDLItem(i, newUser.img_url)); //add for DL
                        users.get(i).imgBytes = new byte[0];
                    }

                }
                k++;
            }

            //not in db - new user
            else {
                newUsers.add(newUser);  //add for insertion
                needImages.add(new ImgListDLItem(i, newUser.img_url)); //add for DL
            }

            i++;
        }



        // Rows are written before downloads begin, so updateUserImg in the completion callback has
        // a row to update.
        addUsersToSQLite(newUsers);
        needUpdateUsers(updateUsers);
        //start DL
        new ImgListDownloader(this, 1, needImages);
        // Returned before any download finishes; users still waiting for an image get bytes only
        // through parent's completion callback.
        return users;
    }


    private int addUsersToSQLite(ArrayList<UserSQL> newUsers) {
        int len = newUsers.size();
        UserSQL user;
        int count = 0;
        for(int i = 0; i < len; i++) {
            user = newUsers.get(i);
            // Rows where addNewUser returns -1 are not counted; getUsers ignores the count.
            if(addNewUser(user.user_id, user.img_url) != -1) {
                count++;
            }
        }
        return count;
    }

    private int needUpdateUsers(ArrayList<UserSQL> users) {
        int len = users.size();
        UserSQL user;
        for(int i = 0; i < len; i++) {
            user = users.get(i);
            // The new URL is saved with an empty image, so the old picture is not shown for the
            // new URL.
            updateRecord(user.user_id, user.img_url, new byte[0]);
        }
        return 0;
    }

    @Override
    public void imgDLProgressCallback(int downloadID, int progress, int total) {
        parent.imgDLProgressCallback(downloadID, progress, total);
    }

    /**
     * An empty result is neither stored nor passed on, so parent gets no completion call for that
     * user.
     */
    @Override
    public void imgDLCompleteCallback(int downloadID, byte[] bytes) {
        UserSQL item = users.get(downloadID);
        if (bytes.length != 0) {
            //update sqlite here
            updateUserImg(item.user_id, bytes);

            parent.imgDLCompleteCallback(downloadID, bytes);
        }
    }


}
