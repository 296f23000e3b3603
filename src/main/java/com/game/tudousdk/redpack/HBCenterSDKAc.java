/*
 * Hosts the red-packet center as a partial-screen window. onCreate sizes the window by
 * orientation, builds a three-item side menu and requests the user record with "sdk.user.get". The
 * first two menu items swap HBMoneyFragmentSDK and HBMyFragmentSDK into one container through
 * replaceFrag, while the third opens a share dialog instead of a fragment. Confirming the share
 * copies a stored link to the clipboard and, after a countdown, posts "sdk.user.share". Both
 * requests pass this activity as their callback, tagged type 0 and type 1. onActivityResult
 * forwards successful results to one of the two fragments by requestCode range.
 */
package com.game.tudousdk.redpack;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.adapter.MenuAdapter;
import com.game.tudousdk.bean.MenuBean;
import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.common.JFSdkKeys;
import com.game.tudousdk.utils.DeviceUtil;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.StatusBarUtils;
import com.game.tudousdk.utils.WebUtil;
import com.game.tudousdk.view.MyCustomDialogBottom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HBCenterSDKAc extends FragmentActivity implements ObjectBackData {

    /**
     * Both fields hold this activity. They are set first in onCreate so that resource lookups,
     * adapters and dialogs built later can use them.
     */
    public Activity mActivity;
    public Context mContext;
    //侧边滑出菜单
    ListView lv_menu;
    //菜单适配器
    MenuAdapter menuAdapter;
    //fragment容器
    FrameLayout flTabFragment;
    //fragment管理器
    FragmentManager fragmentManager;
    //fragment事务管理
    FragmentTransaction transaction;
    //fragment容器id
    int flTabFragmentId;
    //切换fragment
    List<Fragment>fragmentList;
    TextView tv_version;
    RelativeLayout ll_bg;
    HBMoneyFragmentSDK hbMoneyFragmentSDK;
    HBMyFragmentSDK hbMyFragmentSDK;

    CountDownTimer shareTimer;
    /**
     * Number of seconds the countdown in start runs before the share is reported; 3 gives a 3000
     * ms timer.
     */
    int time = 3;//分享操作后时间秒数

    ImageView yun_sdk_iv_cancel_all;


    /**
     * These three arrays are parallel by index: entry i gives the label, selected icon name and
     * unselected icon name of menu item i. Index 2 is the share item, which the click handler
     * treats as an action rather than a fragment.
     */
    String[] menuName_TuDou = {"红包","我的","分享"};
    String[] menuImg_TuDou_On =  {"R.drawable.yun_sdk_hb_money_on","R.drawable.yun_sdk_hb_my_on",
            "R.drawable.yun_sdk_hb_share_on"};
    String[] menuImg_TuDou_Off =  {"R.drawable.yun_sdk_hb_money_off","R.drawable.yun_sdk_hb_my_off",
            "R.drawable.yun_sdk_hb_share_off"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;

        // The style id is looked up by its name string through MResource, like every other
        // resource in this class.
        setTheme(MResource.getObjectIdByName(HBCenterSDKAc.this,"R.style.AcNoDisplay"));

        setContentView(MResource.getLayoutIdByName(mContext,"yun_sdk_mycenter"));

        int statusbarHeight = StatusBarUtils.getStatusBarHeight(mContext);
        // ll_top gets a top margin equal to the status bar height, so its content starts below the
        // status bar.
        LinearLayout ll_top = (LinearLayout)findViewById(MResource.getObjectIdByName(mContext,"R.id.ll_top"));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_top.getLayoutParams();
        layoutParams.topMargin = statusbarHeight;
        ll_top.setLayoutParams(layoutParams);

        ll_bg = (RelativeLayout) findViewById(MResource.getObjectIdByName(mContext,"R.id.ll_bg"));
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // In portrait the window takes the full width and 80% of the screen height, anchored to
        // the bottom. For example, a 2340-pixel-high screen gives (int)(2340 * 0.8) = 1872. In
        // landscape it takes half the width and the full height, anchored left. Each orientation
        // uses its own background drawable.
        if(!DeviceUtil.getScreenLandscape(HBCenterSDKAc.this)){
            //竖屏
            lp.width = this.getWindowManager().getDefaultDisplay().getWidth();
            lp.height = (int) (this.getWindowManager().getDefaultDisplay().getHeight() * 0.8); //设置窗口高度为屏幕高度0.8
            lp.gravity = Gravity.BOTTOM;
            ll_bg.setBackgroundResource(MResource.getObjectIdByName(mContext,"R.drawable.yun_sdk_bg_tab_fra"));

        }else {
            //横屏
            lp.width = this.getWindowManager().getDefaultDisplay().getWidth() / 2; //设置窗口宽度为屏幕宽度一半
            lp.height = this.getWindowManager().getDefaultDisplay().getHeight(); //设置窗口高度为屏幕高度
            lp.gravity = Gravity.LEFT;
            ll_bg.setBackgroundResource(MResource.getObjectIdByName(mContext,"R.drawable.yun_sdk_bg_tab_fra_landscape"));
        }
        // The edited attributes only take effect once they are written back to the window here.
        this.getWindow().setAttributes(lp);

        initView();

        // Requests the user record with type 0 and no parameters; Success stores the reply.
        WebUtil.getInstance().PostOk(null,0,"sdk.user.get",null,HBCenterSDKAc.this);
    }

    public void initView(){

        tv_version = (TextView)findViewById(MResource.getObjectIdByName(mContext,"R.id.tv_version"));
        tv_version.setText("V "+JFSdkHttp.getSdkV());
        tv_version.setVisibility(View.GONE);
        yun_sdk_iv_cancel_all = (ImageView)findViewById(MResource.getObjectIdByName(mContext,"R.id.yun_sdk_iv_cancel_all"));
        yun_sdk_iv_cancel_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initFrag();

        // The close button starts hidden, and only a call to showClose makes it visible again.
        higeClose();
    }

    public void higeClose(){

        yun_sdk_iv_cancel_all.setVisibility(View.GONE);
    }
    public void showClose(){

        yun_sdk_iv_cancel_all.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the menu entries and the two fragments. fragmentList indexes 0 and 1 line up with
     * menu positions 0 and 1.
     */
    private void initFrag() {

        lv_menu = (ListView) findViewById(MResource.getObjectIdByName(mContext,"R.id.lv_menu"));
        menuAdapter = new MenuAdapter(mActivity,2);
        lv_menu.setAdapter(menuAdapter);
        flTabFragment = (FrameLayout) findViewById(MResource.getObjectIdByName(mContext,"R.id.flTabFragment"));
        // The container id is kept separately because replaceFrag needs the id, not the view.
        flTabFragmentId = MResource.getObjectIdByName(mContext,"R.id.flTabFragment");
        flTabFragment.setVisibility(View.VISIBLE);
        //添加fragment界面
        fragmentList = new ArrayList<>();
        List<MenuBean> slidingMeuns = new ArrayList<>();
        //添加菜单信息
        for(int i = 0 ; i < menuName_TuDou.length;i++){
            MenuBean slidingMeun = new MenuBean();
            slidingMeun.setName(menuName_TuDou[i]);
            slidingMeun.setImg_on(MResource.getObjectIdByName(mContext,menuImg_TuDou_On[i]));
            slidingMeun.setImg_off(MResource.getObjectIdByName(mContext,menuImg_TuDou_Off[i]));
            slidingMeun.setClick(false);
            // Only the first item starts selected, so the loop after addData shows
            // HBMoneyFragmentSDK first.
            if(i==0){
                slidingMeun.setClick(true);
            }
            slidingMeuns.add(slidingMeun);
        }

        hbMoneyFragmentSDK = new HBMoneyFragmentSDK();
        hbMyFragmentSDK = new HBMyFragmentSDK();
        fragmentList.add(hbMoneyFragmentSDK);
        fragmentList.add(hbMyFragmentSDK);

        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 has no fragment in fragmentList, which holds two entries. It must
                // therefore be handled before replaceFrag, and it leaves the current selection
                // unchanged.
                if(position == 2){
                    shareDialog();
                }else {

                    MenuBean slidingMeun = menuAdapter.getList().get(position);
                    // Tapping the item that is already selected does nothing, so the same fragment
                    // is not replaced again. Otherwise every flag is cleared, this item is marked
                    // and the list is redrawn.
                    if (!slidingMeun.isClick()) {
                        for (MenuBean meun : menuAdapter.getList()) {
                            meun.setClick(false);
                        }
                        slidingMeun.setClick(true);
                        menuAdapter.notifyDataSetChanged();
                        //切换fragment
                        replaceFrag(position);
                    }
                }
            }
        });
        menuAdapter.addData(slidingMeuns);

        // Shows the fragment for every selected item. Only index 0 is flagged at this point, so
        // replaceFrag runs once.
        for (int i = 0; i < menuAdapter.getList().size(); i++) {
            if (menuAdapter.getList().get(i).isClick()) {
                replaceFrag(i);

            }
        }
    }
    /**
     * 替换fragment
     */
    private void replaceFrag(int position) {

        // Returns early on an empty list. Otherwise position must be below fragmentList.size(),
        // which means 0 or 1 here.
        if (fragmentList.size() == 0) {
            return;
        }
        Fragment fragment = fragmentList.get(position);
        fragmentManager = getSupportFragmentManager();
        // Each call starts a new transaction, and replace removes whatever fragment currently sits
        // in the container.
        transaction = fragmentManager.beginTransaction();
        transaction.replace(flTabFragmentId, fragment);
        transaction.commit();
    }

    private void shareDialog() {

        // A new bottom dialog is inflated every time the share item is tapped.
        final int layout = MResource.getLayoutIdByName(mContext, "yun_sdk_hb_dialog_share");
        final View shareView = View.inflate(mActivity,layout,null);
        DeviceUtil.getDialogWidth(mActivity);//获取窗口最小宽度

        int mThemeId = MResource.getObjectIdByName(mActivity,"R.style.yun_sdk_MyDialogTheme");
        final MyCustomDialogBottom dialog = new MyCustomDialogBottom(mActivity,mThemeId,shareView);
        dialog.show();

        LinearLayout ll_wechat = (LinearLayout)shareView.findViewById(MResource.getObjectIdByName(mContext,"R.id.ll_wechat"));
        LinearLayout ll_wxcircle = (LinearLayout)shareView.findViewById(MResource.getObjectIdByName(mContext,"R.id.ll_wxcircle"));
        TextView tv_ok = (TextView) shareView.findViewById(MResource.getObjectIdByName(mContext,"R.id.tv_ok")) ;
        // The link is read once when the dialog opens, so the stored value at that moment is what
        // gets copied.
        final String share_redpack_url = SdkSharedUtil.getString("share_redpack_url");
        // Both chat options only close the dialog and show an "unavailable" toast.
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Toast.makeText(mActivity,"暂不可用",Toast.LENGTH_SHORT).show();
            }
        });
        ll_wxcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(mActivity,"暂不可用",Toast.LENGTH_SHORT).show();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // An empty link closes the dialog with a toast and stops there, so nothing is
                // copied and no share is reported.
                if (TextUtils.isEmpty(share_redpack_url)){
                    Toast.makeText(mContext,"分享链接不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The share is reported only after a successful copy, and start delays the report
                // by time seconds.
                copyText(mContext, share_redpack_url, "分享链接已复制", true);

                //复制后等待time秒再提交
                start();
            }
        });



    }

    /**
     * 倒计时结束后上报分享
     */
    private void start(){

        // Cancelling any earlier timer means repeated confirms restart the countdown, and only the
        // latest timer reaches onFinish.
        if (shareTimer != null){
            shareTimer.cancel();
        }

        //前面的参数是 总共的⌚时间，转为毫秒哦。后面的参数是 每隔多久⌚一次时间。单位当然也是毫秒
        shareTimer = new CountDownTimer(time*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //millisUntilFinished这个参数就是总时间减去你调用了onTick函数开始计时到现在所用的时间。

            }
            @Override
            public void onFinish() {
                //onFinish当然就是总的⌚时间到了执行的啦
                shareTimer.cancel();//关闭定时器
                HB_Share();
            }
        };
        shareTimer.start();//开始定时

    }
    //上报分享
    private void HB_Share(){

        //Map - post
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The request body map is empty. Type 1 separates this reply from the user fetch, and
        // Success does not act on type 1.
        WebUtil.getInstance().PostOk(null,1,"sdk.user.share",map,this);

    }

    /**
     * 保存数据到剪切板
     *
     */

    public static void copyText(Context context, String content, String showTip, boolean isShow){
        // Null or empty content returns at once, without touching the clipboard or showing a
        // toast.
        if(TextUtils.isEmpty(content)) return;
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is the clip's description, and the content is stored as plain text.
        ClipData clip = ClipData.newPlainText("Label", content);
        clipboardManager.setPrimaryClip(clip);
        // With isShow false the copy is silent. An empty showTip falls back to the default success
        // message.
        if(isShow){
            if(TextUtils.isEmpty(showTip)){
                Toast.makeText(context,"复制成功",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(context,""+showTip,Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are forwarded, so cancelled results stop here.
        if (resultCode == RESULT_OK) {
            try {
                // 按requestCode区间分发给对应的fragment
                if (requestCode < 10 && hbMoneyFragmentSDK != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // The fragment is looked up through the manager by tag, and the call is
                    // skipped when the lookup returns null.
                    Fragment fragment = fragmentManager.findFragmentByTag(hbMoneyFragmentSDK.getTag());
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (requestCode > 10 && requestCode < 20 && hbMyFragmentSDK != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = fragmentManager.findFragmentByTag(hbMyFragmentSDK.getTag());
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            } catch (NullPointerException e) {
            }
        }
    }

    @Override
    public void Success(String object, int type) {

        // Only type 0, the "sdk.user.get" reply, is handled. It is saved together with two empty
        // extra arguments.
        if(type==0){
            //服务端返回正确数据，保存下来
            JFSdkKeys.saveUser(object,"","");

        }
    }

    /**
     * Failures of both requests are ignored.
     */
    @Override
    public void Fail(String msg, String code, int type) {

    }
}
