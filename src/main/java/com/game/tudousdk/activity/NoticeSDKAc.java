/*
 * Runs the notice (announcement) popup. onCreate sizes the window by screen orientation, then
 * initView wires the close button and the "don't show today" toggle, and leftMenu sets up the menu
 * list and WebView before getNoticeList asks the server for notices. A successful reply turns at
 * most five notices into menu entries, preselects the first, and renders its HTML. A failed reply
 * closes the activity. Tapping a different entry moves the selection and reloads the WebView.
 * Closing while the toggle is on stores today's date under "sdk_notice_today".
 */
package com.game.tudousdk.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.adapter.MenuAdapter;
import com.game.tudousdk.bean.MenuBean;
import com.game.tudousdk.bean.NoticeBean;
import com.game.tudousdk.utils.DateUtils;
import com.game.tudousdk.utils.DeviceUtil;
import com.game.tudousdk.utils.JsonUtil;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.StatusBarUtils;
import com.game.tudousdk.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告
 */

public class NoticeSDKAc extends FragmentActivity{

    /**
     * Set to this in onCreate, together with mActivity, and used for resource lookups and the
     * adapter.
     */
    public Context mContext;
    ImageView yun_sdk_iv_cancel;

    public Activity mActivity;
    WebView tv_content;
    ListView lv_menu;

    MenuAdapter menuAdapter;
    LinearLayout ll_check;
    ImageView iv_check;

    TextView tv_user_title;

    RelativeLayout ll_bg;

    /**
     * Flipped by taps on ll_check and read only when the cancel button closes the screen.
     */
    boolean isCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        this.mContext = this;
        // Applied before setContentView so the layout is inflated under this theme.
        setTheme(MResource.getObjectIdByName(this, "R.style.AcNoDisplay"));  //设置主题
        setContentView(MResource.getLayoutIdByName(mContext, "yun_sdk_notice"));

        // Pushes the top bar down by the status bar height. The cast requires ll_top's parent to
        // be a FrameLayout, otherwise it throws ClassCastException.
        int top = StatusBarUtils.getStatusBarHeight(mContext);
        LinearLayout ll_top = (LinearLayout) findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_top"));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)ll_top.getLayoutParams();
        params.topMargin = top;
        ll_top.setLayoutParams(params);

        ll_bg = (RelativeLayout) findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_bg"));
        //改变布局窗口大小
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Portrait uses full width, 80% height and is anchored to the bottom, e.g. 1080x2340 gives
        // 1080x1872. Landscape uses half width and full height, e.g. 2340x1080 gives 1170x1080.
        // Each orientation has its own background drawable.
        if(!DeviceUtil.getScreenLandscape(this)){
            lp.width = getWindowManager().getDefaultDisplay().getWidth(); //屏幕宽度
            lp.height = (int)(getWindowManager().getDefaultDisplay().getHeight() * 0.8);
            lp.gravity = Gravity.BOTTOM;
            ll_bg.setBackgroundResource(MResource.getObjectIdByName(mContext,"R.drawable.yun_sdk_bg_tab_fra"));
        }else{
            lp.width = getWindowManager().getDefaultDisplay().getWidth() / 2;
            lp.height = getWindowManager().getDefaultDisplay().getHeight();
            lp.gravity = Gravity.LEFT|Gravity.CENTER_HORIZONTAL;
            ll_bg.setBackgroundResource(MResource.getObjectIdByName(mContext,"R.drawable.yun_sdk_bg_tab_fra_landscape"));
        }
        getWindow().setAttributes(lp);
        // A tap outside the window does not dismiss the notice, so the user leaves through the
        // cancel button, which is where the date is saved.
        this.setFinishOnTouchOutside(false);

