package com.rallavex.engageapp.shawn.NewFeatures.Main.data;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A feature shown on the student home's strip, at position index. holder is the row's view,
 * which StudentFeaturesAdptr sets when it binds the row (null until then).
 */
public class MyFeaturesClass {
    public int index;
    public String name;
    public Bitmap img;
    public String caption;
    public Class openAct;
    public View holder;

    public MyFeaturesClass(int index, String name, Bitmap img, String caption, Class openAct) {
        this.index = index;
        this.name = name;
        this.img = img;
        this.caption = caption;
        this.openAct = openAct;
    }
}
