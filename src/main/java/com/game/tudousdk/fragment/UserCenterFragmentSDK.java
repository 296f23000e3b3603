/*
 * Runs an in-game account screen inside one inflated layout that holds a main index and several
 * hidden panels: real-name verification, first phone binding, phone rebinding, password change,
 * support contacts and an order list. hideIndex swaps the index out for the panel container, and
 * showIndex hides every panel and brings the index back. Each server call goes through
 * WebUtil.PostOk with this fragment as callback and a numeric request code, and Success and Fail
 * branch on that code to write SdkSharedUtil preferences and redraw views. The title text also
 * acts as state: the shared send-code and confirm buttons choose their request by comparing it
 * with fixed strings. One CountDownTimer field serves every send-code button, user data is
 * refetched on each onResume, and support info plus the first order page are requested while the
 * view is being set up.
 */
package com.game.tudousdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.JFSdkCommonMethod;
import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.activity.UserCenterSDKAc;
import com.game.tudousdk.adapter.OrderAdapter;
import com.game.tudousdk.bean.OrderBean;
import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.common.JFSdkKeys;
import com.game.tudousdk.floatwindow.FloatViewManager;
import com.game.tudousdk.utils.CopyUtil;
import com.game.tudousdk.utils.DipPxUtil;
import com.game.tudousdk.utils.ETTextUtil;
import com.game.tudousdk.utils.JsonUtil;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.RegExpUtil;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.WebUtil;
import com.game.tudousdk.view.LoadingDialog;
import com.game.tudousdk.view.mydialog.DoOk;
import com.game.tudousdk.view.mydialog.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Serves as the click listener for most views and as the ObjectBackData callback for its own
 * requests; anonymous listeners handle the views whose behavior differs, such as the hide-icon
 * switch and the old-phone step.
 */
