/*
 * Checks WebUtil against the platform server. A session the server no longer knows must end in a
 * single logout, however many requests it fails, and the request sign must be the upper-case hex
 * MD5 that the server recomputes.
 */
package com.game.tudousdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.SdkTestBase;
import com.game.tudousdk.activity.LoginSDKAc;
import com.game.tudousdk.common.JFSdkKeys;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebUtilTest extends SdkTestBase {

    @Test
    public void deadSessionLogsOutOnceForTwoRefusedRequests() {
        // The nanoTime suffix keeps the account name from clashing with one made earlier.
        loginNewAccount("wu_dead" + System.nanoTime() % 100000);
        // With the saved session replaced, every login-only method answers code 34, as
        // PlatformStub.dispatch does when the session matches no account.
        SdkSharedUtil.putString("sdk_session", "dead-session");
        List<String> fails = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            WebUtil.getInstance().PostOk(null, i, "sdk.user.get", null, new ObjectBackData() {
                @Override
                public void Success(String data, int code) {
                    fails.add("success");
                }

                @Override
                public void Fail(String msg, String code, int type) {
                    fails.add(code);
                }
            });
        }
        await(() -> fails.size() == 2);
        assertEquals("[34, 34]", fails.toString());
        assertFalse(JFSdkKeys.isLogin());
        assertEquals("", SdkSharedUtil.getString("sdk_uid"));
        // Although two requests were refused, onLogout is called only once.
        assertEquals(1, calls.stream().filter("onLogout"::equals).count());
        assertTrue(pageCall().contains("onLogout"));
        List<String> started = new ArrayList<>();
        // Drains every started intent, because the LoginSDKAc start need not be the first one
        // queued.
        for (Intent i; (i = shadowOf(app.getApplication()).getNextStartedActivity()) != null; ) started.add(i.getComponent().getClassName());
        assertTrue(started.toString(), started.contains(LoginSDKAc.class.getName()));
    }

    @Test
    public void signIsTheUpperHexMd5OfSecretSortedPairsSecret() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", "10000");
        map.put("method", "sdk.user.get");
        map.put("role_name", "剑客");
        String secret = "tudou_client_secret_2026";
        // The keys go in sorted order (method, role_name, uid), each followed by its value,
        // between two copies of the secret. UTF-8 makes 剑客 hash the way the server reads it.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((secret + "methodsdk.user.get" + "role_name剑客" + "uid10000" + secret)
                .getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) hex.append(String.format("%02X", b));
        assertEquals(hex.toString(), WebUtil.getSignature(map, secret));
    }
}
