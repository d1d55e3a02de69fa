/*
 * Answer to the lookup of users for picture capture: BasePacket's fields plus the user list, each
 * a UserPicture.
 */
package com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Lookup.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * getUsersForImgCapture: the users found, with their pictures.
 */
public class ClassUsersPkt extends BasePacket {
    private ArrayList<UserPicture> userList;

    public ArrayList<UserPicture> getUserList() {
        return userList;
    }
}
