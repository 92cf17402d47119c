package com.dordavio.camera.ui.view.headsup;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

/**
 * One in-app banner notification, shown by HeadsUpManager. It carries the usual notification
 * fields and, optionally, a custom view that replaces the default title/text banner.
 */
public class HeadsUp {

    private CharSequence title;
    private CharSequence text;
    private PendingIntent contentIntent;
    private int defaults;
    private View customView;

    private HeadsUp() {
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    CharSequence getTitle() {
        return title;
    }

    CharSequence getText() {
        return text;
    }

    PendingIntent getContentIntent() {
        return contentIntent;
    }

    View getCustomView() {
        return customView;
    }

    boolean playsSound() {
        return (defaults & Notification.DEFAULT_SOUND) != 0;
    }

    public static class Builder {
        private final HeadsUp headsUp;

        public Builder(Context context) {
            headsUp = new HeadsUp();
        }

        public Builder setContentTitle(CharSequence title) {
            headsUp.title = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            headsUp.text = text;
            return this;
        }

        /**
         * Kept for parity with notification builders; banners show no icon.
         */
        public Builder setSmallIcon(int icon) {
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            headsUp.contentIntent = intent;
            return this;
        }

        /**
         * Notification.DEFAULT_SOUND plays the default notification sound when shown.
         */
        public Builder setDefaults(int defaults) {
            headsUp.defaults = defaults;
            return this;
        }

        public HeadsUp buildHeadUp() {
            return headsUp;
        }
    }
}
