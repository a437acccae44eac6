/*
 * Launches the app without signing anyone in and checks that within 10 seconds it reaches
 * LoginActivity, whose title view and visible texts both show login_title.
 */
package com.garleno.moudle;

import android.app.Activity;

import com.garleno.AppHost;
import com.garleno.R;
import com.garleno.moudle.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void newUserIsLedFromSplashToLogin() {
        AppHost host = new AppHost();
        host.launch();
        LoginActivity login = host.waitFor(LoginActivity.class, 10000);
        String title = login.getString(R.string.login_title);
        assertTrue(AppHost.visibleTexts(login).contains(title));
        assertTrue(login.title_name.getText().toString().equals(title));
        host.stop();
    }
}
