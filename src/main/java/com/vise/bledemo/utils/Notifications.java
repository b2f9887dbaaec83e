/*
 * Lazily creates one shared instance on first call and hands it out after that. Its public field
 * holds a progress notification id, 1 by default.
 */
package com.vise.bledemo.utils;

public class Notifications {

    public int NOTIFICATION_PROGRESS = 1;

    private static Notifications notifications;

    //单例
    public static Notifications getInstance() {
        if (notifications == null) {
            notifications = new Notifications();
        }
        return notifications;
    }
}
