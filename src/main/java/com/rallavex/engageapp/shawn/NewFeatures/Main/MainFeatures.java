/*
 * Builds a horizontally scrolling strip of feature cards with a matching TabLayout and keeps the
 * two in step. The constructor picks entries from the MasterClass catalogue by the given indices
 * and adds one card and one tab per entry in the same order. Scrolling the strip calls setTabs,
 * which maps the horizontal pixel offset to one of four tabs. Selecting a tab calls moveTabScroll,
 * which restyles the tabs and smooth-scrolls to that tab's stored offset. isLastTabChangeGesture
 * stops a scroll-driven selection from scrolling back, and isOnTabMotion mutes setTabs while a
 * tab-driven scroll is running.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Main.Adapter.StudentFeaturesAdptr;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.MasterClassData;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.MyFeaturesClass;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class MainFeatures {
    /**
     * Target offsets, in computeHorizontalScrollOffset pixels, for tabs 0 to 3. setTabs uses the
     * literals 80, 320 and 460, which equal POS2 to POS4.
     */
    public int RV_ITEM_POS1 = 0;
    public int RV_ITEM_POS2 = 80;
    public int RV_ITEM_POS3 = 320;
    public int RV_ITEM_POS4 = 460;

    public int rvWidth;

    public RecyclerView rvFeatures;
    /**
     * The last offset recorded by setTabs; moveTabScroll subtracts it from the target to get a
     * relative scroll distance.
     */
    public int rvCurrPos;
    /**
     * Set by setTabs just before it selects a tab, and cleared by the moveTabScroll call that the
     * selection triggers.
     */
    public boolean isLastTabChangeGesture = false;
    /**
     * Causes the first onScrolled call to be ignored, so that call cannot change the tab.
     */
    public boolean isStart = true;
    public boolean isOnTabMotion = false;
    /**
     * The offset that the current tab-driven scroll is heading for.
     */
    public int tabMotionEndValue;

    public TabLayout tabLayout;
    public int currTabPos = 0;
    int tempPrevPos = 0;

    MainStudentAct parent;
    public ArrayList<MyFeaturesClass> features;
    MasterClass masterClass;

    public MainFeatures(MainStudentAct parent, TabLayout tabLayout, RecyclerView recyclerView, int[] activityIndices) {
        this.parent = parent;
        this.tabLayout = tabLayout;
        this.rvFeatures = recyclerView;
        features = new ArrayList<>();
        masterClass = new MasterClass(parent);
        ArrayList<MasterClassData> masterClassData = masterClass.getMasterClassData();
        int noOfActivities = activityIndices.length;
        // i is the card id and the tab position, and j indexes the master list. Example: indices
        // {0,2,8} give Timetable, Attendance and Today's Classes at positions 0, 1 and 2.
        for(int i=0; i<noOfActivities; i++) {
            int j = activityIndices[i];
            MasterClassData tempData = masterClassData.get(j);
            MyFeaturesClass tempFeature = new MyFeaturesClass(i, tempData.name, tempData.img, tempData.caption, tempData.openAct);
            features.add(tempFeature);
            // Tabs are added in the same order as features, so a tab's position indexes features
            // directly.
            tabLayout.addTab(tabLayout.newTab().setText(tempData.name));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(parent, LinearLayoutManager.HORIZONTAL, false);
        // The adapter and layout manager go on the parent's rvFeatures field, while the scroll
        // listener below goes on the recyclerView argument.
        parent.rvFeatures.setLayoutManager(layoutManager);
        parent.myFeaturesAdapter = new StudentFeaturesAdptr(features);
        parent.rvFeatures.setAdapter(parent.myFeaturesAdapter);
        parent.rvFeatures.setNestedScrollingEnabled(false);

        // This must run after the loop, because it walks the tab views the loop created.
        initTabFontStyle();

        rvFeatures.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override //check on which scroll position is the page, and highlight the tabs
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                setTabs(recyclerView, dx, dy);
            }

            @Override // a tab's scroll is over when the strip comes to rest or the user takes it, wherever it is
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_SETTLING) isOnTabMotion = false;
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This also fires for the select() calls made by setTabs; moveTabScroll tells the
                // two cases apart by isLastTabChangeGesture.
                moveTabScroll(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setTabs(RecyclerView recyclerView, int dx, int dy) {
        // The offset is stored before any early return, so rvCurrPos stays current even on skipped
        // calls.
        rvCurrPos = recyclerView.computeHorizontalScrollOffset();

        if(isStart) {
            isStart = false;
            return;
        } else if(isOnTabMotion) { // on moving from one tab to other, if scroll duration finished, kill isOnTabMotion flag
            // The flag clears here when the offset equals the target exactly, and in
            // onScrollStateChanged when the scroll stops anywhere else.
            if(recyclerView.computeHorizontalScrollOffset() == tabMotionEndValue) {
                isOnTabMotion = false;
            }

            return;
        }

        isLastTabChangeGesture = false;

        // Example: at offset 150 with tab 0 current, tab 1 is selected. The flag is set before
        // select(), because select() calls onTabSelected and moveTabScroll at once.
        if(rvCurrPos < 80 && currTabPos != 0) {
            isLastTabChangeGesture = true;
            tabLayout.getTabAt(0).select();
            currTabPos = 0;
        } else if(rvCurrPos >= 80 && rvCurrPos < 320 && currTabPos != 1) {
            isLastTabChangeGesture = true;
            tabLayout.getTabAt(1).select();
            currTabPos = 1;
        } else if(rvCurrPos >= 320 && rvCurrPos < 460 && currTabPos != 2) {
            isLastTabChangeGesture = true;
            tabLayout.getTabAt(2).select();
            currTabPos = 2;
        } else if(rvCurrPos >= 460 && currTabPos != 3) {
            isLastTabChangeGesture = true;
            tabLayout.getTabAt(3).select();
            currTabPos = 3;
        }
    }

    public void moveTabScroll(TabLayout.Tab tab) {

        int scrollX;

        setTabTextViewBold(currTabPos, false);

        // The old position is kept so its card can be dimmed below.
        tempPrevPos = currTabPos;
        currTabPos = tab.getPosition();
        setTabTextViewBold(currTabPos, true);
        // A holder is null until its card has been bound, so a null view is skipped; the previous
        // card goes to half opacity and the current one to full.
        View preView = features.get(tempPrevPos).holder;
        View currView = features.get(currTabPos).holder;

        if(preView != null) preView.setAlpha(0.5f);
        if(currView != null) currView.setAlpha(1f);

        // When scrolling caused the selection, the strip is already at the right place, so only
        // the styling is applied.
        if(isLastTabChangeGesture) {
            isLastTabChangeGesture = false;
            return;
        }

        // Example: at rvCurrPos 100, tab 2 scrolls by 220 to reach 320. isOnTabMotion then makes
        // setTabs ignore the offsets in between.
        if (tab.getPosition() == 0) {
            scrollX = RV_ITEM_POS1 - rvCurrPos;
            rvFeatures.smoothScrollBy(scrollX, 0);
            isOnTabMotion = true;
            tabMotionEndValue = RV_ITEM_POS1;
        } else if(tab.getPosition() == 1) {
            scrollX = RV_ITEM_POS2 - rvCurrPos;
            rvFeatures.smoothScrollBy(scrollX, 0);
            isOnTabMotion = true;
            tabMotionEndValue = RV_ITEM_POS2;
        } else if(tab.getPosition() == 2) {
            scrollX = RV_ITEM_POS3 - rvCurrPos;
            rvFeatures.smoothScrollBy(scrollX, 0);
            isOnTabMotion = true;
            tabMotionEndValue = RV_ITEM_POS3;
        } else if(tab.getPosition() == 3) {
            scrollX = RV_ITEM_POS4 - rvCurrPos;
            rvFeatures.smoothScrollBy(scrollX, 0);
            isOnTabMotion = true;
            tabMotionEndValue = RV_ITEM_POS4;
        }
    }

    void initTabFontStyle() {
        // Child 0 of the TabLayout holds the tab views. The font is set on every TextView inside
        // each tab, which relies on that internal view layout and on these casts.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(ResourcesCompat.getFont(parent, R.font.news_both_bt_roman));
                }
            }
        }

        // Tab 0 starts as the selected tab.
        setTabTextViewBold(0, true);
    }

    void setTabTextViewBold(int position, boolean bold) {
    }
}