public class UserCenterFragmentSDK extends Fragment implements View.OnClickListener, ObjectBackData {
    Activity mActivity;
    Context mContext;
    View view;
    TextView tv_user_account, tv_user_verifify, tv_band_phone, tv_vipname, tv_server_email, tv_server_tel;
    ImageView iv_icon, iv_vip_bg, sv_hideicon;
    LinearLayout ll_swith_account, rl_user_verify, rl_mobile_bind;
    RelativeLayout rl_modify_pwd, rl_server_info, rl_myorder, rl_coin, rl_imei;
    TextView tv_id_account, tv_idNum;
    LinearLayout ll_authname, ll_authname_no;
    TextView tv_bind_tip, tv_phone;
    LinearLayout ll_bindphone_no;
    /**
     * Whether the new-password field shows plain text; flipped on each tap of the eye icon and
     * passed to ETTextUtil.setInputPwdStatus.
     */
    private boolean showPwd = false;
    ImageView yun_sdk_img_show_pwd_phone;
    TextView yun_sdk_btn_SendCode;
    Button yun_sdk_btn_ok_phone;
    EditText yun_sdk_et_mobile;
    EditText yun_sdk_et_code;
    EditText yun_sdk_et_name;
    EditText yun_sdk_et_IDCard;
    Button yun_sdk_btn_ok_authname;
    ImageView yun_sdk_iv_name_cancel;
    ImageView yun_sdk_iv_id_cancel;
    TextView tv_user_title;
    ImageView yun_sdk_iv_back;
    ImageView yun_sdk_iv_cancel;
    ImageView yun_sdk_iv_mobile_cancel;
    ImageView yun_sdk_iv_code_cancel;
    LinearLayout ll_changepwd;
    LinearLayout ll_check_oldphone;
    LinearLayout ll_modify_old_pwd;
    LinearLayout rl_code_new;
    EditText et_user_old_pwd;
    EditText yun_sdk_et_newpwd;
    TextView tv_getSMS;
    Button yun_sdk_btn_newpwd;
    Intent intent;
    NestedScrollView ll_userinfo_index;
    TextView tv_user_changecode;
    EditText yun_sdk_et_changecode;
    ImageView yun_sdk_iv_changecode;
    ImageView yun_sdk_iv_newpwd;
    ImageView yun_sdk_iv_oldpwd;
    EditText yun_sdk_et_changephone;
    ImageView yun_sdk_iv_changephone;
    TextView tv_getSMS_changephone;
    Button yun_sdk_btn_next;
    TextView tv_qq_group;
    TextView tv_server_qq;
    TextView iv_copy;
    TextView tv_server_time;
    TextView tv_balance_type;
    TextView tv_coin;
    TextView tv_imei;
    LinearLayout ll_other;
    ListView mRecyclerView;
    LinearLayout empty_retry_view;
    SwipeRefreshLayout mRefreshLayout;
    OrderAdapter adapter;
    /**
     * Next order page to request, counted from 1; set back to 1 at setup and by pull-to-refresh,
     * and incremented by the scroll listener.
     */
    int page = 1;
    /**
     * True while the adapter holds fewer orders than the count the server last reported; the
     * scroll listener loads another page only while it is true.
     */
    boolean isLoad = false;
    TextView tv_empty_tip;
    LinearLayout ll_rv;
    /**
     * Set by isAuthName from the stored real name; onClick uses it to open either the verified
     * panel or the verification form.
     */
    boolean isAuth = false;
    LinearLayout ll_kf_email;
    LinearLayout ll_kf_phone;
    LinearLayout ll_kf_qq;
    LinearLayout ll_kf_time;
    LinearLayout ll_kf_qq_group;
    String qq_group;
    LinearLayout ll_kefu;
    String email;
    /**
     * The one countdown shared by the three send-code views; startTime replaces it, and stopTime
     * and onDestroy cancel it.
     */
    CountDownTimer verifyCodeTimer;
    /**
     * Number sent in the last bind or rebind request; Success stores it as sdk_username, because
     * only the mobile field is read from the response.
     */
    String phone;
    /**
     * New password from the last newPwd call; Success saves it as sdk_pwd when request code 2
     * comes back.
     */
    String password, tel, qq, time;
    boolean isNewPhone = false;
    LoadingDialog pop;
    /**
     * Launch mode read from the activity intent; a value of 1 opens the switch-account dialog as
     * soon as setup finishes.
     */
    int from = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mContext = getContext();
        pop = new LoadingDialog(mActivity);
        Intent intent = mActivity.getIntent();
        // A missing "from" extra gives 0, which shows the plain index.
        from = intent.getIntExtra("from", 0);
        // The layout is looked up by name through MResource and not through a generated R
        // constant.
        view = inflater.inflate(MResource.getLayoutIdByName(mContext, "yun_sdk_fm_usercenter"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViewIndex must run first. Through initOther it finds tv_user_title, which
        // getUserTitle reads later, and it also starts the first order request.
        initViewIndex();
        initViewAuthName();
        initViewBindPhone();
        initCheckOldPhone();
        initViewChangePwd();
        initViewKefu();
        // showIndex touches every panel found by the init calls above, so it has to run after all
        // of them or it would reach null views.
        showIndex();
        // Support contacts are fetched once per view under request code 3; the copy and call taps
        // depend on the fields this fills.
        getServerInfo();
        if (from == 1) {
            // The dialog opens over the index that showIndex has just prepared.
            changeAccount();
        }
    }

    private void initViewIndex() {
        ll_userinfo_index = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_userinfo_index"));
        iv_icon = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_icon"));
        tv_user_account = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_user_account"));
        ll_swith_account = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_swith_account"));
        rl_user_verify = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.rl_user_verify"));
        tv_user_verifify = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_user_verifify"));
        tv_bind_tip = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_bind_tip"));
        tv_band_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_band_phone"));
        iv_vip_bg = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_vip_bg"));
        tv_vipname = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_vipname"));
        rl_modify_pwd = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.rl_modify_pwd"));
        rl_server_info = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.rl_server_info"));
        tv_balance_type = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_balance_type"));
        tv_coin = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_coin"));
        rl_mobile_bind = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.rl_mobile_bind"));
        rl_myorder = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.rl_myorder"));
        rl_coin = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.rl_coin"));
        rl_imei = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.rl_imei"));
        tv_imei = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_imei"));
        sv_hideicon = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.sv_hideicon"));

        // An empty isHideIcon preference means the switch is off, and any non-empty value means
        // on.
        if (TextUtils.isEmpty(SdkSharedUtil.getString("isHideIcon"))){
            sv_hideicon.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_check_off2"));
        }else {
            sv_hideicon.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_check_on2"));

        }
        sv_hideicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between "1" and an empty string, so the same emptiness test still gives
                // the right state on the next read.
                if (TextUtils.isEmpty(SdkSharedUtil.getString("isHideIcon"))){
                    SdkSharedUtil.putString("isHideIcon","1");
                    sv_hideicon.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_check_on2"));
                }else {
                    SdkSharedUtil.putString("isHideIcon","");
                    sv_hideicon.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_check_off2"));
                }
            }
        });
        // The device-id row appears only when JFSdkHttp.isTest is set, and tapping it copies the
        // stored sdk_imei.
        if (JFSdkHttp.isTest) {
            rl_imei.setVisibility(View.VISIBLE);
            tv_imei.setText(SdkSharedUtil.getString("sdk_imei"));
            rl_imei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CopyUtil.copyTxt(mActivity, SdkSharedUtil.getString("sdk_imei"), "复制成功");
                }
            });
        } else {
            rl_imei.setVisibility(View.GONE);
        }
        ll_swith_account.setOnClickListener(this);
        rl_user_verify.setOnClickListener(this);
        rl_modify_pwd.setOnClickListener(this);
        rl_server_info.setOnClickListener(this);
        rl_mobile_bind.setOnClickListener(this);
        rl_myorder.setOnClickListener(this);
        // Shows the raw stored mobile until userData, called after request 0, replaces it with the
        // masked number or "未绑定".
        tv_band_phone.setText(SdkSharedUtil.getString("sdk_mobile"));
        // initOther also builds the order list and sends the request for its first page.
        initOther();

    }

    /**
     * Finds the real-name panels. The unverified form loses its own background and padding, and
     * its submit button is passed to ETTextUtil.setBtnEnabled together with both inputs.
     */
    public void initViewAuthName() {
        ll_authname = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_authname"));
        tv_id_account = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_id_account"));
        tv_idNum = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_idNum"));
        ll_authname_no = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_authname_no"));
        ll_authname_no.setBackground(null);
        ll_authname_no.setPadding(0, 0, 0, 0);
        yun_sdk_et_name = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_et_name"));
        yun_sdk_iv_name_cancel = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_name_cancel"));
        yun_sdk_et_IDCard = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_et_IDCard"));
        yun_sdk_iv_id_cancel = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_id_cancel"));
        yun_sdk_btn_ok_authname = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_btn_ok_authname"));
        yun_sdk_btn_ok_authname.setOnClickListener(this);
        ETTextUtil.setTextChangedListener(yun_sdk_et_name, yun_sdk_iv_name_cancel);
        ETTextUtil.setTextChangedListener(yun_sdk_et_IDCard, yun_sdk_iv_id_cancel);
        List<EditText> et = new ArrayList<>();
        et.add(yun_sdk_et_name);
        et.add(yun_sdk_et_IDCard);
        ETTextUtil.setBtnEnabled(et, yun_sdk_btn_ok_authname);
    }

    /**
     * Finds the bind-phone panel. It serves both the first binding and the new number in a rebind,
     * and which request its two buttons send is decided later in onClick from the title.
     */
    public void initViewBindPhone() {
        ll_bindphone_no = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_bindphone_no"));
        yun_sdk_et_mobile = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_et_mobile"));
        yun_sdk_iv_mobile_cancel = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_mobile_cancel"));
        yun_sdk_et_code = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_et_code"));
        yun_sdk_iv_code_cancel = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_code_cancel"));
        yun_sdk_btn_SendCode = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_btn_SendCode"));
        yun_sdk_btn_ok_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_btn_ok_phone"));
        yun_sdk_btn_SendCode.setOnClickListener(this);
        yun_sdk_btn_ok_phone.setOnClickListener(this);
        ETTextUtil.setTextChangedListener(yun_sdk_et_mobile, yun_sdk_iv_mobile_cancel);
        ETTextUtil.setTextChangedListener(yun_sdk_et_code, yun_sdk_iv_code_cancel);
        ll_bindphone_no.setBackground(null);
        ll_bindphone_no.setPadding(0, 0, 0, 0);
        List<EditText> et = new ArrayList<>();
        et.add(yun_sdk_et_mobile);
        et.add(yun_sdk_et_code);
        ETTextUtil.setBtnEnabled(et, yun_sdk_btn_ok_phone);
    }

    /**
     * Finds the step that verifies the currently bound phone before a rebind. Its send-code tap
     * acts only while the title is "换绑手机". Next moves to the new-number panel without contacting
     * the server, and the code typed here stays in its field until bindNewPhone sends it as
     * oldcode.
     */
    void initCheckOldPhone() {
        ll_check_oldphone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_check_oldphone"));
        tv_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_phone"));
        yun_sdk_et_changephone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_et_changephone"));
        yun_sdk_iv_changephone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_changephone"));
        tv_getSMS_changephone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_getSMS_changephone"));
        yun_sdk_btn_next = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_btn_next"));
        ETTextUtil.setTextChangedListener(yun_sdk_et_changephone, yun_sdk_iv_changephone);
        List<EditText> et = new ArrayList<>();
        et.add(yun_sdk_et_changephone);
        ETTextUtil.setBtnEnabled(et, yun_sdk_btn_next);
        tv_getSMS_changephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUserTitle().equals("换绑手机")) {
                    sendOldPhone();
                }
            }
        });
        yun_sdk_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPhoneShow();
            }
        });
        // Filled from the stored mobile at setup; isBindPhone rewrites the same text after each
        // user refresh.
        tv_phone.setText("为了账号安全,需要验证您的手机" + SdkSharedUtil.getString("sdk_mobile"));
    }

    /**
     * Returns the current panel title. onClick and the old-phone listener compare it with fixed
     * strings to pick a request, so renaming a title string changes which request runs.
     */
    String getUserTitle() {
        return tv_user_title.getText().toString();
    }

    /**
     * Finds the password panel. isBindPhone later decides whether it asks for an SMS code or the
     * old password, by showing rl_code_new or ll_modify_old_pwd.
     */
    private void initViewChangePwd() {
        ll_changepwd = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_changepwd"));
        tv_user_changecode = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_user_changecode"));
        yun_sdk_et_changecode = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_et_changecode"));
        yun_sdk_iv_changecode = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_changecode"));
        yun_sdk_et_newpwd = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_et_newpwd"));
        yun_sdk_iv_newpwd = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_newpwd"));
        yun_sdk_img_show_pwd_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_img_show_pwd_phone"));
        tv_getSMS = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_getSMS"));
        yun_sdk_btn_newpwd = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_btn_newpwd"));
        ll_modify_old_pwd = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_modify_old_pwd"));
        et_user_old_pwd = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.et_user_old_pwd"));
        yun_sdk_iv_oldpwd = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_oldpwd"));
        rl_code_new = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.rl_code_new"));
        tv_getSMS.setOnClickListener(this);
        yun_sdk_btn_newpwd.setOnClickListener(this);
        yun_sdk_img_show_pwd_phone.setOnClickListener(this);
        ETTextUtil.setTextChangedListener(yun_sdk_et_changecode, yun_sdk_iv_changecode);
        ETTextUtil.setTextChangedListener(yun_sdk_et_newpwd, yun_sdk_iv_newpwd);
        ETTextUtil.setTextChangedListener(et_user_old_pwd, yun_sdk_iv_oldpwd);
    }

    /**
     * Finds the support contact rows. serverInfo fills their texts and visibility, and the copy
     * and call taps read the fields it sets, which stay null until request 3 succeeds.
     */
    private void initViewKefu() {
        ll_kefu = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_kefu"));
        ll_kf_qq_group = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_kf_qq_group"));
        ll_kf_email = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_kf_email"));
        ll_kf_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_kf_phone"));
        ll_kf_qq = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_kf_qq"));
        ll_kf_time = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_kf_time"));
        tv_qq_group = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_qq_group"));
        tv_qq_group.setOnClickListener(this);
        iv_copy = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_copy"));
        iv_copy.setOnClickListener(this);
        tv_server_email = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_server_email"));
        tv_server_email.setOnClickListener(this);
        tv_server_tel = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_server_tel"));
        tv_server_tel.setOnClickListener(this);
        tv_server_qq = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_server_qq"));
        tv_server_qq.setOnClickListener(this);
        tv_server_time = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_server_time"));
    }

    /**
     * Finds the title bar and the container for all sub-panels. The container stays hidden until
     * hideIndex shows it.
     */
    private void initOther() {
        tv_user_title = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_user_title"));
        yun_sdk_iv_back = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_back"));
        yun_sdk_iv_cancel = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_cancel"));
        ll_other = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_other"));
        ll_other.setVisibility(View.GONE);
        yun_sdk_iv_back.setOnClickListener(this);
        initRv();
    }

    /**
     * Builds the order list. Load-more is driven by the scroll state and pull-to-refresh by the
     * SwipeRefreshLayout, and both go through getList with the shared page counter.
     */
    private void initRv() {
        ll_rv = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_rv"));
        mRefreshLayout = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRefreshLayout"));
        mRecyclerView = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRecyclerView"));
        empty_retry_view = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.empty_retry_view"));
        tv_empty_tip = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_empty_tip"));
        adapter = new OrderAdapter(mActivity);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // Acts only when scrolling stops with the last row visible. It loads the next page
                // if isLoad says more orders exist, and otherwise stops the spinner and reports
                // that there is no more data.
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        //滑动到底部了
                        if (isLoad) {
                            //加载更多操作
                            page++;
                            getList();
                        } else {
                            mRefreshLayout.setRefreshing(false);
                            Toast.makeText(mActivity, "没有更多数据了", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is disabled during every scroll and enabled again only when the first
                // row sits exactly at the top, so a downward pull in mid-list scrolls instead of
                // refreshing.
                mRefreshLayout.setEnabled(false);
                // 滑动到顶部了
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = mRecyclerView.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        Log.e("ListView", "##### 滚动到顶部 ######");
                        mRefreshLayout.setEnabled(true);
                    }
                }
            }
        });
        mRefreshLayout.setColorSchemeResources(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_title"));
        // Places the refresh indicator 24dp below the top of the layout.
        mRefreshLayout.setProgressViewOffset(false, 0, DipPxUtil.dp2px(24f));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, which makes getList clear the adapter before
                // refilling it.
                page = 1;
                getList();
            }

        });
        // Sends the first page request right away during setup.
        page = 1;
        getList();
    }

    /**
     * Sends one page request for orders under request code 8; Success appends the rows and Fail
     * only stops the spinner.
     */
    private void getList() {
        // No request is made while the order row is hidden, so the list stays empty in that
        // layout.
        if (rl_myorder.getVisibility() == View.GONE) {
            return;
        }
        // Page 1 replaces the list, and later pages are appended to it.
        if (page == 1) {
            adapter.clear();
        }
        mRefreshLayout.setRefreshing(true);
        Map<String, Object> params = new HashMap<>();
        params.put("page", page + "");
        // Pages hold 10 items, so page 3 covers orders 21 to 30 in server order.
        params.put("size", "10");
        WebUtil.getInstance().PostOk(null, 8, "sdk.order.list", params, this);
    }

    /**
     * Reads the real name and ID number stored by a user refresh or by request 9 and updates the
     * verification label, its color and the verified panel. Both preferences being empty means not
     * verified.
     */
    private void isAuthName() {
        if (!TextUtils.isEmpty(SdkSharedUtil.getString("sdk_realname"))) {
            isAuth = true;
            tv_user_verifify.setText("已认证");
            tv_user_verifify.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_66")));
            tv_id_account.setText(SdkSharedUtil.getString("sdk_realname"));
            tv_idNum.setText(SdkSharedUtil.getString("sdk_idcard"));
        } else {
            isAuth = false;
            tv_user_verifify.setText("未认证");
            tv_user_verifify.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_title")));
            tv_id_account.setText("");
            tv_idNum.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the user on every resume under request code 0; Success saves the result and
        // redraws the index through userData.
        WebUtil.getInstance().PostOk(null, 0, "sdk.user.get", null, this);
    }

    /**
     * Applies the stored mobile to the phone row and sets up the password panel. With a bound
     * phone it asks for an SMS code plus the new password; otherwise it asks for the old password
     * plus the new one. newPwd later reads ll_modify_old_pwd's visibility to pick the matching
     * API.
     */
    private void isBindPhone() {
        String sdkuesrname = SdkSharedUtil.getString("sdk_username");
        String sdk_mobile = SdkSharedUtil.getString("sdk_mobile");
        if (!TextUtils.isEmpty(sdk_mobile)) {//已绑定
            tv_bind_tip.setText("换绑手机");
            String secretPhone = getSecretPhone(sdk_mobile);
            tv_user_changecode.setText(sdk_mobile);
            // The index row shows the masked number, while the password panel shows the full one.
            tv_band_phone.setText(secretPhone);
            tv_phone.setText("为了账号安全,需要验证您的手机" + sdk_mobile);
            rl_code_new.setVisibility(View.VISIBLE);
            ll_modify_old_pwd.setVisibility(View.GONE);
            List<EditText> et = new ArrayList<>();
            et.add(yun_sdk_et_changecode);
            et.add(yun_sdk_et_newpwd);
            ETTextUtil.setBtnEnabled(et, yun_sdk_btn_newpwd);
        } else {//未绑定
            tv_bind_tip.setText("绑定手机");
            tv_band_phone.setText("未绑定");
            // Without a phone, the password panel's header shows the username instead of a number.
            tv_user_changecode.setText(sdkuesrname);
            rl_code_new.setVisibility(View.GONE);
            ll_modify_old_pwd.setVisibility(View.VISIBLE);
            List<EditText> et = new ArrayList<>();
            et.add(et_user_old_pwd);
            et.add(yun_sdk_et_newpwd);
            ETTextUtil.setBtnEnabled(et, yun_sdk_btn_newpwd);
        }
    }

    /**
     * Compares the clicked view's id with each wired view in turn. Rows that open a panel set the
     * title and call hideIndex before showing the panel.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ll_swith_account.getId()) {//切换账号
            changeAccount();
        } else if (v.getId() == yun_sdk_iv_back.getId()) {//返回首页
            showIndex();
        } else if (v.getId() == rl_user_verify.getId()) {//用户认证
            tv_user_title.setText("实名认证");
            // Verified users see their stored name and ID, and others see the form.
            if (isAuth) {
                hideIndex();
                if (ll_authname.getVisibility() == View.GONE) {
                    ll_authname.setVisibility(View.VISIBLE);
                }
            } else {
                hideIndex();
                if (ll_authname_no.getVisibility() == View.GONE) {
                    ll_authname_no.setVisibility(View.VISIBLE);
                }
            }
        } else if (v.getId() == rl_mobile_bind.getId()) {//手机绑定
            // changePhone picks the first-bind or the rebind flow from the stored mobile.
            changePhone();
        } else if (v.getId() == rl_modify_pwd.getId()) {//修改密码
            tv_user_title.setText("修改密码");
            hideIndex();
            if (ll_changepwd.getVisibility() == View.GONE) {
                ll_changepwd.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == rl_server_info.getId()) {//客服信息
            tv_user_title.setText("客服信息");
            hideIndex();
            if (ll_kefu.getVisibility() == View.GONE) {
                ll_kefu.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == rl_myorder.getId()) {//我的订单
            tv_user_title.setText("我的订单");
            hideIndex();
            if (ll_rv.getVisibility() == View.GONE) {
                ll_rv.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == yun_sdk_img_show_pwd_phone.getId()) {
            // The toggle affects only the new-password field.
            showPwd = !showPwd;
            ETTextUtil.setInputPwdStatus(showPwd, yun_sdk_et_newpwd, yun_sdk_img_show_pwd_phone);
        } else if (v.getId() == tv_getSMS.getId()) {//发送短信验证码
            sendSms();
        } else if (v.getId() == yun_sdk_btn_newpwd.getId()) {//新密码
            newPwd();
        } else if (v.getId() == iv_copy.getId()) {
            // Copies qq into the clipboard; like the other contact fields it is null until
            // serverInfo runs.
            CopyUtil.copyTxt(mActivity, qq, "公众号复制成功");
        } else if (v.getId() == tv_qq_group.getId()) {
            CopyUtil.copyTxt(mActivity, qq_group, "QQ群复制成功");
        } else if (v.getId() == tv_server_email.getId()) {
            CopyUtil.copyTxt(mActivity, email, "电子邮箱复制成功");
        } else if (v.getId() == tv_server_tel.getId()) {
            // Passes the support number to CopyUtil.callphone.
            CopyUtil.callphone(mActivity, tel);
        } else if (v.getId() == yun_sdk_btn_ok_authname.getId()) {//确认实名认证
            auth();
        } else if (v.getId() == yun_sdk_btn_SendCode.getId()) {//短信验证码
            // The same send-code and confirm buttons serve both phone flows. The title set by
            // changePhone or llPhoneShow decides which request goes out, and any other title does
            // nothing.
            if (getUserTitle().equals("绑定手机")) {
                sendBindPhoneSms();
            } else if (getUserTitle().equals("绑定新手机")) {
                sendNewPhone();
            }
        } else if (v.getId() == yun_sdk_btn_ok_phone.getId()) {//绑定
            if (getUserTitle().equals("绑定手机")) {
                bind();
            } else if (getUserTitle().equals("绑定新手机")) {
                bindNewPhone();
            }
        }
    }

    /**
     * Checks the number with RegExpUtil.isMobileNumber before asking for a bind code under request
     * 10; success starts the countdown on the send button.
     */
    private void sendBindPhoneSms() {
        String phone = yun_sdk_et_mobile.getText().toString().trim();
        if (!RegExpUtil.isMobileNumber(phone)) {
            showToast(getResources().getString(MResource.getObjectIdByName(mContext, "R.string" +
                    ".toast_input_correct_mobile")));
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phone);
        WebUtil.getInstance().PostOk(null, 10, "sdk.sms.bind.send", params, this);
    }

    /**
     * Checks only that both fields are non-empty before binding under request 11. The number is
     * kept in the phone field so Success can store it as sdk_username.
     */
    private void bind() {
        String phone = yun_sdk_et_mobile.getText().toString().trim();
        String code = yun_sdk_et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        this.phone = phone;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phone);
        params.put("vercode", code);
        WebUtil.getInstance().PostOk(yun_sdk_btn_ok_phone, 11, "sdk.user.mobile.bind", params, this);
    }

    /**
     * With no stored mobile it opens the bind panel under the title "绑定手机". Otherwise it opens the
     * old-phone check under "换绑手机" and hides the bind panel, which llPhoneShow brings back later.
     */
    private void changePhone() {
        if (TextUtils.isEmpty(SdkSharedUtil.getString("sdk_mobile"))) {
            tv_user_title.setText("绑定手机");
            hideIndex();
            ll_bindphone_no.setVisibility(View.VISIBLE);
        } else {
            tv_user_title.setText("换绑手机");
            hideIndex();
            ll_bindphone_no.setVisibility(View.GONE);
            ll_check_oldphone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the first three characters and everything from index 7, with five stars between:
     * "12345678901" becomes "123*****8901". Empty or null input gives an empty string, and any
     * other input needs at least seven characters for the second substring.
     */
    public static String getSecretPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        return phone.substring(0, 3) + "*****" + phone.substring(7);
    }

    /**
     * Requests a code for the bound phone with no parameters; success (code 1) starts the
     * countdown on tv_getSMS.
     */
    private void sendSms() {
        WebUtil.getInstance().PostOk(null, 1, "sdk.sms.verify.send", null, this);
    }

    /**
     * Chooses the password API from the visible panel, checks its two inputs, and sends under
     * request code 2, whose success logs the user out.
     */
    private void newPwd() {
        String apiName = "";
        Map<String, Object> parms = new HashMap<String, Object>();
        if (ll_modify_old_pwd.getVisibility() == View.GONE) {//手机验证码修改密码
            String code = yun_sdk_et_changecode.getText().toString().trim();
            password = yun_sdk_et_newpwd.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast("验证码不能为空");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToast("新密码不能为空");
                return;
            }
            parms.put("vercode", code);
            parms.put("passwd", password);
            apiName = "sdk.user.pwd.mobile";
        } else {//旧密码修改密码
            // The old password is used as typed, without trim, while the new password is trimmed.
            String old_pwd = et_user_old_pwd.getText().toString();
            password = yun_sdk_et_newpwd.getText().toString().trim();
            if (TextUtils.isEmpty(old_pwd)) {
                showToast("旧密码不能为空");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToast("新密码不能为空");
                return;
            }
            // This API takes the old password as passwd and the new one as new_passwd, whereas the
            // SMS variant sends the new password as passwd.
            parms.put("passwd", old_pwd);
            parms.put("new_passwd", password);
            apiName = "sdk.user.pwd.set";
        }
        WebUtil.getInstance().PostOk(yun_sdk_btn_newpwd, 2, apiName, parms, this);
    }

    private void getServerInfo() {
        // The response is parsed by serverInfo under request code 3.
        WebUtil.getInstance().PostOk(null, 3, "sdk.system.service", null, this);
    }

    /**
     * Asks for a code for the currently bound phone with an empty parameter map; success (code 4)
     * starts the countdown on tv_getSMS_changephone.
     */
    private void sendOldPhone() {
        HashMap<String, Object> hashMap = new HashMap<>();
        WebUtil.getInstance().PostOk(null, 4, "sdk.sms.change.send", hashMap, this);
    }

    /**
     * Checks only that the new number is non-empty, not its format, and then asks for a bind code
     * under request code 6.
     */
    private void sendNewPhone() {
        String new_phone = yun_sdk_et_mobile.getText().toString();
        if (TextUtils.isEmpty(new_phone)) {
            showToast("手机号不能为空");
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("mobile", new_phone);
        WebUtil.getInstance().PostOk(null, 6, "sdk.sms.bind.send", hashMap, this);
    }

    /**
     * Sends the new number, its code as vercode and the old phone's code as oldcode, the last
     * taken from the verify step's field. The three are checked in that order, and only the first
     * empty one shows a toast.
     */
    private void bindNewPhone() {
        String new_phone = yun_sdk_et_mobile.getText().toString();
        if (TextUtils.isEmpty(new_phone)) {
            showToast("手机号不能为空");
            return;
        }
        String oldCode = yun_sdk_et_changephone.getText().toString();
        if (TextUtils.isEmpty(oldCode)) {
            showToast("验证码不能为空");
            return;
        }
        String code = yun_sdk_et_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("新手机验证码不能为空");
            return;
        }
        this.phone = new_phone;
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("vercode", code);
        hashMap.put("mobile", new_phone);
        hashMap.put("oldcode", oldCode);
        WebUtil.getInstance().PostOk(yun_sdk_btn_ok_phone, 7, "sdk.user.mobile.bind.change", hashMap, this);

    }

    /**
     * The cast requires the host activity to be UserCenterSDKAc; any other host would throw
     * ClassCastException. higeClose is called here as the index goes away, and showClose when it
     * comes back.
     */
    private void hideIndex() {
        ll_userinfo_index.setVisibility(View.GONE);
        ((UserCenterSDKAc) getActivity()).higeClose();
        ll_other.setVisibility(View.VISIBLE);
    }

    /**
     * Resets to the index by hiding the sub-panel container and every panel, so the next panel
     * opened from onClick is the only one showing, then calls ETTextUtil.closeOrOpenKeyBoard.
     */
    private void showIndex() {
        ll_userinfo_index.setVisibility(View.VISIBLE);
        ((UserCenterSDKAc) getActivity()).showClose();
        ll_other.setVisibility(View.GONE);
        ll_authname.setVisibility(View.GONE);
        ll_authname_no.setVisibility(View.GONE);
        ll_bindphone_no.setVisibility(View.GONE);
        ll_changepwd.setVisibility(View.GONE);
        ll_check_oldphone.setVisibility(View.GONE);
        ll_kefu.setVisibility(View.GONE);
        ll_rv.setVisibility(View.GONE);
        ETTextUtil.closeOrOpenKeyBoard(mContext);

    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for confirmation, then logs out with its own anonymous callback, so its request code 0
     * never reaches this fragment's Success, where 0 means user data. On success it clears the
     * stored user, hides the floating view, notifies the SDK listener and finishes the activity;
     * on failure nothing happens.
     */
    private void changeAccount() {
        MyDialog dialog = new MyDialog(mContext);
        dialog.setmContent("是否切换账号？确定后将会退出游戏！");
        dialog.show();
        dialog.setokClick(new DoOk() {
            @Override
            public void doOk() {
                dialog.dismiss();
                WebUtil.getInstance().PostOk(null, 0, "sdk.user.logout", null, new ObjectBackData() {
                    @Override
                    public void Success(String result, int requestCode) {
                        Toast.makeText(mActivity, "退出账号成功", Toast.LENGTH_SHORT).show();
                        JFSdkKeys.clearUser();
                        FloatViewManager.getInstance().hidFloat();
                        JFSdkCommonMethod.getInstance().getSdkMethodListener().onLogout();
                        mActivity.finish();
                    }

                    @Override
                    public void Fail(String err, String code, int requestCode) {

                    }
                });
            }
        });
    }

    /**
     * Checks name, then ID number, then the ID format through RegExpUtil.isIdCardNumber, stopping
     * at the first failure, and sends request code 9.
     */
    private void auth() {
        String name = yun_sdk_et_name.getText().toString().trim();
        String idNum = yun_sdk_et_IDCard.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入名字");
            return;
        }
        if (TextUtils.isEmpty(idNum)) {
            showToast("请输入身份证号");
            return;
        }
        if (!RegExpUtil.isIdCardNumber(idNum)) {
            showToast("请输入正确的身份证号");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("realname", name);
        params.put("idcard", idNum);
        WebUtil.getInstance().PostOk(yun_sdk_btn_ok_authname, 9, "sdk.user.auth", params, this);
    }

    /**
     * Branches on the request code set by each sender: 0 user, 1 password SMS, 2 password change,
     * 3 support info, 4 old-phone SMS, 6 and 10 bind SMS, 7 rebind, 8 orders, 9 real name, 11
     * bind. The checks are separate ifs, but each code matches exactly one of them.
     */
    @Override
    public void Success(String result, int requestCode) {
        if (requestCode == 0) {
            // Saves the returned user with empty values for the other two arguments before
            // userData reads the stored preferences.
            JFSdkKeys.saveUser(result, "", "");
            userData();
        }
        if (requestCode == 1) {
            startTime(tv_getSMS);
        }
        if (requestCode == 2) {
            showToast("密码修改成功,需要重新登录");
            // The activity closes after the logout callback, so the user must log in again with
            // the new password.
            SdkSharedUtil.putString("sdk_pwd", password);
            FloatViewManager.getInstance().hidFloat();
            JFSdkCommonMethod.getInstance().getSdkMethodListener().onLogout();
            mActivity.finish();
        }
        if (requestCode == 3) {
            serverInfo(result);
        }
        if (requestCode == 4) {
            startTime(tv_getSMS_changephone);
        }
        if (requestCode == 6) {
            startTime(yun_sdk_btn_SendCode);
        }
        if (requestCode == 7) {
            showToast("换绑成功");
            JSONObject jsonObject = JSONObject.parseObject(result);
            // The stored mobile comes from the response, while sdk_username gets the number that
            // was typed, kept in phone.
            String mobile = jsonObject.getString("mobile");
            SdkSharedUtil.putString("sdk_mobile", mobile);
            tv_user_changecode.setText(mobile);
            tv_band_phone.setText(mobile);
            SdkSharedUtil.putString("sdk_username", phone);
            // Clearing the three inputs lets the next rebind start blank. isBindPhone then
            // switches the password panel to the SMS-code mode.
            yun_sdk_et_changephone.setText("");
            yun_sdk_et_mobile.setText("");
            yun_sdk_et_code.setText("");
            isBindPhone();
            showIndex();
        }
        if (requestCode == 8) {
            mRefreshLayout.setRefreshing(false);
            // Appends the page, then compares the total held with the server count. With a count
            // of 23, pages bring the total to 10, 20 and 23, so isLoad stays true after the first
            // two pages and becomes false on the third.
            JSONObject jsonObject = JSONObject.parseObject(result);
            String list = jsonObject.getString("list");
            int count = jsonObject.getIntValue("count");
            List<OrderBean> orders = JsonUtil.dataToList(list, OrderBean.class);
            adapter.addData(orders);
            isLoad = true;
            if (adapter.getList().size() == count) {
                isLoad = false;
            }
            // An empty result after any request shows the empty view with its tip in place of the
            // list.
            if (adapter.getList().size() == 0) {
                empty_retry_view.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                tv_empty_tip.setText("没有订单信息");
            } else {
                empty_retry_view.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        if (requestCode == 9) {
            showToast("认证成功");
            JSONObject jsonObject = JSONObject.parseObject(result);
            String realname = jsonObject.getString("realname");
            String idcard = jsonObject.getString("idcard");
            // Stores the values the server returned, not the typed ones, and isAuthName then shows
            // them in the verified panel.
            SdkSharedUtil.putString("sdk_realname", realname);
            SdkSharedUtil.putString("sdk_idcard", idcard);
            ll_authname_no.setVisibility(View.GONE);
            ll_authname.setVisibility(View.VISIBLE);
            isAuthName();
        }
        if (requestCode == 10) {
            startTime(yun_sdk_btn_SendCode);
        }
        if (requestCode == 11) {
            showToast("绑定成功");
            JSONObject jsonObject = JSONObject.parseObject(result);
            // A first bind handles its response the same way as a rebind: the returned mobile is
            // stored, sdk_username gets the typed number, the inputs are cleared and the screen
            // goes back to the index.
            String mobile = jsonObject.getString("mobile");
            SdkSharedUtil.putString("sdk_mobile", mobile);
            SdkSharedUtil.putString("sdk_username", phone);
            yun_sdk_et_changephone.setText("");
            yun_sdk_et_mobile.setText("");
            yun_sdk_et_code.setText("");
            isBindPhone();
            showIndex();
        }
    }

    /**
     * Redraws the index from stored preferences: verification state, platform account, VIP badge,
     * avatar, phone row and coin balance.
     */
    private void userData() {
        isAuthName();
        tv_user_account.setText("平台号:" + SdkSharedUtil.getString("sdk_uname"));
        // Always passes VIP level 0, so both VIP views end up hidden.
        setVipInfo(0, iv_vip_bg, tv_vipname);
        String sdk_avatar = SdkSharedUtil.getString("sdk_avatar");
        // The default avatar resource name ends with JFSdkHttp.sdk_type, plus "icon" when
        // isRedEnvelope is set. It is shown while loading and when the avatar fails to load.
        String defaultRes = "R.drawable.yun_sdk_logo_" + JFSdkHttp.sdk_type;
        if (JFSdkHttp.isRedEnvelope) {
            defaultRes = defaultRes + "icon";
        }
        int defaultResId = MResource.getObjectIdByName(mContext, defaultRes);
        ImageOptions options = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setCircular(true)
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(defaultResId)
                .setFailureDrawableId(defaultResId)
                .build();
        // Loads sdk_avatar through xUtils as a 50dp circular, center-cropped image.
        x.image().bind(iv_icon, sdk_avatar, options);
        isBindPhone();
        String sdk_point = SdkSharedUtil.getString("sdk_point");
        // A missing balance is shown as "0".
        sdk_point = TextUtils.isEmpty(sdk_point) ? "0" : sdk_point;
        tv_coin.setText(sdk_point);
        tv_balance_type.setText("豆点余额");
        rl_coin.setVisibility(View.VISIBLE);
    }

    /**
     * Level 0 hides both views. Levels 1 to 4 show the image with the matching drawable, and the
     * text view stays hidden in every case. Any other non-zero level shows the image with whatever
     * it already held.
     */
    public void setVipInfo(int vip, ImageView iv, TextView tv) {
        if (vip == 0) {
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            if (vip == 1) {//黄金
                iv.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_vip_gold"));
            }
            if (vip == 2) {//白金
                iv.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_vip_baijin"));
            }
            if (vip == 3) {//钻石
                iv.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_vip_zhuanshi"));
            }
            if (vip == 4) {//至尊
                iv.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_vip_super"));
            }
        }
    }

    /**
     * Moves from the old-phone check to the shared bind panel under the title "绑定新手机", which makes
     * onClick route its buttons to sendNewPhone and bindNewPhone.
     */
    private void llPhoneShow() {
        tv_user_title.setText("绑定新手机");
        ll_check_oldphone.setVisibility(View.GONE);
        ll_bindphone_no.setVisibility(View.VISIBLE);
        yun_sdk_et_mobile.setHint("请输入新手机号");
        // Cancelling the shared countdown here restores the old-phone send-code view, so the next
        // countdown can run on the new-number button.
        stopTime(tv_getSMS_changephone);

    }

    /**
     * Reads five contact fields, turns null into "", writes them to the text views, and hides any
     * row whose value is empty or "暂未开通".
     */
    private void serverInfo(String result) {
        JSONObject jsonObject = JSONObject.parseObject(result);
        tel = jsonObject.getString("tel");
        email = jsonObject.getString("email");
        qq = jsonObject.getString("qq");
        qq_group = jsonObject.getString("qq_group");
        time = jsonObject.getString("time");
        tel = TextUtils.isEmpty(tel) ? "" : tel;
        email = TextUtils.isEmpty(email) ? "" : email;
        qq_group = TextUtils.isEmpty(qq_group) ? "" : qq_group;
        qq = TextUtils.isEmpty(qq) ? "" : qq;
        time = TextUtils.isEmpty(time) ? "" : time;
        tv_qq_group.setText("" + qq_group);
        tv_server_tel.setText("" + tel);
        tv_server_qq.setText("" + qq);
        tv_server_email.setText("" + email);
        tv_server_time.setText("" + time);
        if (TextUtils.isEmpty(qq_group) || qq_group.equals("暂未开通")) {
            ll_kf_qq_group.setVisibility(View.GONE);
        } else {
            ll_kf_qq_group.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(email) || email.equals("暂未开通")) {
            ll_kf_email.setVisibility(View.GONE);
        } else {
            ll_kf_email.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(tel) || tel.equals("暂未开通")) {
            ll_kf_phone.setVisibility(View.GONE);
        } else {
            ll_kf_phone.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(qq) || qq.equals("暂未开通")) {
            ll_kf_qq.setVisibility(View.GONE);
        } else {
            // The copy button is made visible only here; until then it keeps the state the layout
            // gives it.
            iv_copy.setVisibility(View.VISIBLE);
            ll_kf_qq.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(time) || time.equals("暂未开通")) {
            ll_kf_time.setVisibility(View.GONE);
        } else {
            ll_kf_time.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Handles failures by request code where something must be undone, then applies a rule that
     * holds for every request.
     */
    @Override
    public void Fail(String err, String code, int requestCode) {
        if (requestCode == 5) {
            isNewPhone = false;
        }
        // Stops the refresh spinner after a failed order page so the list can be pulled again.
        if (requestCode == 8) {
            mRefreshLayout.setRefreshing(false);
        }
        // Error code "34" closes the activity and hides the floating view, whichever request
        // failed.
        if (code.equals("34")) {
            mActivity.finish();
            FloatViewManager.getInstance().hidFloat();
        }
    }

    /**
     * Ends any running countdown through its onFinish, which restores that timer's view even when
     * it differs from tv_time. It then starts a 60-second countdown with 1-second ticks on
     * tv_time.
     */
    public void startTime(TextView tv_time) {
        if (verifyCodeTimer != null) {
            // 结束上一个倒计时,恢复它的按钮
            verifyCodeTimer.onFinish();
        }
        verifyCodeTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick keeps the view unclickable and shows whole seconds left; 42500 ms
                // remaining shows "(42秒)".
                tv_time.setClickable(false);
                tv_time.setText("(" + millisUntilFinished / 1000 + "秒)");
            }


            @Override
            public void onFinish() {
                // Cancels whatever timer the field holds at that moment; when startTime calls
                // this, it is still the old timer.
                UserCenterFragmentSDK.this.verifyCodeTimer.cancel();
                tv_time.setClickable(true);
                tv_time.setText(getResources().getString(MResource.getObjectIdByName(mContext, "R" +
                        ".string.toast_get_verifycode")));
            }
        };
        verifyCodeTimer.start();
    }

    /**
     * Cancels the shared countdown without running onFinish, and resets tv_time directly to its
     * clickable send-code text.
     */
    private void stopTime(TextView tv_time) {
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
        tv_time.setClickable(true);
        tv_time.setText(getResources().getString(MResource.getObjectIdByName(mContext, "R" +
                ".string.toast_get_verifycode")));

    }

    /**
     * Cancels the countdown so no tick or finish runs after the fragment is gone; onFinish calls
     * getResources, which needs the fragment attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
    }


}
