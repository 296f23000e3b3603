/*
 * Exercises the bridge's roleEvent and logout and the back key, each after a login. It checks the
 * callbacks, the page calls, the login state and whether the float window is showing.
 */
package com.zenrorio.td66822519;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.SdkTestBase;
import com.game.tudousdk.common.JFSdkKeys;
import com.game.tudousdk.floatwindow.FloatViewManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class BridgeJobsTest extends SdkTestBase {

    /**
     * The role as the game sends it. Its serverid, userServer, actorid and actorname are read back
     * from sdk.user.app.role.
     */
    private static final String ROLE = "{\"actorid\":7001,\"actorname\":\"剑客\",\"uid\":\"x\",\"userlevel\":35,\"serverid\":12,"
            + "\"userServer\":\"双线12服\",\"fightvalue\":\"9999\",\"moneynum\":\"888\",\"zslv\":1,\"vipLv\":3,\"guildName\":\"天下会\"}";

    /**
     * Reads FloatViewManager's private mPopWindow by reflection; a null window counts as not
     * shown.
     */
    private static boolean floatShown() throws Exception {
        Field f = FloatViewManager.class.getDeclaredField("mPopWindow");
        f.setAccessible(true);
        PopupWindow w = (PopupWindow) f.get(FloatViewManager.getInstance());
        return w != null && w.isShowing();
    }

    @Test
    public void roleEventSubmitsTheRole() {
        loginNewAccount("brg_role" + System.nanoTime() % 100000);
        bridge().roleEvent(ROLE);
        await(() -> calls.contains("onSubmitRoleSuccess"));
        assertTrue(pageCall().contains("onSubmitRoleSuccess"));

        // The first two characters of post's reply are dropped before the rest parses as a JSON
        // array. Role 0 must carry the sent numbers as strings, such as serverid 12 as "12".
        JSONObject role = JSON.parseArray(post("sdk.user.app.role", new HashMap<>()).substring(2)).getJSONObject(0);
        assertEquals("12", role.getString("server_id"));
        assertEquals("双线12服", role.getString("server_name"));
        assertEquals("7001", role.getString("role_id"));
        assertEquals("剑客", role.getString("role_name"));
    }

    @Test
    public void roleEventWithoutLoginIsRefused() {
        launchApp();
        bridge().roleEvent(ROLE);
        // Without a login the role is refused with a toast, and no onSubmitRole callback of any
        // kind arrives.
        assertEquals("未登录", toast());
        post("sdk.notice.list", new HashMap<>());
        assertFalse(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("onSubmitRole")));
    }

    @Test
    public void bridgeLogoutClearsTheUser() throws Exception {
        loginNewAccount("brg_out" + System.nanoTime() % 100000);
        assertTrue(floatShown());
        bridge().logout();
        assertFalse(floatShown());
        await(() -> !JFSdkKeys.isLogin());
        // Logout hides the float and ends the login but leaves the game activity running, unlike
        // the back-key exit below.
        assertFalse(app.isFinishing());
    }

    @Test
    public void backKeyExitsTheGameAfterConfirming() throws Exception {
        loginNewAccount("brg_exit" + System.nanoTime() % 100000);
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "是否确定要退出游戏", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // Confirming the exit logs out, hides the float, finishes the activity and kills the
        // process.
        dialogButton("确定").performClick();

        await(() -> !JFSdkKeys.isLogin());
        assertFalse(floatShown());
        assertTrue(app.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
