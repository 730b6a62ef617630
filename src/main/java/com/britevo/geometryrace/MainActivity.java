/*
 * Hosts the Unity player as the game's activity, checks the app's own signing certificates, keeps
 * the screen in immersive full-screen mode and turns push messages into system notifications.
 * onCreate runs the signature check first, then starts the push SDK and hands a new WindowView to
 * PushDemoReceiver, then registers this activity in ListenerManager's shared listener list, which
 * onDestroy leaves again. Push messages reach showNotification through onNotificationReceive.
 * Immersive mode is reapplied on resume, when focus returns and half a second after a volume key
 * press.
 */
package com.britevo.geometryrace;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.abc.abc.ClickReceiver;
import com.abc.abc.ListenerManager;
import com.abc.abc.PushDemoReceiver;
import com.abc.abc.PushModel;
import com.abc.abc.WindowView;
import com.abc.abc.util.Util;
import com.igexin.sdk.PushManager;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class MainActivity extends UnityPlayerActivity implements PushDemoReceiver.NotificationListener {

    /**
     * Static, so each newly created activity replaces the previous view here; setView also copies
     * it into PushDemoReceiver.
     */
    public static WindowView windowView;
    /**
     * Posted by onKeyDown through mHandler so the bars are hidden again after the volume keys
     * bring them back.
     */
    private Runnable resetImmersive = new Runnable() {

        @SuppressLint("NewApi")
        @Override
        public void run() {
            GoImmersive();

        }
    };
    /**
     * Created during field initialization on the main thread, so posted runnables run on that
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Each signature string must contain the fixed hex prefix; the first one that does not kills
     * this process. If the package lookup throws, the error is only printed and startup continues.
     */
    private void checkSignature() {
        String sig = "3082034930820231a00302010202045153e98c300d06092a864886f70d01010b05003054310c300a060355040613034348";
        PackageInfo packageInfo;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            for (Signature sign : signs) {
                if (sign.toCharsString().contains(sig)) {
                    continue;
                } else {
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                    break;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the push SDK starts or the listener registers, so a failing check stops the
        // process before either happens.
        checkSignature();
        setView();
        registNotification();
    }

    public void setView() {
        PushManager.getInstance().initialize(this.getApplicationContext());

        windowView = new WindowView(this);

        // 需要设置给接口

        PushDemoReceiver.MainWindowView = windowView;// 接收到消息时用于显示
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();


        GoImmersive();
    }

    @SuppressLint("NewApi")
    private void GoImmersive() {
        //for new api versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Sticky immersive lets the user swipe the bars in briefly, and the layout flags keep
            // content sized as if the bars were hidden.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);

        }
    }

    /**
     * The tap opens ClickReceiver as an activity carrying the url, task id and message id. Request
     * code 0 with FLAG_UPDATE_CURRENT makes all notifications share one PendingIntent whose extras
     * the latest message replaces, and the fixed id 110 makes each notification replace the last.
     */
    public void showNotification(String title, String content, String srcurl, String subtype, PushModel pushModel) {
        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);


        Intent intent = new Intent(this, ClickReceiver.class);
        intent.putExtra("url", srcurl);
        intent.putExtra("getTaskid", pushModel.getTaskid());
        intent.putExtra("getMessageid", pushModel.getMessageid());
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pi).setSmallIcon(R.drawable.abc_tab_indicator_mtrl_alpha).setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setContentTitle(title).setContentText(content);


        // getNotification is the older form of build.
        Notification n = builder.getNotification();

        n.defaults = Notification.DEFAULT_SOUND;

        //去除4399盒子安装广告推送
        if (Util.checkApkExist(this, "com.m4399.gamecenter") && subtype.equals("box")) {
            return;
        }
        // Feedback with code 90002 is sent only for messages that pass the filter above.
        PushManager.getInstance().sendFeedbackMessage(this, pushModel.getTaskid(), pushModel.getMessageid(), 90002);

        mNM.notify(110, n);

    }

    /**
     * Milliseconds since boot, including time spent in deep sleep.
     */
    public static long getRealtimeValue() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Matches by substring, so "game" is true for any installed package whose name contains it,
     * and an empty name is true whenever any app is listed.
     */
    public boolean IsApplicationInstalled(String ApplicationName) {
        boolean IsInstalled = false;
        PackageManager packageManager = this.getPackageManager();
        List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : installedApplications) {
            if (applicationInfo.packageName.contains(ApplicationName)) {
                IsInstalled = true;
                break;
            }
        }
        return IsInstalled;
    }

    /**
     * The contains check keeps repeated registration from adding this activity twice.
     */
    private void registNotification() {
        if (!ListenerManager.notificationListener.contains(this))
            ListenerManager.notificationListener.add(this);
    }

    @Override
    protected void onDestroy() {
        // Leaves the shared static list so a destroyed activity is no longer called.
        ListenerManager.notificationListener.remove(this);
        super.onDestroy();
    }

    @Override
    public void onNotificationReceive(String title, String content,
                                      String srcurl, String subtype, PushModel pushModel) {
        showNotification(title, content, srcurl, subtype, pushModel);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied only when focus comes back, for example after a dialog closes.
        if (hasFocus)
            GoImmersive();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below KitKat every key goes straight to the default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // BACK closes the activity
                finish();
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // volume keys bring the system bars back; hide them again shortly after
                mHandler.postDelayed(resetImmersive, 500);

            }
        }
        // The event still reaches the superclass after finish or the delayed post, so volume keys
        // keep changing the volume.
        return super.onKeyDown(keyCode, event);
    }
}
