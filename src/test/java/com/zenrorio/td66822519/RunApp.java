package com.zenrorio.td66822519;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.tudousdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here (not one of the tests: run it with
 * `mvn -q test -Dtest=RunApp`): the platform stand-in from stubs/, the launcher Activity with the
 * shipped config, the main looper idled until the SDK's init has answered, then the screen it opened.
 */
public class RunApp extends SdkTestBase {

    @Test
    public void run() {
        launchApp();
        // Only the first started activity is printed; "none" means init failed or nothing was
        // opened.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("screen opened: " + (next == null ? "none" : next.getComponent().getClassName()));
    }
}
