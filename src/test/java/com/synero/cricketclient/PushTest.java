/*
 * Follows a push from arrival to JavaScript. MyFirebaseMessagingService builds notifications from
 * message extras; their tap intent starts PushBridgeServer with the ext_params JSON, and
 * PushBridgeServer or PushBridgeActivity then delivers those params according to whether
 * MainActivity is in front, behind or gone. Delivery in front shows in TestApp.js as an
 * onPushParams event; otherwise the params are kept in Config and read once through
 * Helper.getPushParams. The install-referrer broadcast and the Firebase token services are checked
 * along the same path.
 */
package com.synero.cricketclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.synero.cricketclient.TestApp.Answer;
import com.synero.cricketclient.rct.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    /**
     * Builds, creates and starts PushBridgeServer with the given ext_params, as the notification's
     * tap intent would, running onStartCommand once.
     */
    private static void tapPush(String extParams) {
        Robolectric.buildService(PushBridgeServer.class,
                new Intent().putExtra("ext_params", extParams)).create().startCommand(0, 1);
    }

    /**
     * Reads the params Helper hands to JavaScript; the second read in the tap test returns "", so
     * a read consumes them.
     */
    private static String pushParams() {
        Answer answer = new Answer();
        Helper.getInstance().getPushParams(answer);
        return (String) answer.first();
    }

    @Test
    public void dataMessagePostsNotificationWhoseTapStartsPushBridgeServer() throws Exception {
        // The launcher icon is served by a local HTTP server on a free port, so the notification
        // fetches a real image for imgUrl.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/img.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                    .putExtra("title", "Match starts").putExtra("content", "IND v AUS").putExtra("ext_params", "{\"matchID\":\"7\"}");
            // The first message has no imgUrl and gives a text notification; the same intent plus
            // imgUrl gives a second with a picture, posted in that order.
            Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
            message.putExtra("imgUrl", "http://localhost:" + server.getAddress().getPort() + "/img.png");
            Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 2);
        } finally {
            server.stop(0);
        }
        // The MESSAGING_EVENT action must resolve to this service through the manifest for pushes
        // to reach it.
        assertEquals(MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).serviceInfo.name);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        // Notifications are listed in post order, so index 0 is the text one and 1 the picture
        // one; the text one carries the content as both text and big text.
        Notification text = posted.get(0);
        Notification picture = posted.get(1);
        assertEquals("Match starts", text.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("IND v AUS", text.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("IND v AUS", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue(picture.extras.containsKey(Notification.EXTRA_PICTURE));

        // The content intent is a service PendingIntent for PushBridgeServer carrying ext_params
        // unchanged, so a tap takes the same path tapPush uses.
        Intent tap = shadowOf(picture.contentIntent).getSavedIntent();
        assertTrue(shadowOf(picture.contentIntent).isServiceIntent());
        assertEquals(PushBridgeServer.class.getName(), tap.getComponent().getClassName());
        assertEquals("{\"matchID\":\"7\"}", tap.getStringExtra("ext_params"));
    }

    @Test
    public void pushTapReachesJsInFrontRestartsAppBehindAndStartsItWhenClosed() {
        // With MainActivity resumed, the params reach JavaScript as an onPushParams event at once.
        ActivityController<MainActivity> controller = TestApp.start();
        tapPush("{\"matchID\":\"1\"}");
        assertTrue(TestApp.js().contains("RCTDeviceEventEmitter.emit[onPushParams, {push_params={\"matchID\":\"1\"}}]"));

        // Paused but alive: the tap finishes the activity and starts MainActivity again, and the
        // params wait for one getPushParams read, after which the read returns empty.
        controller.pause();
        tapPush("{\"matchID\":\"2\"}");
        assertTrue(controller.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertEquals("{\"matchID\":\"2\"}", pushParams());
        assertEquals("", pushParams());

        // Once the activity is destroyed, the tap starts MainActivity and leaves the params in
        // Config.
        controller.stop().destroy();
        tapPush("{\"matchID\":\"3\"}");
        assertEquals(MainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertEquals("{\"matchID\":\"3\"}", Config.getPushParams());
    }

    @Test
    public void deepLinkReachesJsOrStartsTheApp() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hpcric://open?URL=match&data=42"));
        // The hpcric scheme resolves to PushBridgeActivity; its query parameters become a JSON
        // object of strings.
        assertEquals(PushBridgeActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        ActivityController<MainActivity> controller = TestApp.start();
        Robolectric.buildActivity(PushBridgeActivity.class, link).create();
        assertTrue(TestApp.js().contains("emit[onPushParams, {push_params={\"URL\":\"match\",\"data\":\"42\"}}]"));

        controller.pause().stop().destroy();
        // Config is cleared so the later check sees only this link's params; a link with another
        // scheme starts nothing.
        Config.setPushParams("");
        Robolectric.buildActivity(PushBridgeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://open?URL=x"))).create();
        assertNull(shadowApp.getNextStartedActivity());
        Robolectric.buildActivity(PushBridgeActivity.class, link).create();
        assertEquals(MainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertEquals("{\"URL\":\"match\",\"data\":\"42\"}", Config.getPushParams());
    }

    @Test
    public void installReferrerReachesJs() {
        TestApp.start();
        // The broadcast is delivered on the main looper, so idling runs the receiver before the
        // referrer is read.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads"));
        TestApp.idle();
        Answer answer = new Answer();
        Helper.getInstance().getExtensioneferrer(answer);
        assertEquals("utm_source=ads", answer.first());
    }

    @Test
    public void pushTokenReachesTheSecondCallbackAndStaysTheSame() {
        TestApp.start();
        Answer first = new Answer();
        Answer token = new Answer();
        // Both calls answer on the second callback with the same non-empty token after idling, and
        // the first callback receives nothing.
        Helper.getInstance().getPushToken(first, token);
        Helper.getInstance().getPushToken(first, token);
        TestApp.idle();
        assertEquals(2, token.calls.size());
        assertNotEquals("", token.first());
        assertEquals(token.first(), token.calls.get(1)[0]);
        assertTrue(first.calls.isEmpty());
    }

    @Test
    public void tokenAndDeletedMessageCallbacksRun() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        // The token-refresh action resolves to MyFirebaseInstanceIDService, which stops itself
        // after handling it.
        assertEquals(MyFirebaseInstanceIDService.class.getName(), app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        MyFirebaseInstanceIDService idService = Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1).get();
        assertTrue(shadowOf(idService).isStoppedBySelf());

        // A new-token intent and a deleted_messages event are both handled, stop their service,
        // and post no notification.
        MyFirebaseMessagingService newToken = Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t2")).create().startCommand(0, 1).get();
        MyFirebaseMessagingService deleted = Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message_type", "deleted_messages")).create().startCommand(0, 1).get();
        assertTrue(shadowOf(newToken).isStoppedBySelf());
        assertTrue(shadowOf(deleted).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(manager).getAllNotifications().size() > 0);
    }
}
