package com.rallavex.engageapp.shawn.NewFeatures.Main.data;

/**
 * The main page's counters from getMainPageNotifications: unread announcements (notes) and
 * unread messages, shown by Toolbars.setMainCounts.
 */
public class MainData {
    public int num_notifications;
    public int num_messages;
}
