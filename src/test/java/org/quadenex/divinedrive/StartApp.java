package org.quadenex.divinedrive;

import android.app.Activity;

import org.junit.Test;

/**
 * Starts the app the way a phone does: Robolectric creates the Application, the launcher
 * (SplashActivity) starts, and the screen it opens is printed. Run it with the README's start command.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = open(afterSplash());
        System.out.println("Screen: " + screen.getClass().getName());
        // Each text of the screen goes on its own indented line under the class name.
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
