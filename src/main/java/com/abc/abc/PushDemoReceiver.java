/*
 * Receives push broadcasts and parses the byte payload as JSON. If a window view has been set, it
 * shows the title and content there, then passes title, content, url, subtype and the task and
 * message ids to each registered listener.
 */
package com.abc.abc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

    public static WindowView MainWindowView;

    public interface NotificationListener {
        void onNotificationReceive(String title, String content, String srcurl, String subtype, PushModel pushModel);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject json;
        try {
            // Without a payload, getByteArrayExtra yields null and the String constructor throws,
            // so such a push is dropped just like bad JSON.
            json = new JSONObject(new String(intent.getByteArrayExtra("payload")));
        } catch (Exception e) { // no payload, or not JSON
            Log.w("PushDemoReceiver", "push dropped", e);
            return;
        }
        String title = json.optString("title");
        String content = json.optString("content");
        if (MainWindowView != null) {
            MainWindowView.setText(title + "\n" + content);
            MainWindowView.setVisibility(View.VISIBLE);
        }
        // The ids come from intent extras rather than the JSON, and either may be null.
        PushModel pushModel = new PushModel(intent.getStringExtra("taskid"), intent.getStringExtra("messageid"));
        for (NotificationListener listener : ListenerManager.notificationListener) {
            listener.onNotificationReceive(title, content, json.optString("url"), json.optString("subtype"), pushModel);
        }
    }
}
