/*
 * Covers the floating-ball user centre after login: which tab it opens on, the notice, gift and
 * charge tabs, and the gift list adapter on its own. Tests log in a fresh account, and tapBall
 * takes the daily notice screen off the queue before tapping. Tabs are switched through the
 * lv_menu list, waiting for the shown fragment's class before views are read. submitRole reports a
 * server and role through JFSdkCommonMethod so the gift tab has a role to claim for. The stub
 * backend is read or updated to check results such as created orders, claimed gifts and paid
 * balances.
 */
package com.game.tudousdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.game.tudousdk.JFSdkCommonMethod;
import com.game.tudousdk.SdkTestBase;
import com.game.tudousdk.adapter.TDGiftAdapter;
import com.game.tudousdk.bean.NewGiftBean;
import com.game.tudousdk.bean.YSRoleBean;
import com.game.tudousdk.fragment.ChargeFragmentSDK;
import com.game.tudousdk.fragment.NoticeFragmentSDK;
import com.game.tudousdk.fragment.TDGiftBagFragmentSDK;
import com.game.tudousdk.fragment.UserCenterFragmentSDK;
import com.game.tudousdk.utils.DateUtils;
import com.game.tudousdk.utils.SdkSharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserCenterJobsTest extends SdkTestBase {
    /**
     * Gives each test's account a distinct name.
     */
    private static int n;

    private void login() {
        loginNewAccount("ucjob" + (++n));
    }

    /** Takes the day's notice screen the login opens off the queue, then taps the float ball. */
    private UserCenterSDKAc tapBall() {
        skipDailyNotice();
        return tapFloatBall();
    }

    private static String menu(UserCenterSDKAc c, int pos) {
        return text(((ListView) view(c, "lv_menu")).getChildAt(pos), "tv_name");
    }

    /**
     * Fragment switching is asynchronous, so the helper waits until the shown fragment is an
     * instance of the requested class.
     */
    private static void tab(UserCenterSDKAc c, int pos, Class<? extends Fragment> cls) {
        itemClick(view(c, "lv_menu"), pos);
        await(() -> cls.isInstance(shown(c)));
    }

    private static void itemClick(AdapterView<?> list, int pos) {
        // performItemClick needs a real child view, so it waits until the list has laid out a
        // child at pos.
        await(() -> list.getChildCount() > pos);
        list.performItemClick(list.getChildAt(pos), pos, pos);
    }

    private static ListView list(UserCenterSDKAc c, int size) {
        ListView lv = view(c, "mRecyclerView");
        // The adapter reports one more entry than the data rows, e.g. size 3 waits for a count of
        // 4. It also waits for layout to finish and for at least min(size, 2) children, so one row
        // is enough for a one-item list.
        await(() -> lv.getAdapter().getCount() == size + 1 && !lv.isLayoutRequested() && lv.getChildCount() >= Math.min(size, 2));
        return lv;
    }

    private void submitRole(String server, String role) {
        YSRoleBean r = new YSRoleBean();
        r.setServer_id(server);
        r.setServer_name("S" + server);
        r.setRole_id(role);
        r.setRole_name("R" + role);
        r.setRole_level("10");
        JFSdkCommonMethod.getInstance().submitRole(r);
        // Waits for any submitRole callback, success or failure, then asserts it was the success
        // one, with the full call list as the message.
        await(() -> calls.stream().anyMatch(x -> x.startsWith("onSubmitRole")));
        assertTrue(calls.toString(), calls.contains("onSubmitRoleSuccess"));
    }

    @Test
    public void floatBallOpensTheCentreOnTheDaysNotices() {
        login();
        UserCenterSDKAc c = tapBall();
        await(() -> shown(c) instanceof NoticeFragmentSDK);
        await(() -> ((ListView) view(c, "lv_menu")).getChildCount() == 4);
        // Concatenating the four labels checks their order in one assertion.
        assertEquals("公告礼包充值我的", menu(c, 0) + menu(c, 1) + menu(c, 2) + menu(c, 3));
        click(c, "yun_sdk_iv_cancel_all");
        assertTrue(c.isFinishing());
    }

    @Test
    public void withoutNoticesTheCentreOpensOnMyAccountAndADragOpensNothing() throws InterruptedException {
        // Stores today's date under sdk_notice_today in yun_sdk_sp before login, marking the day's
        // notices as seen. No notice screen opens, and the centre starts on the account tab.
        RuntimeEnvironment.getApplication().getSharedPreferences("yun_sdk_sp", Context.MODE_PRIVATE).edit()
                .putString("sdk_notice_today", DateUtils.getTodayDate()).commit();
        login();
        View iv = view(latestPopup().getContentView(), "yun_sdk_iv_float");
        long t = SystemClock.uptimeMillis();
        // A press at (5,5), a move 200 ms later to (80,300) and a release there form a drag, so no
        // activity may start. The sleep keeps real uptime in step with the event times.
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(200);
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 80, 300, 0));
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 80, 300, 0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        UserCenterSDKAc c = tapFloatBall();
        await(() -> shown(c) instanceof UserCenterFragmentSDK);
    }

    @Test
    public void noticeTabListsTheNoticesAndShowsOne() {
        login();
        UserCenterSDKAc c = tapBall();
        await(() -> shown(c) instanceof NoticeFragmentSDK);
        // Two notices are expected, so the adapter should report three entries.
        ListView lv = list(c, 2);
        assertEquals("开服公告", text(lv.getChildAt(0), "tv_title"));
        itemClick(lv, 1);
        assertEquals(View.VISIBLE, view(c, "ll_notice_detail").getVisibility());
        assertEquals("维护公告", text(c, "tv_user_title"));
        assertEquals("2026-01-02 09:00:00", text(c, "tv_notice_time"));
        // The detail view hides the close-all button, and back returns to the list view.
        assertEquals(View.GONE, view(c, "yun_sdk_iv_cancel_all").getVisibility());
        click(c, "yun_sdk_iv_back");
        assertEquals(View.VISIBLE, view(c, "ll_notice_list").getVisibility());
    }

    @Test
    public void giftTabClaimsAGiftForTheSubmittedRoleAndCopiesItsCode() {
        login();
        submitRole("7", "701");
        UserCenterSDKAc c = tapBall();
        tab(c, 1, TDGiftBagFragmentSDK.class);
        ListView lv = list(c, 3);
        assertEquals("S7-R701", text(c, "tv_server_name"));
        assertEquals("新手礼包", text(lv.getChildAt(0), "item_tv_name"));
        assertEquals("立即领取", text(lv.getChildAt(0), "tv_Status"));
        // The row's status label doubles as the claim button.
        view(lv.getChildAt(0), "tv_Status").performClick();
        await(() -> String.valueOf(toast()).startsWith("领取成功"));
        // The list is fetched again so the relayout after the claim finishes before the new status
        // is read.
        assertEquals("已领取", text(list(c, 3).getChildAt(0), "tv_Status"));

        // tvGetYes switches to the claimed gifts, which hold only the one just claimed.
        click(c, "tvGetYes");
        ListView mine = list(c, 1);
        assertEquals("新手礼包", text(mine.getChildAt(0), "item_tv_name"));
        view(mine.getChildAt(0), "tv_Status").performClick();
        // The copied code must be "XS000" followed by exactly one digit.
        assertTrue(clipboard().matches("XS000\\d"));
        assertEquals("已复制礼包码,请趁热到游戏内使用哦", toast());
    }

    @Test
    public void giftTabWithoutARoleShowsNone() {
        login();
        UserCenterSDKAc c = tapBall();
        tab(c, 1, TDGiftBagFragmentSDK.class);
        await(() -> "暂无区服角色".equals(text(c, "tv_server_name")));
        // Subtracting the extra entry from the count leaves zero data rows.
        assertEquals(0, ((ListView) view(c, "mRecyclerView")).getAdapter().getCount() - 1);
        click(c, "tvGetNo");
        // Switching to the claimed list without a role must not leave the refresh spinner running.
        assertFalse(((SwipeRefreshLayout) view(c, "mRefreshLayout")).isRefreshing());
    }

    @Test
    public void aRecycledRowOfAGiftSentIntoTheGameShowsTheNextGiftsClaimButton() {
        // The adapter is tested alone, hosted by a bare Activity and built with null as its second
        // argument.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TDGiftAdapter adapter = new TDGiftAdapter(a, null);
        // The first gift has send_type 1 and received 2 with its dates set; the second is
        // unclaimed with receive_cnt 1.
        adapter.addData(JSON.parseArray("[{\"name\":\"周卡\",\"send_type\":1,\"received\":2,"
                + "\"updated_at\":\"2026-03-01 10:00:00\",\"valid_end\":\"2026-04-01 10:00:00\"},"
                + "{\"name\":\"新手礼包\",\"received\":0,\"receive_cnt\":1}]", NewGiftBean.class));
        ListView lv = new ListView(a);
        // A freshly built row for the first gift hides its status button.
        View row = adapter.getView(0, null, lv);
        assertEquals(View.GONE, view(row, "tv_Status").getVisibility());
        // Passing the first row back as convertView for position 1 must reuse it. The checks that
        // follow prove the recycled row shows the claim button again and clears the time and term
        // texts left from the first gift.
        assertEquals(row, adapter.getView(1, row, lv));
        assertEquals(View.VISIBLE, view(row, "tv_Status").getVisibility());
        assertEquals("立即领取", text(row, "tv_Status"));
        assertEquals("", text(row, "item_tv_gettime") + text(row, "item_tv_term"));
    }

    @Test
    public void claimOfAPhoneGiftWithoutABoundPhoneOpensBindPhone() {
        login();
        submitRole("8", "801");
        UserCenterSDKAc c = tapBall();
        tab(c, 1, TDGiftBagFragmentSDK.class);
        ListView lv = list(c, 3);
        // Tapping item_rl on the second row opens the detail panel instead of claiming.
        view(lv.getChildAt(1), "item_rl").performClick();
        View detail = view(c, "ll_gift_detail");
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("绑定手机礼包", text(detail, "tv_name"));
        view(detail, "tv_Status").performClick();
        next(BindPhoneSDKAc.class);
        // Claiming without a bound phone redirects to binding with a toast and leaves the gift
        // unclaimed.
        assertEquals("请先完成绑定手机号操作", toast());
        assertEquals("立即领取", text(detail, "tv_Status"));
    }

    @Test
    public void chargeTabTopsUpThroughThePayPageAndShowsTheNewBalance() {
        login();
        String uid = SdkSharedUtil.getString("sdk_uid");
        UserCenterSDKAc c = tapBall();
        tab(c, 2, ChargeFragmentSDK.class);
        ListView types = view(c, "lv_pay_type");
        await(() -> types.getChildCount() == 2);
        assertEquals("0", text(c, "tv_d_balance"));
        assertEquals("支付宝", text(types.getChildAt(0), "tv_name"));
        assertEquals("微信", text(types.getChildAt(1), "tv_name"));
        // Picks the second amount in gv_money.
        itemClick(view(c, "gv_money"), 1);
        click(c, "yun_sdk_btn_ok");
        WebPaySDKAc pay = next(WebPaySDKAc.class);
        // The order created by the OK tap is read from the stub and must appear in the pay page's
        // URL path.
        String order = stub.lastOrderCode(uid);
        assertTrue(pay.getIntent().getStringExtra("url").endsWith("/pay/" + order + ".html"));
        // The order is marked paid on the stub before the pay page closes, so the balance shown
        // after returning becomes 50.
        stub.markOrderPaid(order);
        click(pay, "yun_sdk_iv_cancel");
        returnTo(c, pay);
        await(() -> "50".equals(text(c, "tv_d_balance")));
    }
}
