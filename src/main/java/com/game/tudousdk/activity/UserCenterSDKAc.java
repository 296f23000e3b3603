/*
 * Shows a tabbed user center as a partial-screen window. onCreate sizes the window for the current
 * orientation, initView wires the version label and close button, and initFrag builds a side menu
 * together with a parallel list of fragments. The JFSdkHttp.isRedEnvelope flag chooses between a
 * four-item menu and a six-item menu whose last entry opens a share dialog instead of a tab. A
 * menu tap moves the adapter's single highlighted MenuBean to that item and swaps the matching
 * fragment into the container. The share dialog copies a stored link and, three seconds later,
 * reports the share to the server.
 */
package com.game.tudousdk.activity;

import android.app.Activity;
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
import com.game.tudousdk.fragment.ChargeFragmentSDK;
import com.game.tudousdk.fragment.GiftBagFragmentSDK;
import com.game.tudousdk.fragment.NoticeFragmentSDK;
import com.game.tudousdk.fragment.TDGiftBagFragmentSDK;
import com.game.tudousdk.fragment.UserCenterFragmentSDK;
import com.game.tudousdk.redpack.HBCenterSDKAc;
import com.game.tudousdk.redpack.HBMoneyFragmentSDK;
import com.game.tudousdk.utils.DeviceUtil;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.StatusBarUtils;
import com.game.tudousdk.utils.WebUtil;
import com.game.tudousdk.view.MyCustomDialogBottom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends FragmentActivity so getSupportFragmentManager can swap the tab fragments into the
 * flTabFragment container.
 */
public class UserCenterSDKAc extends FragmentActivity {
    public Activity mActivity;
    public Context mContext;
    TextView tv_version;
    ListView lv_menu;
    ImageView yun_sdk_iv_cancel_all;
    RelativeLayout ll_bg;

    FrameLayout flTabFragment;
    FragmentManager fragmentManager ;
    FragmentTransaction transaction ;
    /**
     * Resource id of the tab container, resolved once in initFrag and reused by every replaceFrag
     * transaction.
     */
    int flTabFragmentId;
    MenuAdapter menuAdapter;
    NoticeFragmentSDK  noticeFragmentSDK;
    GiftBagFragmentSDK giftBagFragmentSDK;
    TDGiftBagFragmentSDK tdgiftBagFragmentSDK; //礼包 土豆版
    ChargeFragmentSDK  chargeFragmentSDK;
    UserCenterFragmentSDK  userCenterFragmentSDK;
    HBMoneyFragmentSDK hbMoneyFragmentSDK;
    /**
     * Fragments in menu order, so menu position i selects fragmentList entry i; in red-envelope
     * mode the share item at position 5 has no fragment.
     */
    List<Fragment> fragmentList;
    /**
     * Labels for the default four-item menu; each index lines up with the same index in
     * menuImg_TuDou_On and menuImg_TuDou_Off.
     */
    String[] menuName_TuDou={
            "公告",
            "礼包",
            "充值",
            "我的"
    };

    /**
     * Holds resource names rather than ids; initFrag resolves each one through
     * MResource.getObjectIdByName for the highlighted icon.
     */
    String menuImg_TuDou_On[]={
            "R.drawable.yun_sdk_menu_notice_on",
            "R.drawable.yun_sdk_menu_gift_on",
            "R.drawable.yun_sdk_menu_charge_on",
            "R.drawable.yun_sdk_menu_my_on",
    };


    String menuImg_TuDou_Off[]={
            "R.drawable.yun_sdk_menu_notice_off",
            "R.drawable.yun_sdk_menu_gift_off",
            "R.drawable.yun_sdk_menu_charge_off",
            "R.drawable.yun_sdk_menu_my_off",
    };

    /**
     * Six labels for red-envelope mode; the sixth is the share action handled by shareDialog
     * rather than a tab.
     */
    String[] menuName_TuDou_RedEnvelope={
            "公告",
            "红包",
            "礼包",
            "充值",
            "我的",
            "分享"
    };

    String menuImg_TuDou_On_RedEnvelope[]={
            "R.drawable.yun_sdk_menu_notice_on",
            "R.drawable.yun_sdk_hb_money_on2",
            "R.drawable.yun_sdk_menu_gift_on",
            "R.drawable.yun_sdk_menu_charge_on",
            "R.drawable.yun_sdk_menu_my_on",
            "R.drawable.yun_sdk_hb_share_on",
    };


