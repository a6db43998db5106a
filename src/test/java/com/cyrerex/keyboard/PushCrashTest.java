/*
 * Drives the Firebase message service and the app's crash handler inside Robolectric after the
 * app's start has installed its dictionary. pushMessage feeds two messages straight into
 * onMessageReceived and reads what the shadow NotificationManager posted. crashIsLoggedAndHandedOn
 * replaces the default uncaught-exception handler for one thread's crash and restores the
 * installed one in a finally block.
 */
package com.cyrerex.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.cyrerex.keyboard.handler.ExceptionHandler;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushCrashTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void pushMessage() {
        TestSupport.waitForAppStart();
        // The service is only created, never bound, so each message reaches onMessageReceived by a
        // direct call, as the messaging library would deliver it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        ShadowNotificationManager posted = shadowOf(TestSupport.app().getSystemService(NotificationManager.class));
        Bundle data = new Bundle();
        data.putString("offer", "1");
        // A message with only a data key is expected to post no notification, so the count stays 0
        // before the next message.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, posted.size());

        Bundle news = new Bundle();
        news.putString("gcm.n.e", "1");
        news.putString("gcm.n.body", "New themes");
        // With the notification keys set, the one posted notification is expected to carry the
        // fixed title "news", a channel that exists, the body as its big text, and a tap intent
        // for ThemeSelectionActivity holding the body as "title".
        service.onMessageReceived(new RemoteMessage(news));
        Notification n = posted.getAllNotifications().get(0);
        assertEquals("news", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(TestSupport.app().getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));
        assertEquals("New themes", n.extras.getString(Notification.EXTRA_BIG_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ThemeSelectionActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("New themes", tap.getStringExtra("title"));
    }

    @Test
    public void crashIsLoggedAndHandedOn() throws InterruptedException {
        TestSupport.waitForAppStart();
        // Kept so the finally block can put back the handler the app installed at start, since the
        // default handler is process-wide and later tests rely on it.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof ExceptionHandler);
        List<Throwable> handedOn = new ArrayList<>();
        boolean[] loggedFirst = {false};
        try {
            // The recording handler is made the default first, so the ExceptionHandler built next
            // can find it as the earlier default; the test expects the crash to be handed on to
            // it.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                // Checked at hand-on time, so it holds only if ExceptionHandler logged the same
                // throwable under its tag before passing it on.
                loggedFirst[0] = ShadowLog.getLogsForTag("ExceptionHandler").stream().anyMatch(l -> l.throwable == e);
                handedOn.add(e);
            });
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TestSupport.app()));
            RuntimeException crash = new RuntimeException("crash");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            // Joining waits until the crashed thread has run the handler, so both assertions see
            // its effects.
            thread.join();
            assertEquals(List.of(crash), handedOn);
            assertTrue(loggedFirst[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }
}
