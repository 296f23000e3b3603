/*
 * Runs the user centre with JFSdkHttp.isRedEnvelope set. The cases are the red-packet tab and its
 * records, the gift tab's claim, copy and phone-binding flow, paging after a full gift page, and
 * the share tab. login logs in a fresh account, keeps its uid from the stub, takes the daily
 * notice off the queue and sets the flag before any tab opens. The share test reuses the invite
 * link and helper from RedPacketJobsTest.
 */
package com.game.tudousdk.redpack;

import static com.game.tudousdk.redpack.RedPacketJobsTest.INVITE;
import static com.game.tudousdk.redpack.RedPacketJobsTest.shareCopiesTheLinkThenReports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.JFSdkCommonMethod;
import com.game.tudousdk.SdkTestBase;
import com.game.tudousdk.activity.BindPhoneSDKAc;
import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.fragment.GiftBagFragmentSDK;
import com.game.tudousdk.utils.SdkSharedUtil;

import org.junit.Test;

import java.lang.reflect.Field;

public class RedEnvelopeBuildTest extends SdkTestBase {

    private static int n;
    private String uid;

    @Test
    public void redTabShowsTheActivityAndMyRedPacketsWithTheirRecords() {
        login();
        stub.creditRedPacket(uid, "8");
        PopupWindow ball = latestPopup();
        JFSdkCommonMethod.getInstance().initGetActivity("1");
        // initGetActivity must keep the same float ball popup and store no server id.
        assertSame(ball, latestPopup());
        assertEquals("", SdkSharedUtil.getString("sdk_server_id"));

        Activity uc = tapFloatBall();
        // The activity total loads asynchronously, so the other checks wait for it.
        await(() -> text(uc, "tv_total_money").equals("10000元"));
        assertEquals(View.GONE, view(uc, "ll_time").getVisibility());
        assertEquals(View.GONE, view(uc, "yun_sdk_iv_cancel_all").getVisibility());
        assertEquals("登录游戏", row(view(uc, "mRecyclerView"), 0, "tv_name"));
        click(uc, "ll_my_hb");
        AdapterView<?> rows = view(uc, "mRecyclerView_myhb");
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("8", row(rows, 0, "tv_money"));
        // The credited packet's row hides its button, while the second row offers conversion.
        assertEquals(View.GONE, rowView(rows, 0, "tv_btn").getVisibility());
        assertEquals("立即转换", row(rows, 1, "tv_btn"));
        rowView(rows, 0, "tv_plus").performClick();
        assertEquals("红包记录", text(uc, "tv_user_title_hb_jilu"));
        AdapterView<?> records = view(uc, "mRecyclerView2_hb_jilu");
        await(() -> records.getAdapter().getCount() == 1);
        assertEquals("红包到账", row(records, 0, "tv_name"));
    }

    @Test
    public void giftTabClaimsAGiftThenListsItsCodeToCopyAndSendsToPhoneBindingFirstWhenNeeded() {
        login();
        Activity uc = tapFloatBall();
        // Position 2 of lv_menu opens GiftBagFragmentSDK.
        pick(view(uc, "lv_menu"), 2);
        // tvGetNo exists only once the gift fragment's view is attached.
        await(() -> uc.findViewById(id("tvGetNo")) != null);
        AdapterView<?> gifts = view(uc, "mRecyclerView");
        await(() -> gifts.getAdapter().getCount() == 3);
        assertEquals("绑定手机礼包", row(gifts, 1, "item_tv_name"));
        // Claiming the phone gift without a bound phone opens phone binding first.
        rowView(gifts, 1, "ivStatus").performClick();
        next(BindPhoneSDKAc.class);

        assertEquals("立即领取", row(gifts, 0, "ivStatus"));
        rowView(gifts, 0, "ivStatus").performClick();
        awaitToast("领取成功！请到已领取菜单复制礼包码！");
        // The claimed gift leaves the unclaimed list, so two remain with the phone gift on top.
        assertEquals(2, gifts.getAdapter().getCount());
        assertEquals("绑定手机礼包", row(gifts, 0, "item_tv_name"));

        click(uc, "tvGetYes");
        await(() -> gifts.getAdapter().getCount() == 1);
        assertEquals("新手礼包", row(gifts, 0, "item_tv_name"));
        // The code is taken from the claimed row's instruction text by stripping its prefix, and
        // must match the clipboard after copying.
        String code = row(gifts, 0, "item_tv_instr").replace("礼包码:", "");
        assertEquals("复制", row(gifts, 0, "ivStatus"));
        rowView(gifts, 0, "ivStatus").performClick();
        assertEquals(code, clipboard());
        assertEquals("已复制礼包码,请趁热到游戏内使用哦", toast());
    }

    @Test
    public void aFullPageOfGiftsAsksForTheNextPageAtTheBottom() throws Exception {
        login();
        Activity uc = tapFloatBall();
        pick(view(uc, "lv_menu"), 2);
        await(() -> uc.findViewById(id("tvGetNo")) != null);
        ListView gifts = view(uc, "mRecyclerView");
        await(() -> gifts.getAdapter().getCount() == 3);
        JSONArray page = new JSONArray();
        // Ten gifts with ids p0 to p9 are fed to the fragment's Success callback as page 1,
        // forming a full page.
        for (int i = 0; i < 10; i++) page.add(new JSONObject().fluentPut("id", "p" + i).fluentPut("is_get", "0").fluentPut("name", "G" + i));
        ((GiftBagFragmentSDK) shown(uc)).Success(new JSONObject().fluentPut("gift_list", page).toJSONString(), 1);
        // Selecting position 12 and waiting until it is the last visible one puts the list at its
        // bottom.
        gifts.setSelection(12);
        await(() -> !gifts.isLayoutRequested() && gifts.getLastVisiblePosition() == 12);
        // AbsListView keeps its scroll listener in a private field, so reflection fetches it to
        // report an idle scroll state as if a scroll had ended.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(gifts)).onScrollStateChanged(gifts, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A full page at the bottom must start loading the next page rather than report that there
        // is no more data.
        assertNotEquals("没有更多数据了", toast());
        assertTrue(((SwipeRefreshLayout) view(uc, "mRefreshLayout")).isRefreshing());
    }

    @Test
    public void shareTabNeedsALinkThenCopiesItAndReportsTheShare() {
        login();
        Activity uc = tapFloatBall();
        pick(view(uc, "lv_menu"), 5);
        // Confirming with no stored share link must be refused with a toast.
        confirm();
        assertEquals("分享链接不能为空", toast());

        // Once the invite URL is stored under share_redpack_url, the shared helper copies it and
        // checks the report for this uid; 5 is the menu position.
        SdkSharedUtil.putString("share_redpack_url", INVITE);
        shareCopiesTheLinkThenReports(uc, 5, uid);
    }

    private void login() {
        String name = "rpe" + (++n);
        loginNewAccount(name);
        uid = stub.findUid(name);
        skipDailyNotice();
        JFSdkHttp.isRedEnvelope = true;
    }
}