    String menuImg_TuDou_Off_RedEnvelope[]={
            "R.drawable.yun_sdk_menu_notice_off",
            "R.drawable.yun_sdk_hb_money_off2",
            "R.drawable.yun_sdk_menu_gift_off",
            "R.drawable.yun_sdk_menu_charge_off",
            "R.drawable.yun_sdk_menu_my_off",
            "R.drawable.yun_sdk_hb_share_off2",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=this;
        mContext=this;
        // Applied before setContentView so the layout is inflated with this theme.
        setTheme(MResource.getObjectIdByName(this, "R.style.AcNoDisplay"));
        setContentView(MResource.getLayoutIdByName(mContext, "yun_sdk_mycenter"));
        // The top bar's top margin is set to this height so its content starts below the status
        // bar.
        int statusHeight = StatusBarUtils.getStatusBarHeight(mContext);
        //顶部留出状态栏高度
        LinearLayout ll_top = (LinearLayout) findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_top"));
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) ll_top.getLayoutParams();
        params1.topMargin = statusHeight;
        ll_top.setLayoutParams(params1);
        ll_bg=(RelativeLayout)findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_bg"));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Portrait uses full width and 80% of the height, anchored to the bottom, so a 1080x1920
        // screen gives 1080x1536. Landscape uses half the width and full height, anchored left, so
        // 1920x1080 gives 960x1080.
        if(!DeviceUtil.getScreenLandscape(this)){
            //竖屏为 8:10
            params.width = getWindowManager().getDefaultDisplay().getWidth();
            params.height =(int) (getWindowManager().getDefaultDisplay().getHeight()*8/10.0) ;
            params. gravity= Gravity.BOTTOM ;
            ll_bg.setBackgroundResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_bg_tab_fra"));
        }else{
            //横屏宽度为屏幕一半
            params.width = getWindowManager().getDefaultDisplay().getWidth()/2;
            params.height =getWindowManager().getDefaultDisplay().getHeight();
            params. gravity= Gravity.LEFT ;
            ll_bg.setBackgroundResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_bg_tab_fra_landscape"));
        }
        // The changed attributes only take effect once they are written back to the window.
        getWindow().setAttributes(params);
        initView();
    }
    public void initView(){

        tv_version=(TextView)findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_version"));
        // Shows the SDK version from JFSdkHttp with a V prefix.
        tv_version.setText("V "+JFSdkHttp.getSdkV());
        yun_sdk_iv_cancel_all=(ImageView)findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_cancel_all"));
        yun_sdk_iv_cancel_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button ends the whole activity, not just the current tab.
                finish();
            }
        });
        // Runs last because it needs the layout already set and the close button already found.
        initFrag();
    }

    /**
     * 隐藏关闭按钮
     */
    public void higeClose(){
        // Any tab change made through the menu calls showClose, which makes the button visible
        // again.
        yun_sdk_iv_cancel_all.setVisibility(View.GONE);
    }

    /**
     * 显示关闭按钮
     */
    public void showClose(){
        yun_sdk_iv_cancel_all.setVisibility(View.VISIBLE);
    }

    //初始化菜单和fragment
    private void initFrag(){
        lv_menu=(ListView)findViewById(MResource.getObjectIdByName(mContext, "R.id.lv_menu"));
        // The adapter starts empty; its items are added only after the click listener is set.
        menuAdapter=new MenuAdapter(mActivity, 0);
        lv_menu.setAdapter(menuAdapter);
        flTabFragment=(FrameLayout)findViewById(MResource.getObjectIdByName(mContext, "R.id.flTabFragment"));
        flTabFragmentId= MResource.getObjectIdByName(mContext, "R.id.flTabFragment");
        flTabFragment.setVisibility(View.VISIBLE);
        fragmentList=new ArrayList<>();
        List<MenuBean>  addMenuList=new ArrayList<>();
        // Read from shared preferences; it only affects which tab starts selected in the default
        // mode.
        boolean hasNotice=SdkSharedUtil.getBoolean("hasNotice");
        if(JFSdkHttp.isRedEnvelope){
            for(int i=0;i<menuName_TuDou_RedEnvelope.length;i++){
                MenuBean menuBean=new MenuBean();
                menuBean.setName(menuName_TuDou_RedEnvelope[i]);
                menuBean.setImg_on(MResource.getObjectIdByName(mContext,menuImg_TuDou_On_RedEnvelope[i]));
                menuBean.setImg_off(MResource.getObjectIdByName(mContext,menuImg_TuDou_Off_RedEnvelope[i]));
                menuBean.setClick(false);
                // In red-envelope mode, index 1 (the red envelope tab) always starts highlighted,
                // whatever hasNotice holds.
                if(i==1){
                    //默认高亮显示
                    menuBean.setClick(true);
                }
                addMenuList.add(menuBean);
            }
            noticeFragmentSDK=new NoticeFragmentSDK();
            hbMoneyFragmentSDK =new HBMoneyFragmentSDK();
            giftBagFragmentSDK=new GiftBagFragmentSDK();
            chargeFragmentSDK=new ChargeFragmentSDK();
            userCenterFragmentSDK=new UserCenterFragmentSDK();
            // Added in the same order as the menu labels, so a menu position indexes this list
            // directly.
            fragmentList.add(noticeFragmentSDK);
            fragmentList.add(hbMoneyFragmentSDK);
            fragmentList.add(giftBagFragmentSDK);
            fragmentList.add(chargeFragmentSDK);
            fragmentList.add(userCenterFragmentSDK);
        }else{
            for(int i=0;i<menuName_TuDou.length;i++){
                MenuBean menuBean=new MenuBean();
                menuBean.setName(menuName_TuDou[i]);
                menuBean.setImg_on(MResource.getObjectIdByName(mContext,menuImg_TuDou_On[i]));
                menuBean.setImg_off(MResource.getObjectIdByName(mContext,menuImg_TuDou_Off[i]));
                menuBean.setClick(false);
                // The default mode starts on the notice tab when hasNotice is true, and otherwise
                // on index 3, the personal tab.
                if(hasNotice&&i==0){
                    //默认高亮显示
                    menuBean.setClick(true);
                }else if(!hasNotice&&i==3){
                    //默认高亮显示
                    menuBean.setClick(true);
                }
                addMenuList.add(menuBean);
            }
            noticeFragmentSDK=new NoticeFragmentSDK();
            tdgiftBagFragmentSDK=new TDGiftBagFragmentSDK();
            chargeFragmentSDK=new ChargeFragmentSDK();
            userCenterFragmentSDK=new UserCenterFragmentSDK();
            fragmentList.add(noticeFragmentSDK);
            fragmentList.add(tdgiftBagFragmentSDK);
            fragmentList.add(chargeFragmentSDK);
            fragmentList.add(userCenterFragmentSDK);
        }

        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 5 exists only in the six-item menu. It opens the share dialog and
                // leaves the highlight and the current tab unchanged.
                if(position==5&& JFSdkHttp.isRedEnvelope){
                    shareDialog();
                }else{

                    MenuBean menuBean= menuAdapter.getList().get(position);
                    // Tapping the item that is already highlighted does nothing, so its fragment
                    // is not replaced again.
                    if(menuBean.isClick()){
                        return;
                    }
                    // Every flag is cleared before the tapped one is set, which keeps exactly one
                    // item highlighted.
                    for(MenuBean menuBean1:menuAdapter.getList()){
                        menuBean1.setClick(false);
                    }
                    menuBean.setClick(true);
                    // Redraws the list so each row shows its on or off icon to match its flag.
                    menuAdapter.notifyDataSetChanged();
                    //更换标签页
                    replaceFrag(position);
                    showClose();
                }
            }
        });
        menuAdapter.addData(addMenuList);
        //首次加载默认选中的页面
        for(int i=0;i<menuAdapter.getList().size();i++){
            if(menuAdapter.getList().get(i).isClick()){
                replaceFrag(i);
            }
        }
    }

    /**
     * 替换Fragment
     */
    private void replaceFrag(int postion){
        // Returns without starting a transaction when no fragments were built.
        if(fragmentList.size()==0){
            return ;
        }
        // The position must be below fragmentList.size(). Callers pass menu positions, and the
        // share position 5 is intercepted before reaching here.
        Fragment fragment=fragmentList.get(postion);
        fragmentManager= getSupportFragmentManager();
        transaction=fragmentManager.beginTransaction();
        // Replaces whatever fragment is in the container. The transaction is not added to the back
        // stack, so the Back key does not return to the previous tab.
        transaction.replace(flTabFragmentId,fragment);
        transaction.commit();
    }


    /**
     * 分享弹窗
     */
    private void shareDialog() {
        int layout = MResource.getLayoutIdByName(mContext, "yun_sdk_hb_dialog_share");
        View view = View.inflate(mActivity, layout, null);
        DeviceUtil.getDialogWidth(mActivity);
        int theme = MResource.getObjectIdByName(mActivity, "R.style.yun_sdk_MyDialogTheme");
        MyCustomDialogBottom mDialog = new MyCustomDialogBottom(mActivity, theme, view);
        mDialog.show();
        LinearLayout ll_wechat = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_wechat"));
        LinearLayout ll_wxcircle = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_wxcircle"));
        TextView tv_ok = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_ok"));
        //分享链接
        String share_redpack_url = SdkSharedUtil.getString("share_redpack_url");

        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Both WeChat options only close the dialog and show a not-available toast.
                Toast.makeText(mActivity,"暂不可用", Toast.LENGTH_SHORT).show();
            }
        });

        ll_wxcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Toast.makeText(mActivity,"暂不可用", Toast.LENGTH_SHORT).show();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // An empty link shows a toast only: nothing is copied and nothing is reported to
                // the server.
                if(TextUtils.isEmpty(share_redpack_url)){
                    Toast.makeText(mContext, "分享链接不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    // Copies the link through HBCenterSDKAc.copyText with its confirmation text,
                    // then starts the countdown that reports the share.
                    HBCenterSDKAc.copyText(mContext,share_redpack_url,"分享链接已复制",true);
                    start();
                }
            }
        });

    }

    /**
     * A single shared timer, so a repeated OK tap restarts the countdown instead of queueing a
     * second report.
     */
    CountDownTimer shareTimer;
    int  time=3;
    private void start() {
        if(shareTimer!=null){
            shareTimer.cancel();
        }
        // Counts time seconds (3, giving 3000 ms) in 1000 ms ticks; only onFinish does any work.
        shareTimer=new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                shareTimer.cancel();
                HB_Share();
            }
        }.start();

    }

    /**
     * 分享
     */

    private void HB_Share(){
        // Posts an empty parameter map to sdk.user.share with request code 1; both callbacks are
        // empty, so the result is not acted on.
        HashMap<String,Object> map=new HashMap<>();
        WebUtil.getInstance().PostOk(null, 1, "sdk.user.share", map, new ObjectBackData() {
            @Override
            public void Success(String json, int requestCode) {
            }

            @Override
            public void Fail(String errorMsg, String errorCode, int requestCode) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded.
        if(resultCode==RESULT_OK) {
            try {
                // The request code picks the tab: below 10 goes to notice, 11 to 19 to the gift
                // bag, 21 to 29 to charge, and above 30 to the user center, so 25 reaches the
                // charge fragment. Each branch also requires that fragment to exist, so the gift
                // bag range is skipped in the default mode, where giftBagFragmentSDK stays null.
                if(requestCode<10&&noticeFragmentSDK!=null) {
                    // Looks the fragment up through the manager by its tag and passes the result
                    // on unchanged.
                    getSupportFragmentManager().findFragmentByTag(noticeFragmentSDK.getTag()).onActivityResult(requestCode, resultCode,data);
                }else if (requestCode>10&&requestCode<20&&giftBagFragmentSDK!=null){
                    getSupportFragmentManager().findFragmentByTag(giftBagFragmentSDK.getTag()).onActivityResult(requestCode, resultCode,data);
                }else if(requestCode>20&&requestCode<30&&chargeFragmentSDK!=null){
                    getSupportFragmentManager().findFragmentByTag(chargeFragmentSDK.getTag()).onActivityResult(requestCode, resultCode,data);
                }else if (requestCode>30&&userCenterFragmentSDK!=null){
                    getSupportFragmentManager().findFragmentByTag(userCenterFragmentSDK.getTag()).onActivityResult(requestCode, resultCode,data);
                }
            } catch (NullPointerException e) {

            }
        }
    }

}
