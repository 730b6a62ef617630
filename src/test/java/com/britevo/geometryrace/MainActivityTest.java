/*
 * Robolectric tests that start the game activity and check its listener registration, signer
 * check, immersive bars, key handling, script queries and push display. Pushes are sent as
 * broadcasts, the main looper is idled by hand, and SDK feedback is read back from the log.
 */
package com.britevo.geometryrace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import android.view.*;

import com.abc.abc.*;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final Context app = RuntimeEnvironment.getApplication();
    final ShadowPackageManager packages = shadowOf(app.getPackageManager());
    /**
     * Both flags must be set after each hide, so the tests mask the decor flags with this value.
     */
    final int bars = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    final int pid = android.os.Process.myPid();

    MainActivity start() {
        // The listener list is static and outlives each activity, so it is cleared to keep tests
        // independent.
        ListenerManager.notificationListener.clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    boolean logged(String msg) {
        return ShadowLog.getLogsForTag("PushManager").stream().anyMatch(l -> l.msg.equals(msg));
    }

    /**
     * Sends a push broadcast with fixed ids t and m, lets the main looper deliver it, and returns
     * the notification posted under id 110, or null if none was posted.
     */
    Notification push(String json) {
        app.sendBroadcast(new Intent("com.igexin.sdk.action.MESSAGE").putExtra("taskid", "t")
                .putExtra("messageid", "m").putExtra("payload", json.getBytes()));
        idle(0);
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(110);
    }

    @Test
    public void startRegistersOnceHandsOnTheViewAndChecksTheSigners() {
        PackageInfo self = packages.getInternalMutablePackageInfo(app.getPackageName());
        // With one signer the process stays alive; adding a second signer below makes the next
        // start kill it.
        self.signatures = new Signature[] {new Signature("3082034930820231a00302010202045153e98c300d06092a864886f70d01010b05003054310c300a060355040613034348")};
        MainActivity game = start();
        // A second activity that is set up and destroyed must leave only the first in the list.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(ListenerManager.notificationListener, java.util.Arrays.asList(game));
        assertSame(MainActivity.windowView, PushDemoReceiver.MainWindowView);
        assertFalse(ShadowProcess.wasKilled(pid));
        self.signatures = new Signature[] {self.signatures[0], new Signature("0102")};
        start();
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    @Test
    public void barsHideOnStartOnFocusAndAfterVolumeKeysAndBackFinishes() {
        MainActivity game = start();
        View decor = game.getWindow().getDecorView();
        assertEquals(bars, decor.getSystemUiVisibility() & bars);
        decor.setSystemUiVisibility(0);
        game.onWindowFocusChanged(true);
        assertEquals(bars, decor.getSystemUiVisibility() & bars);
        decor.setSystemUiVisibility(0);
        game.onKeyDown(25, new KeyEvent(0, 25));
        // Volume down shows the bars again, and they must stay visible at 499 ms and be hidden at
        // 500 ms.
        idle(499);
        assertEquals(0, decor.getSystemUiVisibility());
        idle(1);
        assertEquals(bars, decor.getSystemUiVisibility() & bars);
        // Key code 4 is back, which must finish the activity.
        game.onKeyDown(4, new KeyEvent(0, 4));
        assertTrue(game.isFinishing());
    }

    @Test
    public void answersTheScripts() {
        MainActivity game = start();
        packages.addPackage("com.example.racer");
        // Matching is by substring, so part of an installed package name counts.
        assertTrue(game.IsApplicationInstalled("example.rac"));
        assertFalse(game.IsApplicationInstalled("com.absent"));
        long now = MainActivity.getRealtimeValue();
        // The realtime value must advance exactly with the looper clock.
        idle(3000);
        assertEquals(now + 3000, MainActivity.getRealtimeValue());
    }

    @Test
    public void pushIsShownPostedAndItsTapOpensTheUrl() {
        start();
        // Both pushes post under the same id, so the returned notification is the second one.
        push("{url:'http://old'}");
        Notification n = push("{title:Hi,content:Go,url:'http://a.b/c'}");
        assertEquals(View.VISIBLE, MainActivity.windowView.getVisibility());
        assertEquals("Hi\nGo", MainActivity.windowView.getText().toString());
        assertEquals("Go", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(logged("feedback t m 90002"));
        // Replays the notification's saved intent into ClickReceiver to stand for the tap.
        Activity tap = Robolectric.buildActivity(ClickReceiver.class, shadowOf(n.contentIntent).getSavedIntent()).create().get();
        assertEquals("http://a.b/c", shadowOf(tap).getNextStartedActivity().getDataString());
        assertTrue(logged("feedback t m 90003") && tap.isFinishing());
        // An intent without a url must start nothing.
        tap = Robolectric.buildActivity(ClickReceiver.class, new Intent()).create().get();
        assertNull(shadowOf(tap).getNextStartedActivity());
    }

    @Test
    public void malformedPushesAndBoxPushesWithTheGameCentreAreDropped() {
        start();
        assertNull(push("not json"));
        // Without the game-centre package a box push is still posted; once that package is
        // installed, a box push is neither posted with its title nor reported.
        assertNotNull(push("{subtype:box}"));
        ShadowLog.clear();
        packages.addPackage("com.m4399.gamecenter");
        assertNotEquals("New", push("{title:New,subtype:box}").extras.getString(Notification.EXTRA_TITLE));
        assertFalse(logged("feedback t m 90002"));
    }
}
