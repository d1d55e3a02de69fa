package com.rallavex.engageapp.shawn.NewFeatures.Main.data;

import android.graphics.Bitmap;

/**
 * One entry of MasterClass, the catalogue of the student home's features: its name, icon and
 * caption, and the screen it opens (null for one that opens none, such as "Rate Us").
 */
public class MasterClassData {
    public String name;
    public Bitmap img;
    public String caption;
    public Class openAct;

    public MasterClassData(String name, Bitmap img, String caption, Class openAct) {
        this.name = name;
        this.img = img;
        this.caption = caption;
        this.openAct = openAct;
    }

    public MasterClassData(String name, Bitmap img, String caption) {
        this(name, img, caption, null);
    }
}
