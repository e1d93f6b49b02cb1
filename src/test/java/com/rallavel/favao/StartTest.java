/*
 * Checks that the launcher activity starts under the Favao application and that Favao has stored
 * its context by then. It also checks that the sign-in form has both fields and a button labelled
 * Sign In.
 */
package com.rallavel.favao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.rallavel.favao.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheSignInForm() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        assertTrue(RuntimeEnvironment.getApplication() instanceof Favao);
        // This can be non-null only if Favao.onCreate ran before the activity.
        assertNotNull(Favao.getContext());
        EditText username = activity.findViewById(R.id.login_username);
        EditText password = activity.findViewById(R.id.login_password);
        assertNotNull(username);
        assertNotNull(password);
        assertEquals("Sign In", ((android.widget.Button) activity.findViewById(R.id.login_sign_in)).getText().toString());
    }
}
