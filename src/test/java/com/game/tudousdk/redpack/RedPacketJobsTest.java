/*
 * Drives the red-packet centre end to end against the platform server on port 18765. Each test
 * logs in a fresh account and submits a role through the bridge, which makes the red-packet icon
 * popup appear. It then works the centre's screens by view id and checks their texts, toasts and
 * balances. The helpers must run in order: login, then roleEvent, then openCentre or openMyTab,
 * because the icon only exists after a role has been submitted. The balances checked come from
 * what each test credits with stub.creditRedPacket.
 */
package com.game.tudousdk.redpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.game.tudousdk.JFSdkCommonMethod;
import com.game.tudousdk.SdkTestBase;
import com.game.tudousdk.utils.SdkSharedUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RedPacketJobsTest extends SdkTestBase {

    /**
     * The share link the server hands out. It is checked both as the saved share_redpack_url and
     * as the copied clipboard text, and it is package-visible like shareCopiesTheLinkThenReports.
     */
    static final String INVITE = "http://127.0.0.1:18765/share/invite.html";
    /**
     * Static, so it keeps counting across the separate instance JUnit makes for each test; account
     * names (rpk1, rpk2, ...) and the phone numbers built from n never repeat within a run.
     */
    private static int n;
    private String uid;

    @Test
    public void roleEventShowsTheIconAndFirstTimeDialogWhoseGoOpensTheCentreToClaimATask() {
        login();
        roleEvent();
        PopupWindow icon = latestPopup();
        assertTrue(icon.isShowing());
        assertEquals(INVITE, SdkSharedUtil.getString("share_redpack_url"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // iv_go must both dismiss the dialog and start the centre activity that is awaited next.
        view(dialog.getWindow().getDecorView(), "iv_go").performClick();
        assertFalse(dialog.isShowing());

        Activity centre = next(HBCenterSDKAc.class);
        // The total comes from the server's activity reply, so the test waits for it instead of
        // reading it at once.
        await(() -> text(centre, "tv_total_money").equals("10000元"));
        // The role name and server name come from the JSON sent in roleEvent, joined by a tab.
        assertEquals("勇者\t一区", text(centre, "tv_level"));
        // The countdown shows days, hours, minutes and seconds, and only the 6-day part is fixed
        // while the rest ticks, so a pattern is matched; the failure message shows the actual
        // text.
        assertTrue(text(centre, "tv_time"), text(centre, "tv_time").matches("6天\\d+时\\d+分\\d+秒"));
        AdapterView<?> tasks = view(centre, "mRecyclerView");
        assertEquals("登录游戏", row(tasks, 0, "tv_name"));
        // Row 0 can be claimed and row 1 is not yet done. Picking row 0 claims it, and its button
        // then reads 已领取.
        assertEquals("领取红包", row(tasks, 0, "tv_btn"));
        assertEquals("待完成", row(tasks, 1, "tv_btn"));
        pick(tasks, 0);
        awaitToast("领取成功");
        assertEquals("已领取", row(tasks, 0, "tv_btn"));
    }

    @Test
    public void iconOpensTheCentreTheDialogComesOnceAndRemoveOrDestroyTakeIconAndBallDown() {
        login();
        // The float ball popup shown after login, kept so the test can check later that it gets
        // hidden.
        PopupWindow ball = latestPopup();
        roleEvent();
        PopupWindow first = latestPopup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closes the first-time dialog with iv_close, so the next role event can show that the
        // dialog does not return.
        view(dialog.getWindow().getDecorView(), "iv_close").performClick();
        roleEvent();
        PopupWindow icon = latestPopup();
        // The second role event replaces the icon with a new popup and hides the old one. The
        // latest dialog is still the closed one, so the dialog comes only once.
        assertNotSame(first, icon);
        assertFalse(first.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        icon.getContentView().performClick();
        next(HBCenterSDKAc.class);

        // removeRedPackLogo takes down the float ball as well as the icon.
        JFSdkCommonMethod.getInstance().removeRedPackLogo();
        assertFalse(icon.isShowing());
        assertFalse(ball.isShowing());

        // showUserCenter brings the ball back, so destroyManager is checked against a fresh ball
        // and icon.
        JFSdkCommonMethod.getInstance().showUserCenter();
        ball = latestPopup();
        roleEvent();
        icon = latestPopup();
        JFSdkCommonMethod.getInstance().destroyManager();
        assertFalse(icon.isShowing());
        assertFalse(ball.isShowing());
    }

    @Test
    public void myTabBindsPhoneThenAlipayAndCashesOutCreditedMoney() {
        login();
        // Crediting 20 before the centre loads makes row 0 show 20, while the second balance row
        // stays at 0.
        stub.creditRedPacket(uid, "20");
        Activity c = openMyTab();
        AdapterView<?> rows = view(c, "mRecyclerView");
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("20", row(rows, 0, "tv_money"));
        assertEquals("0", row(rows, 1, "tv_money"));
        // tv_plus opens the record list, where the credit made exactly one 红包到账 record.
        rowView(rows, 0, "tv_plus").performClick();
        assertEquals("红包记录", text(c, "tv_user_title"));
        AdapterView<?> records = view(c, "mRecyclerView2");
        await(() -> records.getAdapter().getCount() == 1);
        assertEquals("红包到账", row(records, 0, "tv_name"));

        rowView(rows, 0, "tv_btn").performClick();
        AdapterView<?> amounts = view(c, "gv_money");
        // The fourth amount is refused with a toast saying the balance falls short of it. The
        // second amount is accepted, but the cash-out fails because no Alipay account is bound.
        pick(amounts, 3);
        assertEquals("红包金额不足", toast());
        pick(amounts, 1);
        click(c, "tv_one_key_tx");
        confirm();
        assertEquals("未绑定支付宝账号", toast());

        // Binding Alipay needs a bound phone first, so the phone is bound before ll_band_zfb is
        // tried again.
        click(c, "iv_set");
        click(c, "ll_band_zfb");
        assertEquals("请先绑定手机号", toast());
        // With n = 3 this gives 18688050003, eleven digits starting with 1 as the server's mobile
        // check requires. The code typed below is whatever sms(mobile) returns for that number.
        String mobile = String.format("1868805%04d", n);
        click(c, "ll_band_phone");
        type(c, "yun_sdk_et_mobile", mobile);
        click(c, "yun_sdk_btn_SendCode");
        type(c, "yun_sdk_et_code", sms(mobile));
        click(c, "yun_sdk_btn_ok_phone");
        awaitToast("绑定成功");
        assertEquals(mobile, text(c, "tv_band_phone"));

        click(c, "ll_band_zfb");
        type(c, "yun_sdk_et_zfb_account", "pay@" + uid);
        type(c, "yun_sdk_et_zfb_name", "张三");
        click(c, "yun_sdk_btn_ok_zfb");
        // Submitting the Alipay form leads to a check screen, where a fresh SMS code for the bound
        // phone is entered before the binding is made.
        assertEquals("绑定校验", text(c, "tv_user_title"));
        click(c, "tv_getSMS_changephone");
        type(c, "yun_sdk_et_changephone", sms(mobile));
        click(c, "yun_sdk_btn_next");
        await(() -> text(c, "tv_band_zfb").equals("已绑定"));
        // Besides the screen showing it as bound, the account is saved locally under ali_account.
        assertEquals("pay@" + uid, SdkSharedUtil.getString("ali_account"));
        assertEquals("设置", text(c, "tv_user_title"));

        // Going back from settings returns to the my-tab index, where the same cash-out now
        // succeeds. 20 minus the second amount leaves 15, so that amount is 5.
        click(c, "yun_sdk_iv_back");
        assertEquals(View.VISIBLE, view(c, "ll_hb_my_index").getVisibility());
        rowView(rows, 0, "tv_btn").performClick();
        pick(amounts, 1);
        click(c, "tv_one_key_tx");
        confirm();
        await(() -> rows.getAdapter().getCount() == 2 && row(rows, 0, "tv_money").equals("15"));
    }

    @Test
    public void aBalanceWithoutMyRedPacketRefusesEveryWithdrawalAmount() {
        login();
        Activity c = openMyTab();
        AdapterView<?> rows = view(c, "mRecyclerView");
        await(() -> rows.getAdapter().getCount() == 2);
        ((HBMyFragmentSDK) shown(c)).Success("{\"zs_amount\":\"5\"}", 1);
        // The reply fed straight to the fragment above holds only zs_amount 5 and leaves 我的红包
        // empty, so row 1's withdrawal refuses even the first amount.
        rowView(rows, 1, "tv_btn").performClick();
        pick(view(c, "gv_money"), 0);
        assertEquals("红包金额不足", toast());
    }

    @Test
    public void closingTheCentreDuringACodeCountdownLeavesNoTimerBehind() {
        login();
        Activity c = openMyTab();
        click(c, "iv_set");
        click(c, "ll_band_phone");
        type(c, "yun_sdk_et_mobile", String.format("1868806%04d", n));
        click(c, "yun_sdk_btn_SendCode");
        // While its countdown runs, the send button's text starts with "(".
        await(() -> text(c, "yun_sdk_btn_SendCode").startsWith("("));
        // Destroys the centre mid-countdown, then moves the clock 61 seconds. There is no
        // assertion: the test fails only if something still ticking throws.
        destroy(c);
        advance(61000);
    }

    @Test
    public void myRedPacketsOnTheHomeConvertCreditedMoneyIntoTheRechargeRedPacket() {
        login();
        stub.creditRedPacket(uid, "20");
        Activity c = openCentre();
        await(() -> text(c, "tv_total_money").equals("10000元"));
        click(c, "ll_my_hb");
        AdapterView<?> rows = view(c, "mRecyclerView_myhb");
        await(() -> rows.getAdapter().getCount() == 2);
        rowView(rows, 0, "tv_btn").performClick();
        // With no amount chosen, the conversion is refused with a toast. With the second amount
        // (5) picked, it goes through after confirming.
        click(c, "tv_to_redpack");
        assertEquals("请选择金额", toast());
        pick(view(c, "gv_money"), 1);
        click(c, "tv_to_redpack");
        confirm();
        // After the conversion the home index shows again. Reopening 我的红包 shows the 20 split into
        // 15 left and 5 in row 1, and row 1's records hold one 红包转换 entry.
        await(() -> view(c, "ll_hb_index").getVisibility() == View.VISIBLE);
        click(c, "ll_my_hb");
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("15", row(rows, 0, "tv_money"));
        assertEquals("5", row(rows, 1, "tv_money"));
        rowView(rows, 1, "tv_plus").performClick();
        AdapterView<?> records = view(c, "mRecyclerView2_hb_jilu");
        await(() -> records.getAdapter().getCount() == 1);
        assertEquals("红包转换", row(records, 0, "tv_name"));
    }

    @Test
    public void shareTabCopiesTheActivityLinkThenReportsTheShare() {
        login();
        // Index 2 of lv_menu is the share tab in this centre.
        shareCopiesTheLinkThenReports(openCentre(), 2, uid);
    }

    /** Copies the share link from the centre's share tab, then waits for the delayed sdk.user.share. */
    static void shareCopiesTheLinkThenReports(Activity centre, int tab, String uid) {
        pick(view(centre, "lv_menu"), tab);
        confirm();
        assertEquals("分享链接已复制", toast());
        assertEquals(INVITE, clipboard());
        // Copying reports nothing at once; only after the clock moves 3.1 seconds is exactly one
        // share counted.
        assertEquals(0, stub.shareCount(uid));
        advance(3100);
        await(() -> stub.shareCount(uid) == 1);
    }

    /**
     * n is counted up before the name is built, and the uid the server gave that name is looked
     * up. The daily notice is then skipped before any screen work starts.
     */
    private void login() {
        String name = "rpk" + (++n);
        loginNewAccount(name);
        uid = stub.findUid(name);
        skipDailyNotice();
    }

    private void roleEvent() {
        // The current popup is kept so the wait below ends only once a new popup appears. calls is
        // cleared so an earlier onSubmitRoleSuccess cannot end the wait early.
        PopupWindow before = latestPopup();
        calls.clear();
        // actorname and userServer in this JSON are what tv_level shows later.
        bridge().roleEvent("{\"actorid\":7,\"actorname\":\"勇者\",\"userlevel\":12,\"serverid\":1,"
                + "\"userServer\":\"一区\",\"vipLv\":1,\"moneynum\":\"100\",\"guildName\":\"\"}");
        await(() -> calls.contains("onSubmitRoleSuccess") && latestPopup() != before);
    }

    private Activity openMyTab() {
        Activity c = openCentre();
        pick(view(c, "lv_menu"), 1);
        // Waits for the settings button, which findViewById finds only once the my tab has been
        // inflated.
        await(() -> c.findViewById(id("iv_set")) != null);
        return c;
    }

    private Activity openCentre() {
        roleEvent();
        // After roleEvent the newest popup is the red-packet icon, and clicking it opens the
        // centre.
        latestPopup().getContentView().performClick();
        return next(HBCenterSDKAc.class);
    }
}
