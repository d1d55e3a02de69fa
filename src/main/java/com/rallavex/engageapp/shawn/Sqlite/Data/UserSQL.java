package com.rallavex.engageapp.shawn.Sqlite.Data;

/**
 * A user's cached picture: its url and the downloaded image bytes, empty while not fetched.
 */
public class UserSQL {
    public int user_id;
    public String img_url;
    public byte[] imgBytes;

    public UserSQL(int user_id, String img_url, byte[] imgBytes) {
        this.user_id = user_id;
        this.img_url = img_url;
        this.imgBytes = imgBytes;
    }
}
