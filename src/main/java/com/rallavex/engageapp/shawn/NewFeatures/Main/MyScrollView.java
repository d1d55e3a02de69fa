package com.rallavex.engageapp.shawn.NewFeatures.Main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The student home's scroll view: tells its listener of every scroll, so that the header fades
 * and the main bar shows as the page scrolls.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollViewListener {
        void onScrollChanged(MyScrollView v, int l, int t, int oldl, int oldt);
    }

    private OnScrollViewListener onScrollViewListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        onScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollViewListener != null) {
            onScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
