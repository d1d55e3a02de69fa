/*
 * Checks that UserImageListHandler returns cached user pictures in the order asked for, both from
 * searchByIds with a caller-given ORDER BY clause and from getUsers. It also checks that an
 * uncached user among cached ones gets a row of its own without changing the others. The callback
 * fails the test on any download call, so every picture here must come from the cache.
 */
package com.rallavex.engageapp.shawn.Sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.rallavex.engageapp.shawn.NewUtils.ImgListDLCallback;
import com.rallavex.engageapp.shawn.Sqlite.Data.UserSQL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserImageListHandlerTest {

    /**
     * Both callbacks throw, turning any attempt to download a picture into a test failure.
     */
    private final ImgListDLCallback noDownloads = new ImgListDLCallback() {
        @Override
        public void imgDLProgressCallback(int downloadID, int progress, int total) {
            throw new AssertionError("no download expected");
        }

        @Override
        public void imgDLCompleteCallback(int downloadID, byte[] bytes) {
            throw new AssertionError("no download expected");
        }
    };

    @Test
    public void cachedPicturesComeBackInTheOrderAsked() {
        UserImageListHandler handler = new UserImageListHandler(RuntimeEnvironment.getApplication());
        for (int id = 1; id <= 3; id++) {
            // Each user's cached picture is the two bytes {id, 9}, so a returned picture shows
            // which user it belongs to.
            handler.addNewUser(id, "u" + id + ".png");
            handler.updateUserImg(id, new byte[]{(byte) id, 9});
        }

        // The ids go in as one comma-separated string. The CASE clause ranks 3, 1 and 2 as 0, 1
        // and 2, so the rows come back in that order; without an ORDER BY, SQLite promises no
        // order.
        ArrayList<UserSQL> dbUsers = handler.searchByIds("3,1,2", " ORDER BY CASE user_id WHEN '3' THEN 0\nWHEN '1' THEN 1\nWHEN '2' THEN 2\nEND");
        assertEquals(3, dbUsers.get(0).user_id);
        assertEquals(2, dbUsers.get(2).user_id);

        ArrayList<UserSQL> asked = new ArrayList<>(Arrays.asList(
                new UserSQL(3, "u3.png", null), new UserSQL(1, "u1.png", null), new UserSQL(2, "u2.png", null)));
        // The asked entries carry no bytes; getUsers fills imgBytes from the cache and keeps the
        // order of the list it was given.
        ArrayList<UserSQL> users = handler.getUsers(asked, noDownloads);
        assertArrayEquals(new byte[]{3, 9}, users.get(0).imgBytes);
        assertArrayEquals(new byte[]{1, 9}, users.get(1).imgBytes);
        assertArrayEquals(new byte[]{2, 9}, users.get(2).imgBytes);

        // a user not yet cached among cached ones: the others keep their rows and pictures
        asked = new ArrayList<>(Arrays.asList(
                new UserSQL(1, "u1.png", null), new UserSQL(4, "", null), new UserSQL(2, "u2.png", null)));
        // User 4 has an empty picture name and no cached row, yet no download is attempted.
        users = handler.getUsers(asked, noDownloads);
        assertArrayEquals(new byte[]{1, 9}, users.get(0).imgBytes);
        assertArrayEquals(new byte[]{2, 9}, users.get(2).imgBytes);
        // getUsers has added a row for user 4 while users 1 and 2 keep their pictures.
        assertEquals(1, handler.searchByIds("4", "").size());
    }
}
