package com.rallavex.engageapp.shawn.NewFeatures.Base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.FCMService.FirebaseHelper;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.MainData;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.util.AnimationUtil;

import java.util.ArrayList;

/**
 * The views every screen shares, from the layout parts each activity layout includes under its
 * rlActivity: the top bar (layout/toolbar_top), the bottom bar (layout/toolbar_bottom) and the
 * blocking loader (layout/loader_block). The views are bound when the content view is set.
 * An activity layout is a RelativeLayout @id/rlActivity holding the screen's own @id/rlData
 * first, then the three includes in that order (the loader last, over everything; it shows until
 * the screen calls loaderHide). A web screen puts its @id/webView and @id/rlWvLoader in rlData.
 *
 * A screen picks its bars with setTopBarType / setBtmNavType (through BaseActivity.initTopToolbar)
 * and moves them with animateToolbars, which hands its nextStep back to the screen's
 * ToolbarCallback when the bars have arrived. Back, from the bar or the device, goes to
 * ToolbarCallback.callback_onBackClicked.
 */
public abstract class Toolbars extends AppCompatActivity {

    // Top bar types (setTopBarType).
    /** The main page's bar: its contents show only once the page is scrolled (setMainPageToolBarHidden). */
    public static final int HIDDEN_TOOLBAR = 1;
    /** No bar, its place kept; as the top type of animateToolbars: the top bar does not move. */
    public static final int NONE_HIDDEN = 2;
    /** No bar and no place for it. */
    public static final int NONE_GONE = 3;
    /** Back button and title. */
    public static final int SIMPLE_TOOLBAR = 4;
    /** Back button, title and help button. */
    public static final int HELP_TOOLBAR = 5;

    // Top animations (animateToolbars): the bar stays, its title and buttons move.
    /** Comes in moving left (from the right edge). */
    public static final int KEEP_TOOLBAR_FLY_LEFT_IN = 11;
    /** Goes out moving left. */
    public static final int KEEP_TOOLBAR_FLY_LEFT_OUT = 12;
    /** Comes in moving right (from the left edge). */
    public static final int KEEP_TOOLBAR_FLY_RIGHT_IN = 13;
    /** Goes out moving right. */
    public static final int KEEP_TOOLBAR_FLY_RIGHT_OUT = 14;
    /** Drops down into place. */
    public static final int KEEP_TOOLBAR_DROP_DOWN = 15;

    // Bottom bar types (setBtmNavType) and animations (animateToolbars).
    /** No bottom bar; as an animation: the bottom bar does not move. */
    public static final int BTM_NONE = 20;
    /** Fades in while flying up from below the screen. */
    public static final int BTM_FADE_IN_FLY_UP = 21;
    /** Flies up from below the screen. */
    public static final int BTM_KEEP_FLY_UP = 22;
    /** Flies down out of the screen. */
    public static final int BTM_KEEP_FLY_DOWN = 23;
    /** Shown in place, without moving. */
    public static final int BTM_KEEP_NO_ANIM = 24;

    private static final long BAR_ANIM_MS = 350;
    private static final long LOADER_ANIM_MS = 200;
    private static final int BAR_HEIGHT_DP = 50;
    private static final int BTM_NAV_HEIGHT_DP = 56;

    public SharedPrefs sharedPrefs;
    public FirebaseHelper pusher;
    public int screenWidth;

    // top bar
    public View rlMainBar, ivBack, ivHelp, rlOptions, llSettings, rlNote, rlMsg;
    public TextView tvToolbarName, tvNoteCnt, tvMsgCnt;
    // bottom bar
    public RecyclerView rvBtmNav;
    // blocking loader
    public View rlLoader;
    public TextView tvLoaderMsg;

    protected ToolbarCallback toolbarCallback;
    protected int topBarType = NONE_GONE;
    protected int btmNavType = BTM_NONE;

    // the page a web screen joined to its native side (setAndroidParent)
    protected Activity androidParent;
    protected WebView androidWebView;

