package com.rallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives screens as a user would: the clock steps frame by frame (the landing's fades loop for
 * ever, so the tests pause the choreographer), taps land on a view's centre, and a started
 * screen is opened from the intent its caller sent.
 */
final class Screens {

    private static int tests;

    /**
     * Pauses the choreographer, and moves the clock, which starts anew each test, past the taps
     * of the tests before, so that they don't count as double taps.
     */
    static void newTest() {
        ShadowChoreographer.setPaused(true);
        ShadowSystemClock.advanceBy(Duration.ofHours(++tests));
    }

    /** Steps the clock for about ms, giving the backend time to answer. */
    static void settle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Stands in for the backend, at its address, with a server whose every answer is an error
     * (502) without a body, as a gateway in front of a server that is down gives. Stop it after.
     */
    static HttpServer emptyErrorGateway() throws IOException {
        BackendServer.stop();
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", BackendServer.PORT), 0);
        gateway.createContext("/", ex -> {
            ex.sendResponseHeaders(502, -1);
            ex.close();
        });
        gateway.start();
        return gateway;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            settle(48);
        }
        throw new AssertionError("never came: " + what);
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(600);
    }

    /** Taps the row at position of list, scrolled into sight, near its left edge. */
    static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(600);
    }

    /** The intent that from starts next, which must be for screen. */
    static Intent started(Activity from, Class<?> screen) {
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The screen that from starts next, opened from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        T act = Robolectric.buildActivity(screen, started(from, screen)).setup().get();
        settle(1000);
        return act;
    }

    /** Hands the result that child finished with back to from, as the system does. */
    static void passResult(Activity child, Activity from) {
        waitFor("result of " + child.getClass().getSimpleName(), child::isFinishing);
        assertNotNull(from);
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), new Intent());
        settle(600);
    }

    private Screens() {
    }
}
