// Stand-in for the push SDK's client (no server): it checks and logs each feedback report.
package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        boolean ok = !TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(messageid)
                && actionid >= 90001 && actionid <= 90999;
        Log.i("PushManager", "feedback " + taskid + " " + messageid + " " + actionid + (ok ? "" : " refused"));
        return ok;
    }
}
