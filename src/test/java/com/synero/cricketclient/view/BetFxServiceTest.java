/*
 * Drives the floating score window that BetFxService shows. Helper.showFloatBet starts the service
 * with a score URL; the service fetches it, fills the score, overs and run-rate views, polls again
 * on a timer, moves with drags and starts PushBridgeServer on a tap. The first test runs this
 * whole path against a local HTTP server, the second checks the overlay-permission fallback, and
 * the third calls the private upData parser through reflection to cover innings layouts.
 */
package com.synero.cricketclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cricketchamp.cricketclient.gp.R;
import com.sun.net.httpserver.HttpServer;
import com.synero.cricketclient.PushBridgeServer;
import com.synero.cricketclient.TestApp;
import com.synero.cricketclient.TestApp.Answer;
import com.synero.cricketclient.rct.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BetFxServiceTest {
    /**
     * Status, short team names and event id are fixed; %s takes a comma-separated list of innings
     * objects, or nothing for a match without innings.
     */
    private static final String MATCH = "{\"msg_code\":\"0\",\"res_data\":{\"match_status\":\"2\",\"home_short_name\":\"IND\","
            + "\"away_short_name\":\"AUS\",\"event_id\":\"77\",\"p_list\":[%s]}}";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds one innings; home "1" counts for the home side and "0" for the away side, as the
     * score assertions show. Overs and balls are always 15 and 2, which gives "Ov: 15.2".
     */
    private static String innings(String home, String runs, String wickets) {
        return "{\"i_home\":\"" + home + "\",\"runs\":\"" + runs + "\",\"wickets\":\"" + wickets
                + "\",\"overs\":\"15\",\"balls\":\"2\",\"crrNumber\":\"7.83\"}";
    }

    private static String text(BetFxService service, int id) {
        return ((TextView) service.mFloatLayout.findViewById(id)).getText().toString();
    }

    /**
     * Sends one touch event with down time 0 at view-relative x,y.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void floatBetShowsScoresRefetchesMovesOpensTheMatchAndCloses() throws Exception {
        // body is a one-slot array so the handler lambda serves whichever response the test sets
        // later; fetches counts finished responses.
        String[] body = {String.format(MATCH, innings("1", "120", "3"))};
        AtomicInteger fetches = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/score", exchange -> {
            byte[] bytes = body[0].getBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            // Counted after the response is closed, so a count of two means both bodies have been
            // sent.
            fetches.incrementAndGet();
        });
        server.start();
        try {
            TestApp.start();
            // Overlay permission is granted so showFloatBet starts the service.
            ShadowSettings.setCanDrawOverlays(true);
            Helper.getInstance().showFloatBet("http://localhost:" + server.getAddress().getPort() + "/score");
            Intent start = shadowOf(app).getNextStartedService();
            // The recorded start intent is replayed into a built service, since Robolectric only
            // records started services.
            ServiceController<BetFxService> controller = Robolectric.buildService(BetFxService.class, start).create().startCommand(0, 1);
            BetFxService service = controller.get();
            // The fetch runs off the main thread, so await idles until the run rate appears; with
            // only one home innings of 120/3 the away line shows "--".
            TestApp.await(() -> text(service, R.id.bet_crr).equals("CRR: 7.83"));
            assertEquals("IND: 120/3", text(service, R.id.score1));
            assertEquals("AUS/--", text(service, R.id.score2));
            assertEquals("Ov: 15.2", text(service, R.id.bet_ov));
            Answer showing = new Answer();
            Helper.getInstance().isFloatBet(showing);
            assertEquals(true, showing.first());

            // An error response (msg_code 1) must leave the shown score unchanged; advancing ten
            // seconds brings the next poll.
            body[0] = "{\"msg_code\":\"1\"}";
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            TestApp.await(() -> fetches.get() == 2);
            TestApp.idle();
            assertEquals("IND: 120/3", text(service, R.id.score1));
            // No fetch leaves its callback thread waiting for the next one.
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) assertTrue(!frame.getMethodName().equals("onDelayed"));
            }

            View content = service.mFloatLayout.findViewById(R.id.content_view);
            // Dragging from 10,10 to 60,80 moves the window by 50,70, with y lowered by barHeight.
            touch(content, MotionEvent.ACTION_DOWN, 10, 10);
            touch(content, MotionEvent.ACTION_MOVE, 60, 80);
            touch(content, MotionEvent.ACTION_UP, 60, 80);
            assertEquals(50, service.wmParams.x);
            assertEquals(70 - service.barHeight, service.wmParams.y);
            // A 2-pixel movement counts as a tap and starts PushBridgeServer with the event id as
            // matchID and an empty URL.
            touch(content, MotionEvent.ACTION_DOWN, 10, 10);
            touch(content, MotionEvent.ACTION_UP, 12, 12);
            Intent tap = shadowOf(app).getNextStartedService();
            assertEquals(PushBridgeServer.class.getName(), tap.getComponent().getClassName());
            assertEquals("{\"URL\":\"\",\"matchID\":\"77\"}", tap.getStringExtra("ext_params"));

            // The close button stops the service from within, hideFloatBet also asks the app to
            // stop it, and after destroy isFloatBet answers false.
            service.mFloatLayout.findViewById(R.id.float_close).performClick();
            assertTrue(shadowOf(service).isStoppedBySelf());
            Helper.getInstance().hideFloatBet();
            assertEquals(BetFxService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            controller.destroy();
            Helper.getInstance().isFloatBet(showing);
            assertEquals(false, showing.calls.get(1)[0]);
            // Advancing time and waiting after destroy checks that no third fetch happens.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            Thread.sleep(500);
            assertEquals("polling ends with the service", 2, fetches.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withoutOverlayPermissionTheSettingsPageOpens() {
        TestApp.start();
        ShadowSettings.setCanDrawOverlays(false);
        // Without overlay permission, showFloatBet opens the overlay-permission settings page for
        // the app's package.
        Helper.getInstance().showFloatBet("http://localhost/score");
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.cricketchamp.cricketclient.gp", settings.getDataString());
    }

    @Test
    public void scoreTextForTwoInningsLongerInningsAndTenWickets() throws Exception {
        // Created but not started, so no fetch or polling runs; upData is fed bodies directly.
        ServiceController<BetFxService> controller = Robolectric.buildService(BetFxService.class).create();
        BetFxService service = controller.get();
        Method upData = BetFxService.class.getDeclaredMethod("upData", String.class);
        upData.setAccessible(true);

        // Home 182/6 and away 92/10: with two innings each side shows its innings as runs/wickets.
        upData.invoke(service, String.format(MATCH, innings("1", "182", "6") + "," + innings("0", "92", "10")));
        assertEquals("IND: 182/6", text(service, R.id.score1));
        assertEquals("AUS: 92/10", text(service, R.id.score2));

        // With three innings the home side's two are joined by & as runs/wickets, while the away
        // side, on ten wickets, shows its runs alone.
        upData.invoke(service, String.format(MATCH, innings("1", "182", "6") + "," + innings("0", "150", "10") + "," + innings("1", "92", "4")));
        assertEquals("IND: 182/6&92/4", text(service, R.id.score1));
        assertEquals("AUS: 150", text(service, R.id.score2));
        assertEquals("Ov: 15.2", text(service, R.id.bet_ov));

        // With no innings at all, the home line shows "IND/--" and overs and run rate show "--".
        upData.invoke(service, String.format(MATCH, ""));
        assertEquals("IND/--", text(service, R.id.score1));
        assertEquals("Ov: --", text(service, R.id.bet_ov));
        assertEquals("CRR: --", text(service, R.id.bet_crr));
        controller.destroy();
    }
}