        initView();
    }
    public void initView() {
        ll_check = (LinearLayout) findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_check"));
        iv_check = (ImageView)findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_check"));
        tv_user_title = (TextView)findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_user_title"));

        yun_sdk_iv_cancel = (ImageView)findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_cancel"));
        // The date is saved only when the toggle is on at the moment of closing. Toggling on and
        // then off again saves nothing.
        yun_sdk_iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isCheck){
                    SdkSharedUtil.putString("sdk_notice_today", DateUtils.getTodayDate());
                }
                finish();
            }
        });
        ll_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!isCheck){
                    isCheck = true;
                    iv_check.setImageResource(MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_check_on"));
                }else{
                    isCheck = false;
                    iv_check.setImageResource(MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_check_off"));
                }
            }
        });

        // Runs last, so the click listeners above are in place before the notice request starts.
        leftMenu();

    }

    /*
    * 左侧菜单
    * */
    private void leftMenu() {

        tv_content = (WebView)findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_content"));

        lv_menu = (ListView)findViewById(MResource.getObjectIdByName(mContext, "R.id.lv_menu"));

        // Created empty; entries arrive later through addData in the network callback.
        menuAdapter = new MenuAdapter(mActivity, 1);
        lv_menu.setAdapter(menuAdapter);
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the entry that is already selected returns early and skips a reload.
                // Otherwise every flag is cleared before this one is set, so one entry stays
                // marked.
                MenuBean bean = menuAdapter.getList().get(position);
                if(bean.isClick()){
                    return;
                }
                for(MenuBean mbean : menuAdapter.getList()){
                    mbean.setClick(false);
                }
                bean.setClick(true);

                tv_user_title.setText(bean.getName());

                menuAdapter.notifyDataSetChanged();
                // The string concatenation turns null content into the text "null" instead of
                // passing null to load.
                load(""+bean.getContent());
            }
        });

        // Makes the WebView see-through so the ll_bg background shows behind the notice text.
        tv_content.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        tv_content.getBackground().setAlpha(0);

        // Called after the adapter and WebView are bound, because the success callback writes to
        // both.
        getNoticeList();
    }

    /*
    * 获取公告列表
    * */
    private void getNoticeList(){
        // The list request sends no parameters.
        Map<String, Object> params = new HashMap<>();

        WebUtil.getInstance().PostOk(null, 1, "sdk.notice.list", params, new ObjectBackData() {
            @Override
            public void Success(String data, int code) {
                List<NoticeBean> noticeList = JsonUtil.dataToList(data, NoticeBean.class);
                List<MenuBean> list = new ArrayList<>();
                // Caps the menu at five entries: 8 notices give entries 0 to 4, while 3 notices
                // give 3. An empty list adds nothing and leaves the title and WebView blank.
                int size = noticeList.size();
                if(noticeList.size() > 5){
                    size = 5;
                }
                for(int i = 0; i < size; i++){
                    MenuBean bean = new MenuBean();
                    bean.setName(noticeList.get(i).getTitle());
                    bean.setContent(noticeList.get(i).getContent());
                    // Preselects the first entry and shows its title and content right away,
                    // matching the state the click handler would produce.
                    if(i == 0){
                        bean.setClick(true);
                        tv_user_title.setText(bean.getName());
                        load(""+bean.getContent());
                    }else{
                        bean.setClick(false);
                    }
                    list.add(bean);
                }
                menuAdapter.addData(list);
            }

            @Override
            public void Fail(String errMsg, String errCode, int code) {
                // Any failure closes the notice without showing anything.
                finish();
            }
        });
    }

    /**
     * Reapplies every setting on each call, then renders the string as UTF-8 HTML with a null base
     * URL. JavaScript and DOM storage are on for that HTML. Wide viewport and overview mode are
     * off, and single-column layout is used, so text wraps to the view's width.
     */
    private void load(String str){

        WebSettings webSettings = tv_content.getSettings();

        webSettings.setAllowFileAccess(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setSupportZoom(true);



        webSettings.setBuiltInZoomControls(false);

        webSettings.setUseWideViewPort(false);

        webSettings.setLoadWithOverviewMode(false); // 关闭web自适应


        webSettings.setAppCacheEnabled(false);

        webSettings.setDatabaseEnabled(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptEnabled(true);

        webSettings.setGeolocationEnabled(true);

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        tv_content.setHorizontalScrollBarEnabled(false);//水平不显示;
        //加载HTML内容
        tv_content.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);

    }
}
