package com.quickblox.core.helper;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Stand-in for QuickBlox's com.quickblox.core.helper.StringifyArrayList (SDK 3.x): a list that
 * reads as its items joined by commas, as URLs and parameters take them.
 */
public class StringifyArrayList<T> extends ArrayList<T> {

    public String getItemsAsString() {
        return TextUtils.join(",", this);
    }
}
