package com.rallavel.favao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.rallavel.favao.api.data.DataRepository;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;
import stubserver.StubServer;

/**
 * Helpers the tests share: the stand-in server on the favao.server port, the app's own
 * DataRepository, a page of a screen's pager, and waiting for background tasks while the main
 * looper runs.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static HttpServer startServer() throws Exception {
        // favao.server must be a URI with a port; without the property URI.create throws
        // NullPointerException.
        int port = URI.create(System.getProperty("favao.server")).getPort();
        // Paths.get resolves stubs/data against the working directory.
        return StubServer.start(port, Paths.get("stubs/data"));
    }

    public static DataRepository repository() {
        // Taken from RoboGuice's injector for the test application.
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(DataRepository.class);
    }

    /** The view of page index of the screen's pager (null while that page is not built). */
    public static View page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.tab_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The fragment that the pager shows as page index after the screen was re-created from saved state. */
    public static Fragment restoredPage(FragmentActivity activity, int index) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<index>", and a
        // re-created pager finds them by that tag.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tab_pager + ":" + index);
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, while idleFor moves the looper's clock on separately.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to finish, as idling the looper does
            // not run them.
            Thread.sleep(20);
        }
    }
}
