/*
 * Drives the notice screen that opens after login. Each test logs in a fresh account and waits for
 * the notice menu to fill. It then either checks the titles and the WebView body, or checks
 * whether ticking the box before closing stops the screen from reopening. noticeAfterLogin is the
 * shared entry point, and content reads back the HTML last given to the content WebView.
 */
package com.game.tudousdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.game.tudousdk.JFSdkCommonMethod;
import com.game.tudousdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

public class NoticeJobsTest extends SdkTestBase {

    /**
     * Appended to each generated account name, so logins that fall in the same time bucket still
     * get distinct names.
     */
    private static int n;

    private NoticeSDKAc noticeAfterLogin() {
        // The name joins the current time modulo one million with the post-incremented counter,
        // e.g. a remainder of 123456 and n of 0 give "ntc1234560".
        loginNewAccount("ntc" + System.currentTimeMillis() % 1000000 + n++);
        NoticeSDKAc notice = next(NoticeSDKAc.class);
        // The menu adapter fills asynchronously after login, so callers get the screen only once
        // it has at least one row.
        await(() -> ((ListView) view(notice, "lv_menu")).getAdapter().getCount() > 0);
        return notice;
    }

    private static String content(NoticeSDKAc notice) {
        // The content view is a WebView, so its text can only be read from the shadow's record of
        // the last loadDataWithBaseURL call.
        return shadowOf((WebView) view(notice, "tv_content")).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void loginShowsTheDayNoticesByTitleAndContent() {
        NoticeSDKAc notice = noticeAfterLogin();
        ListView menu = view(notice, "lv_menu");
        assertEquals(2, menu.getAdapter().getCount());
        // The second row is built straight from the adapter, so it exists whether or not the list
        // has laid it out.
        View second = menu.getAdapter().getView(1, null, menu);
        assertEquals("开服公告", row(menu, 0, "tv_name"));
        assertEquals("维护公告", text(second, "tv_name"));
        assertEquals("开服公告", text(notice, "tv_user_title"));
        assertTrue(content(notice), content(notice).contains("新服今日10:00开启"));

        // Clicking the second row must switch both the title and the WebView body to the second
        // notice.
        menu.performItemClick(second, 1, 1);
        assertEquals("维护公告", text(notice, "tv_user_title"));
        assertTrue(content(notice), content(notice).contains("每周二 06:00-08:00 例行维护"));
    }

    @Test
    public void tickedAndClosedTheyDoNotOpenAgainThatDay() {
        NoticeSDKAc notice = noticeAfterLogin();
        // One click ticks the box, and the screen is then closed with it ticked.
        click(notice, "ll_check");
        click(notice, "yun_sdk_iv_cancel");
        assertTrue(notice.isFinishing());
        // Reopening the user centre and requesting the notice list again must start no new
        // activity once the day's notices were closed with the box ticked.
        JFSdkCommonMethod.getInstance().showUserCenter();
        post("sdk.notice.list", new HashMap<>());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void untickedAndClosedTheyOpenAgain() {
        NoticeSDKAc notice = noticeAfterLogin();
        // A second click unticks the box again, so closing afterwards should not suppress the
        // notices.
        click(notice, "ll_check");
        click(notice, "ll_check");
        click(notice, "yun_sdk_iv_cancel");
        assertTrue(notice.isFinishing());
        JFSdkCommonMethod.getInstance().showUserCenter();
        // The test passes only if another NoticeSDKAc is started by showUserCenter.
        next(NoticeSDKAc.class);
    }
}
