package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's SDK, which is not rebuilt here: it logs each event's id and
 * value under the tag below, so that a report can be seen.
 */
public class MobclickAgent {

    public static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId, String value) {
        Log.i(TAG, eventId + "=" + value);
    }
}
