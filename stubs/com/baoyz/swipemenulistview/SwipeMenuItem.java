// Replacement for the swipe-menu list library (com.baoyz.swipemenulistview): one menu button, its
// width in px, icon and background.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    private int mWidth;
    private int mIcon;
    private int mBackground;

    /**
     * The context is ignored here, while the library's item keeps it to load its icon and
     * background from resources.
     */
    public SwipeMenuItem(Context context) {
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }

    public int getBackground() {
        return mBackground;
    }

    public void setBackground(int resId) {
        mBackground = resId;
    }
}
