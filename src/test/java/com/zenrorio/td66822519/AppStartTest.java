/*
 * Launches the app against the platform server. A normal init saves the init flags and opens
 * LoginSDKAc. An init the server refuses reports onInitFail, saves nothing and starts no screen.
 */
package com.zenrorio.td66822519;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.tudousdk.SdkTestBase;
import com.game.tudousdk.activity.LoginSDKAc;
import com.game.tudousdk.utils.SdkSharedUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class AppStartTest extends SdkTestBase {

    @Test
    public void launcherInitsTheSdkAndOpensTheLogin() {
        launchApp();
        assertEquals("1", SdkSharedUtil.getString("YUN_SP_is_init"));
        assertEquals("Y", SdkSharedUtil.getString("YUN_SP_is_fast_reg"));
        next(LoginSDKAc.class);
    }

    @Test
    public void initRefusedByThePlatformGivesInitFail() {
        // This must be set before launchApp, because init is sent at launch.
        stub.setInitRefused(true);
        launchApp();
        assertTrue(pageCall(), pageCall().contains("onInitFail"));
        assertEquals("", SdkSharedUtil.getString("YUN_SP_is_init"));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