    private final AnimationUtil barAnimUtil = new AnimationUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPrefs = SharedPrefs.getInstance();
        pusher = FirebaseHelper.getInstance();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        bindBars(getWindow().getDecorView());
    }

    private void bindBars(View root) {
        rlMainBar = root.findViewById(R.id.rlMainBar);
        ivBack = root.findViewById(R.id.ivBack);
        tvToolbarName = root.findViewById(R.id.tvToolbarName);
        ivHelp = root.findViewById(R.id.ivHelp);
        rlOptions = root.findViewById(R.id.rlOptions);
        llSettings = root.findViewById(R.id.llSettings);
        rlNote = root.findViewById(R.id.rlNote);
        rlMsg = root.findViewById(R.id.rlMsg);
        tvNoteCnt = root.findViewById(R.id.tvNoteCnt);
        tvMsgCnt = root.findViewById(R.id.tvMsgCnt);
        rvBtmNav = root.findViewById(R.id.rvBtmNav);
        rlLoader = root.findViewById(R.id.rlLoader);
        tvLoaderMsg = root.findViewById(R.id.tvLoaderMsg);
    }

    // ------ TOP BAR ------

    /**
     * Binds the bars found under rlActivity, shows the top bar of the given type with the title,
     * and takes parent as the receiver of the toolbar callbacks.
     */
    public void setTopBarType(ToolbarCallback parent, ViewGroup rlActivity, int type, String title) {
        toolbarCallback = parent;
        topBarType = type;
        if (rlActivity != null) {
            bindBars(rlActivity);
        }
        if (rlMainBar == null) {
            return;
        }
        tvToolbarName.setText(title);
        if (type == NONE_GONE) {
            rlMainBar.setVisibility(View.GONE);
        } else if (type == NONE_HIDDEN) {
            rlMainBar.setVisibility(View.INVISIBLE);
        } else if (type == HIDDEN_TOOLBAR) {
            initMainPageToolbar();
            setMainPageToolBarHidden(true);
        } else {
            rlMainBar.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
            ivHelp.setVisibility(type == HELP_TOOLBAR ? View.VISIBLE : View.GONE);
            rlOptions.setVisibility(View.GONE);
            llSettings.setVisibility(View.GONE);
        }
    }

    /**
     * The main page's bar: no back or help button; the settings, note and message buttons.
     */
    public void initMainPageToolbar() {
        rlMainBar.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.GONE);
        ivHelp.setVisibility(View.GONE);
        rlOptions.setVisibility(View.VISIBLE);
        llSettings.setVisibility(View.VISIBLE);
    }

    /**
     * Hides (alpha 0) or shows the main page bar's title and buttons; a shown bar gets its full
     * background back.
     */
    public void setMainPageToolBarHidden(boolean hidden) {
        float alpha = hidden ? 0f : 1f;
        tvToolbarName.setAlpha(alpha);
        rlOptions.setAlpha(alpha);
        if (!hidden) {
            setMainBarBackAlpha(1f);
        }
    }

    /**
     * Alpha (0 to 1) of the top bar's background.
     */
    public void setMainBarBackAlpha(float alpha) {
        if (rlMainBar.getBackground() == null) {
            rlMainBar.setBackgroundResource(R.drawable.view_shadow_bottom);
        }
        rlMainBar.getBackground().mutate().setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
    }

    /**
     * Puts the main page's counts on the bar's note and message buttons and on the page's own
     * (tvNoteCntMain, tvMsgCntMain); a count of 0 hides its badge.
     */
    public void setMainCounts(Activity page, MainData mainData) {
        setCount(tvNoteCnt, mainData.num_notifications);
        setCount(tvMsgCnt, mainData.num_messages);
        setCount((TextView) page.findViewById(R.id.tvNoteCntMain), mainData.num_notifications);
        setCount((TextView) page.findViewById(R.id.tvMsgCntMain), mainData.num_messages);
    }

    private void setCount(TextView tvCount, int count) {
        if (tvCount == null) {
            return;
        }
        tvCount.setText(String.valueOf(count));
        tvCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins a web page to its screen: the screen (page) and the web view showing it.
     */
    public void setAndroidParent(Activity page, WebView webView) {
        androidParent = page;
        androidWebView = webView;
    }

    // ------ BACK ------

    /**
     * The bar's back button (android:onClick in layout/toolbar_top).
     */
    public void goBack(View view) {
        if (toolbarCallback != null) {
            toolbarCallback.callback_onBackClicked();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (toolbarCallback != null) {
            toolbarCallback.callback_onBackClicked();
        } else {
            super.onBackPressed();
        }
    }

    // ------ BOTTOM BAR ------

    /**
     * Fills the bottom bar with the entries of the string array btmNavActive; BTM_NONE removes it.
     * A bar that is to fly up starts out below the screen.
     */
    public void setBtmNavType(RecyclerView btmNav, int type, int btmNavActive) {
        btmNavType = type;
        if (btmNav == null) {
            return;
        }
        if (type == BTM_NONE) {
            btmNav.setVisibility(View.GONE);
            return;
        }
        String[] items = getResources().getStringArray(btmNavActive);
        btmNav.setLayoutManager(new GridLayoutManager(this, Math.max(1, items.length)));
        btmNav.setAdapter(new BtmNavAdapter(items));
        btmNav.setVisibility(View.VISIBLE);
        if (type == BTM_FADE_IN_FLY_UP || type == BTM_KEEP_FLY_UP) {
            btmNav.setTranslationY(btmNavHeight());
        }
    }

    private static class BtmNavAdapter extends RecyclerView.Adapter<BtmNavAdapter.Holder> {
        private final String[] items;

        BtmNavAdapter(String[] items) {
            this.items = items;
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView tvItem;

            Holder(View view) {
                super(view);
                tvItem = view.findViewById(R.id.tvBtmNavItem);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_btm_nav, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.tvItem.setText(items[position]);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }

    // ------ BAR ANIMATIONS ------

    /**
     * Moves the top bar's contents (top, a KEEP_TOOLBAR_* type) and the bottom bar (btm, a BTM_*
     * type) after delay ms; when both have arrived, nextStep goes to
     * ToolbarCallback.callback_from_toolbar. Other types leave that bar as it is. The settings
     * button (faint while a home starts) fades in to full alpha.
     */
    public void animateToolbars(int top, int btm, final int nextStep, int delay) {
        ArrayList<Animator> anims = new ArrayList<>();
        if (rlMainBar != null) {
            anims.add(barAnimUtil.oaHelper(llSettings, "alpha", llSettings.getAlpha(), 1, BAR_ANIM_MS, 0, AnimationUtil.di));
            View[] moving = {tvToolbarName, ivHelp, rlOptions};
            float barHeight = Math.max(rlMainBar.getHeight(), dpToPx(BAR_HEIGHT_DP));
            for (View view : moving) {
                view.setTranslationX(0);
                view.setTranslationY(0);
                if (top == KEEP_TOOLBAR_FLY_LEFT_IN) {
                    anims.add(barAnimUtil.oaHelper(view, "translationX", screenWidth, 0, BAR_ANIM_MS, 0, AnimationUtil.di));
                } else if (top == KEEP_TOOLBAR_FLY_RIGHT_IN) {
                    anims.add(barAnimUtil.oaHelper(view, "translationX", -screenWidth, 0, BAR_ANIM_MS, 0, AnimationUtil.di));
                } else if (top == KEEP_TOOLBAR_FLY_LEFT_OUT) {
                    anims.add(barAnimUtil.oaHelper(view, "translationX", 0, -screenWidth, BAR_ANIM_MS, 0, AnimationUtil.adi));
                } else if (top == KEEP_TOOLBAR_FLY_RIGHT_OUT) {
                    anims.add(barAnimUtil.oaHelper(view, "translationX", 0, screenWidth, BAR_ANIM_MS, 0, AnimationUtil.adi));
                } else if (top == KEEP_TOOLBAR_DROP_DOWN) {
                    anims.add(barAnimUtil.oaHelper(view, "translationY", -barHeight, 0, BAR_ANIM_MS, 0, AnimationUtil.di));
                }
            }
        }
        if (rvBtmNav != null && btmNavType != BTM_NONE) {
            float height = btmNavHeight();
            if (btm == BTM_FADE_IN_FLY_UP) {
                anims.add(barAnimUtil.oaHelper(rvBtmNav, "alpha", 0, 1, BAR_ANIM_MS, 0, AnimationUtil.di));
                anims.add(barAnimUtil.oaHelper(rvBtmNav, "translationY", height, 0, BAR_ANIM_MS, 0, AnimationUtil.di));
            } else if (btm == BTM_KEEP_FLY_UP) {
                rvBtmNav.setAlpha(1);
                anims.add(barAnimUtil.oaHelper(rvBtmNav, "translationY", height, 0, BAR_ANIM_MS, 0, AnimationUtil.di));
            } else if (btm == BTM_KEEP_FLY_DOWN) {
                anims.add(barAnimUtil.oaHelper(rvBtmNav, "translationY", 0, height, BAR_ANIM_MS, 0, AnimationUtil.adi));
            } else if (btm == BTM_KEEP_NO_ANIM) {
                rvBtmNav.setAlpha(1);
                rvBtmNav.setTranslationY(0);
            }
        }
        if (anims.isEmpty()) {
            anims.add(ValueAnimator.ofFloat(0, 1).setDuration(0));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anims);
        animatorSet.setStartDelay(delay);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ToolbarCallback callback = toolbarCallback != null ? toolbarCallback
                        : (Toolbars.this instanceof ToolbarCallback ? (ToolbarCallback) Toolbars.this : null);
                if (callback != null) {
                    callback.callback_from_toolbar(nextStep);
                }
            }
        });
        animatorSet.start();
    }

    private float btmNavHeight() {
        return Math.max(rvBtmNav.getHeight(), dpToPx(BTM_NAV_HEIGHT_DP));
    }

    private float dpToPx(int dp) {
        return StaticHelperFunctions.convertDpToPx(dp, getResources().getDisplayMetrics().density);
    }

    // ------ LOADER ------

    /**
     * Covers the screen with the loader, blocking touches, with no message.
     */
    public void loaderShowBlock() {
        loaderShowBlock(true, false, null);
    }

    /**
     * Shows the loader: block stops touches from reaching the screen below, anim fades it in, and
     * msg (if any) is shown under the spinner.
     */
    public void loaderShowBlock(boolean block, boolean anim, String msg) {
        if (rlLoader == null) {
            return;
        }
        rlLoader.animate().cancel();
        rlLoader.animate().setListener(null);
        rlLoader.setClickable(block);
        if (msg == null || msg.isEmpty()) {
            tvLoaderMsg.setVisibility(View.GONE);
        } else {
            tvLoaderMsg.setText(msg);
            tvLoaderMsg.setVisibility(View.VISIBLE);
        }
        rlLoader.setVisibility(View.VISIBLE);
        if (anim) {
            rlLoader.setAlpha(0f);
            rlLoader.animate().alpha(1f).setDuration(LOADER_ANIM_MS).start();
        } else {
            rlLoader.setAlpha(1f);
        }
    }

    /**
     * Fades the loader out.
     */
    public void loaderHide() {
        if (rlLoader == null) {
            return;
        }
        rlLoader.animate().cancel();
        rlLoader.animate().alpha(0f).setDuration(LOADER_ANIM_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rlLoader.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Removes the loader at once.
     */
    public void loaderHideNonAnim() {
        if (rlLoader == null) {
            return;
        }
        rlLoader.animate().cancel();
        rlLoader.setVisibility(View.GONE);
    }
}
