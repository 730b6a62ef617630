// Stand-in for the push SDK's client (no server): it logs each feedback report.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        Log.i("PushManager", "feedback " + taskid + " " + messageid + " " + actionid);
    }
}
