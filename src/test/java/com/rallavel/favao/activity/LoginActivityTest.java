/*
 * Tests sign-in through the form, with the local server and without it, and the routing of a
 * returning user from stored preferences. A correct sign-in opens the settings screen, while a
 * rejected one or an unreachable server shows an error dialog and starts nothing. Stored
 * credentials send the user straight to the dashboard or to settings while the account has not
 * expired.
 */
package com.rallavel.favao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.rallavel.favao.R;
import com.rallavel.favao.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void signInAgainstTheServerOpensSettingsOrShowsTheWrongPasswordDialog() throws Exception {
        HttpServer server = TestSupport.startServer();
        try {
            LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

            signIn(activity, "demo", "wrong");
            // ProgressDialog is an AlertDialog, so the wait skips it and ends only on the error
            // dialog.
            TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            assertEquals(activity.getString(R.string.error_incorrect_username_password),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // peekNextStartedActivity leaves the intent queued; null here means the failed sign-in
            // started nothing.
            assertNull(shadowOf(activity).peekNextStartedActivity());

            signIn(activity, "demo", "fit2026");
            Dialog progress = ShadowDialog.getLatestDialog();
            // The progress dialog shows at once on the click, before the background sign-in
            // finishes.
            assertTrue(progress instanceof ProgressDialog && progress.isShowing());
            // The wait runs the main looper until the sign-in's result starts the next screen.
            TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(SettingsFragmentActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void emptyFieldSendsNothingAndNoServerShowsServiceUnavailable() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        signIn(activity, "demo", "");
        // An empty password stops the attempt before any dialog, progress or error, appears.
        assertNull(ShadowDialog.getLatestDialog());

        signIn(activity, "demo", "fit2026");
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // With no server listening, the attempt fails and the error dialog shows the
        // service-unavailable text.
        assertEquals(activity.getString(R.string.error_service_unavailable), shadowOf(error).getMessage().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void returningUserIsRoutedByStoredCredentialsAndExpiry() {
        // An unexpired account with settings complete goes to the dashboard; with settings
        // incomplete it goes to settings.
        assertEquals(DashboardActivity.class.getName(), routeOf(true, System.currentTimeMillis() + DAY));
        assertEquals(SettingsFragmentActivity.class.getName(), routeOf(false, System.currentTimeMillis() + DAY));
        // An expiry in the past, or 0, starts nothing and leaves the user on the sign-in form.
        assertNull(routeOf(true, System.currentTimeMillis() - DAY));
        assertNull(routeOf(true, 0));
    }

    private static String routeOf(boolean settingsComplete, long expiresOn) {
        SharedPreferences preferences = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(SharedPreferences.class);
        // Each call overwrites all four keys in the injected preferences before launching a fresh
        // activity, so earlier calls in the same test do not carry over; commit writes at once, so
        // the new activity reads these values.
        preferences.edit().putString("username", "demo").putString("password", "fit2026")
                .putLong("accountExpiresOn", expiresOn).putBoolean("settingsComplete", settingsComplete).commit();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void signIn(LoginActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.login_username)).setText(username);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_sign_in).performClick();
    }
}
