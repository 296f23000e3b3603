/*
 * Builds the red-packet "my" screen inside one inflated layout. The screen has an index with the
 * account summary and balance rows, plus stacked panels that are shown and hidden in place:
 * settings, phone binding, old-phone check, real-name auth, Alipay binding, withdraw/convert and
 * records. The text of tv_user_title doubles as the current-screen state, because the back button,
 * the send-code buttons and the confirm buttons all branch on it. Each server request goes through
 * WebUtil.PostOk with an integer action code and this fragment as callback, and Success or Fail
 * dispatches on that code. Account values such as mobile, real name, Alipay account and conversion
 * rate are read from SdkSharedUtil and written back there after successful binds.
 */
package com.game.tudousdk.redpack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.adapter.MyGVAdapter;
import com.game.tudousdk.bean.MyGVBean;
import com.game.tudousdk.utils.DeviceUtil;
import com.game.tudousdk.utils.DipPxUtil;
import com.game.tudousdk.utils.ETTextUtil;
import com.game.tudousdk.utils.JsonUtil;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.RegExpUtil;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.WebUtil;
import com.game.tudousdk.view.MyCustomDialogBottom;
import com.game.tudousdk.view.MyGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Receives network results through ObjectBackData and taps on the balance rows through
 * MyRedPackAdapter.HBItemClick. All view fields stay null until initView runs from onViewCreated,
 * so no handler may be reached before that.
 */
public class HBMyFragmentSDK extends Fragment implements ObjectBackData, MyRedPackAdapter.HBItemClick {
    RelativeLayout rl_title;
    TextView tv_user_title;
    TextView tv_user_id;
    LinearLayout ll_hb_other;
    LinearLayout ll_hb_my_set;
    LinearLayout ll_hb_my_index;
    ImageView iv_icon;
    TextView tv_role;
    ImageView iv_set;
    ImageView iv_phone;
    ImageView iv_tname;
    ImageView iv_zhifubao;
    LinearLayout ll_bindphone_no;
    LinearLayout ll_check_oldphone;
    LinearLayout ll_authname;
    LinearLayout ll_authname_no;
    LinearLayout ll_hb_zfb;
    LinearLayout ll_hb_txzh;
    LinearLayout ll_hb_jilu;
    ImageView yun_sdk_iv_back;
    ImageView yun_sdk_iv_cancel;
    ImageView yun_sdk_iv_mobile_cancel;
    EditText yun_sdk_et_mobile;
    ImageView yun_sdk_iv_code_cancel;
    EditText yun_sdk_et_code;
    TextView yun_sdk_btn_SendCode;
    Button yun_sdk_btn_ok_phone;
    LinearLayout ll_band_phone;
    TextView tv_band_phone;
    LinearLayout ll_authname2;
    TextView tv_user_verifify;
    LinearLayout ll_band_zfb;
    TextView tv_band_zfb;
    TextView tv_phone;
    EditText yun_sdk_et_changephone;
    ImageView yun_sdk_iv_changephone;
    TextView tv_getSMS_changephone;
    Button yun_sdk_btn_next;
    TextView tv_id_account;
    TextView tv_idNum;
    EditText yun_sdk_et_name;
    ImageView yun_sdk_iv_name_cancel;
    EditText yun_sdk_et_IDCard;
    ImageView yun_sdk_iv_id_cancel;
    Button yun_sdk_btn_ok_authname;
    EditText yun_sdk_et_zfb_account;
    ImageView yun_sdk_iv_zfb_account_cancel;
    EditText yun_sdk_et_zfb_name;
    ImageView yun_sdk_iv_zfb_name_cancel;
    Button yun_sdk_btn_ok_zfb;
    TextView tv_my_money;
    MyGridView gv_money;
    TextView tv_to_redpack;
    TextView tv_one_key_tx;
    TextView tv_txzh_tip;

    /**
     * One countdown shared by every send-code button. startTime ends the previous timer before
     * creating a new one, so at most one button counts down at a time.
     */
    CountDownTimer verifyCodeTimer;
    int mainColor;
    Drawable mainBtn;
    /**
     * Exclusive recharge balance string from the action-1 response. It is only used to build the
     * second balance row.
     */
    String zs_amount;
    /**
     * Balance string from the action-1 response. It stays null until that response arrives, and
     * while null the grid rejects every amount as insufficient.
     */
    String my_amount;
    MyRedPackAdapter adapter;
    MyGVAdapter adapterGv;
    SwipeRefreshLayout mRefreshLayout;
    TextView tv_empty_tip;
    LinearLayout empty_retry_view;
    ListView mRecyclerView;
    ListView mRecyclerView2;
    LinearLayout ll_is_band_phone;

    /**
     * Default amount options, used when the stored amount_size string is empty. The nine entries
     * become grid items with ids "1" to "9".
     */
    String[] typeStr2 = {"2", "5", "10", "50", "100", "500", "1000", "2000", "5000"};
    List<MyGVBean> list;
    int page = 1;
    boolean isLoad = false;
    /**
     * Name of the currently checked grid option, for example "10". It is null until the user picks
     * one, and the convert, cash-out and HBTrans paths all refuse to continue without it.
     */
    String amount;
    /**
     * Conversion rate string read once in initTXZHView. It multiplies the chosen amount in the
     * convert preview.
     */
    String amount_rate;
    TextView tv_empty_tip2;
    LinearLayout empty_retry_view2;
    MyJiLuAdapter jiLuAdapter;

    /**
     * Mirrors whether sdk_realname is non-empty. isAuthName keeps it in step, and the settings
     * auth row uses it to choose between the details panel and the entry form.
     */
    boolean isAuth = false;
    Activity mActivity;
    Context mContext;
    /**
     * Number typed in bind or bindNewPhone. It is kept here so the action 7/11 success branch can
     * save it as sdk_username.
     */
    String phone;
    View view;
    /**
     * True only when amount_rate parses to a value above zero. It decides whether the convert
     * button and the rate line of the tip are shown.
     */
    boolean isOpenToRedPack = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Activity and context are captured once here and used by every later MResource lookup.
        // MResource turns resource names into ids.
        mActivity = getActivity();
        mContext = getContext();
        int layoutIdByName = MResource.getLayoutIdByName(mContext, "yun_sdk_hb_fm_my");
        // Stored in the field so each init method can call view.findViewById on it.
        view = inflater.inflate(layoutIdByName, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView reads the view field, which holds the same object that is passed in here.
        initView();
    }

    private void initView() {
        // The theme color and button drawable load first because the init methods below apply them
        // to hints, buttons and texts.
        int colorId = MResource.getObjectIdByName(mActivity, "R.color.yun_sdk_hb_main_color");
        mainColor = mActivity.getResources().getColor(colorId);
        int drawable = MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_button_selector_hb");
        mainBtn = mActivity.getResources().getDrawable(drawable);
        // Order matters here. initViewAuthName must precede initSet, because initSet calls
        // isAuthName, which writes tv_id_account and tv_idNum. initSet must precede initUserData,
        // which writes tv_band_zfb. hideAllOther comes after every panel is found because it hides
        // them all. initMyIndex also starts the balance request through initRv.
        initMyIndex();
        initOther();
        initViewAuthName();
        initSet();
        initViewBindPhone();
        initCheckOldPhone();
        initViewZFB();
        initTXZHView();
        initJiLu();
        hideAllOther();
        initUserData();
    }


    /**
     * Returns to the index state: the index becomes visible while the title bar and every
     * sub-panel are hidden. It sets the startup state and is the back target from settings.
     */
    void hideAllOther() {
        indexShow();
        ll_hb_other.setVisibility(View.GONE);
        rl_title.setVisibility(View.GONE);
        ll_hb_my_set.setVisibility(View.GONE);
        ll_bindphone_no.setVisibility(View.GONE);
        ll_check_oldphone.setVisibility(View.GONE);
        ll_authname_no.setVisibility(View.GONE);
        ll_authname.setVisibility(View.GONE);
        ll_hb_zfb.setVisibility(View.GONE);
        ll_hb_txzh.setVisibility(View.GONE);
        ll_hb_jilu.setVisibility(View.GONE);
    }

    /**
     * Enters sub-screen mode by showing the panel container and title bar and hiding the index.
     * Callers must then show exactly one panel and set the title, because the back button reads
     * that title.
     */
    void showOther() {
        ll_hb_other.setVisibility(View.VISIBLE);
        ll_hb_my_index.setVisibility(View.GONE);
        rl_title.setVisibility(View.VISIBLE);
    }

    void initMyIndex() {
        ll_hb_my_index = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_hb_my_index"));
        iv_icon = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_icon"));
        tv_role = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_role"));
        iv_set = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_set"));
        iv_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_phone"));
        iv_tname = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_tname"));
        iv_zhifubao = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_zhifubao"));
        ll_is_band_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_is_band_phone"));

        iv_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings panel titled 设置.
                showSet();
            }
        });
        // The close icon on the index finishes the host activity, not just this fragment.
        ImageView yun_sdk_iv_cancel_set = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_cancel_set"));
        yun_sdk_iv_cancel_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // This prompt row is only visible while no phone is bound, and it jumps straight to the
        // bind form. The title must be set after showSet, because showSet sets it to 设置 and shows
        // the settings panel, which is hidden again on the next lines.
        ll_is_band_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_hb_my_index.setVisibility(View.GONE);
                showSet();
                tv_user_title.setText("绑定手机");
                ll_hb_my_set.setVisibility(View.GONE);
                ll_bindphone_no.setVisibility(View.VISIBLE);
            }
        });
        initRv();
    }

    /**
     * Refreshes the index badges from preferences. It runs at startup and again after a phone or
     * Alipay bind succeeds. The avatar loads as a 50dp circular center crop, with the SDK logo as
     * both the loading and the failure image.
     */
    private void initUserData() {
        String sdk_avatar = SdkSharedUtil.getString("sdk_avatar");
        int logo = MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_logo");
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setCircular(true)
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(logo)
                .setFailureDrawableId(logo)
                .setIgnoreGif(false)
                .build();
        x.image().bind(iv_icon, sdk_avatar, imageOptions);

        tv_role.setText(SdkSharedUtil.getString("sdk_uname"));
        String sdk_mobile = SdkSharedUtil.getString("sdk_mobile");
        // A non-empty sdk_mobile lights the phone icon and hides the bind prompt row; an empty one
        // shows the prompt.
        if (!TextUtils.isEmpty(sdk_mobile)) {
            iv_phone.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_hb_phone_on"));
            ll_is_band_phone.setVisibility(View.GONE);
        } else {
            iv_phone.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_hb_phone_off"));
            ll_is_band_phone.setVisibility(View.VISIBLE);
        }
        // The real-name icon only reflects whether sdk_realname is non-empty; isAuthName handles
        // the settings labels separately.
        String sdk_realname = SdkSharedUtil.getString("sdk_realname");
        if (!TextUtils.isEmpty(sdk_realname)) {
            iv_tname.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_hb_tname_on"));
        } else {
            iv_tname.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_hb_tname_off"));
        }

        // tv_band_zfb lives in the settings panel, so this step depends on initSet having already
        // found it.
        String ali_account = SdkSharedUtil.getString("ali_account");
        if (!TextUtils.isEmpty(ali_account)) {
            iv_zhifubao.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_hb_zfb_on"));
            tv_band_zfb.setText("已绑定");
        } else {
            iv_zhifubao.setImageResource(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_hb_zfb_off"));
            tv_band_zfb.setText("未绑定");
        }


    }

    void initOther() {
        rl_title = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.rl_title"));
        ll_hb_other = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_hb_other"));
        tv_user_title = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_user_title"));
        yun_sdk_iv_back = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_back"));
        yun_sdk_iv_cancel = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_cancel"));
        yun_sdk_iv_cancel.setVisibility(View.VISIBLE);

        // Back navigation keyed on the current title: each branch hides the current panel and
        // shows its parent. On 换绑手机 it returns to the 手机校验 panel and restores that title. On 绑定校验
        // it returns to the Alipay form titled 绑定支付宝, even if the user came from 换绑支付宝. A title
        // with no branch leaves the screen unchanged.
        yun_sdk_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userTitle = getUserTitle();
                // From settings, back goes all the way to the index state.
                if (userTitle.equals("设置")) {
                    hideAllOther();
                } else if (userTitle.equals("绑定手机")) {
                    ll_bindphone_no.setVisibility(View.GONE);
                    showSet();
                    ETTextUtil.closeOrOpenKeyBoard(mContext);
                } else if (userTitle.equals("手机校验")) {
                    ll_check_oldphone.setVisibility(View.GONE);
                    showSet();
                    ETTextUtil.closeOrOpenKeyBoard(mContext);
                } else if (userTitle.equals("换绑手机")) {
                    // The change-phone form was reached from the old-phone check, so back re-shows
                    // that check instead of settings.
                    ll_check_oldphone.setVisibility(View.VISIBLE);
                    ll_bindphone_no.setVisibility(View.GONE);
                    tv_user_title.setText("手机校验");
                    ETTextUtil.closeOrOpenKeyBoard(mContext);
                } else if (userTitle.equals("实名认证")) {
                    ll_authname_no.setVisibility(View.GONE);
                    showSet();
                    ETTextUtil.closeOrOpenKeyBoard(mContext);
                } else if (userTitle.equals("实名认证信息")) {
                    ll_authname.setVisibility(View.GONE);
                    showSet();
                } else if (userTitle.equals("绑定支付宝") || userTitle.equals("换绑支付宝")) {
                    ll_hb_zfb.setVisibility(View.GONE);
                    showSet();
                    ETTextUtil.closeOrOpenKeyBoard(mContext);
                } else if (userTitle.equals("绑定校验")) {
                    ll_check_oldphone.setVisibility(View.GONE);
                    ll_hb_zfb.setVisibility(View.VISIBLE);
                    tv_user_title.setText("绑定支付宝");
                    ETTextUtil.closeOrOpenKeyBoard(mContext);
                } else if (userTitle.equals("提现转换")) {
                    indexShow();
                    ll_hb_txzh.setVisibility(View.GONE);
                } else if (userTitle.contains("记录")) {
                    indexShow();
                    ll_hb_jilu.setVisibility(View.GONE);
                }
            }
        });
        // Like the index close icon, this finishes the whole host activity.
        yun_sdk_iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    void initSet() {
        ll_hb_my_set = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_hb_my_set"));
        tv_user_id = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_user_id"));
        ll_band_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_band_phone"));
        tv_band_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_band_phone"));
        ll_authname2 = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_authname2"));
        tv_user_verifify = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_user_verifify"));
        ll_band_zfb = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_band_zfb"));
        tv_band_zfb = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_band_zfb"));

        // With a bound phone, changing it first needs the old-number check on the 手机校验 panel;
        // without one, the bind form opens directly. The related input fields are cleared so
        // earlier entries do not carry over.
        ll_band_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sdk_mobile = SdkSharedUtil.getString("sdk_mobile");
                if (!TextUtils.isEmpty(sdk_mobile)) {//去手机校验
                    tv_user_title.setText("手机校验");
                    ll_hb_my_set.setVisibility(View.GONE);
                    ll_check_oldphone.setVisibility(View.VISIBLE);
                    yun_sdk_et_changephone.setText("");
                } else {//去绑定手机
                    tv_user_title.setText("绑定手机");
                    ll_hb_my_set.setVisibility(View.GONE);
                    ll_bindphone_no.setVisibility(View.VISIBLE);
                    yun_sdk_et_mobile.setText("");
                    yun_sdk_et_code.setText("");
                }
            }
        });
        // isAuth decides whether the row shows the stored real-name details or the entry form.
        ll_authname2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAuth) {//已认证，显示信息
                    tv_user_title.setText("实名认证信息");
                    ll_hb_my_set.setVisibility(View.GONE);
                    ll_authname.setVisibility(View.VISIBLE);
                    ll_authname_no.setVisibility(View.GONE);
                } else {//去认证
                    tv_user_title.setText("实名认证");
                    ll_hb_my_set.setVisibility(View.GONE);
                    ll_authname.setVisibility(View.GONE);
                    ll_authname_no.setVisibility(View.VISIBLE);
                }
            }
        });
        // Alipay binding is blocked until a phone is bound. The Alipay confirm button checks the
        // same sdk_mobile condition again before moving on.
        ll_band_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sdk_mobile = SdkSharedUtil.getString("sdk_mobile");
                if (TextUtils.isEmpty(sdk_mobile)) {
                    showToast("请先绑定手机号");
                    return;
                }

                String ali_account = SdkSharedUtil.getString("ali_account");
                if (TextUtils.isEmpty(ali_account)) {//去绑定
                    tv_user_title.setText("绑定支付宝");
                    ll_hb_my_set.setVisibility(View.GONE);
                    ll_hb_zfb.setVisibility(View.VISIBLE);
                } else {//去换绑
                    tv_user_title.setText("换绑支付宝");
                    ll_hb_my_set.setVisibility(View.GONE);
                    ll_hb_zfb.setVisibility(View.VISIBLE);
                    yun_sdk_btn_ok_zfb.setText("换绑支付宝");
                    yun_sdk_et_zfb_account.setText("");
                    yun_sdk_et_zfb_name.setText("");
                    yun_sdk_et_zfb_account.setHint(SdkSharedUtil.getString("ali_account"));
                    yun_sdk_et_zfb_name.setHint(SdkSharedUtil.getString("ali_name"));
                }
            }
        });

        // These values are read once here. A successful phone bind later updates tv_band_phone
        // directly.
        tv_band_phone.setText(SdkSharedUtil.getString("sdk_mobile"));
        tv_user_id.setText(SdkSharedUtil.getString("sdk_uid"));
        isAuthName();
    }

    /**
     * Sets the title 设置, which the back button maps to a full return to the index.
     */
    void showSet() {
        showOther();
        tv_user_title.setText("设置");
        ll_hb_my_set.setVisibility(View.VISIBLE);
    }

    /**
     * One form serves both 绑定手机 and 换绑手机. The title chooses which send-code and submit calls run,
     * and any other title makes both buttons do nothing.
     */
    public void initViewBindPhone() {
        ll_bindphone_no = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_bindphone_no"));
        yun_sdk_et_mobile = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_et_mobile"));
        yun_sdk_iv_mobile_cancel = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_mobile_cancel"));
        yun_sdk_et_code = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_et_code"));
        yun_sdk_iv_code_cancel = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_code_cancel"));
        yun_sdk_btn_SendCode = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_btn_SendCode"));
        yun_sdk_btn_ok_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_btn_ok_phone"));

        yun_sdk_btn_SendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getUserTitle();
                if (title.equals("绑定手机")) {
                    sendBindPhoneSms();
                } else if (title.equals("换绑手机")) {
                    sendNewPhone();
                }
            }
        });
        yun_sdk_btn_ok_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getUserTitle();
                if (title.equals("绑定手机")) {
                    bind();
                } else if (title.equals("换绑手机")) {
                    bindNewPhone();
                }
            }
        });

        // Each input is linked to its cancel icon through ETTextUtil.
        ETTextUtil.setTextChangedListener(yun_sdk_et_mobile, yun_sdk_iv_mobile_cancel);
        ETTextUtil.setTextChangedListener(yun_sdk_et_code, yun_sdk_iv_code_cancel);

        ll_bindphone_no.setBackground(null);
        ll_bindphone_no.setPadding(0, 0, 0, 0);
        List<EditText> list = new ArrayList<>();
        list.add(yun_sdk_et_mobile);
        list.add(yun_sdk_et_code);
        // The confirm button's enabled state is tied to both fields through
        // ETTextUtil.setBtnEnabled.
        ETTextUtil.setBtnEnabled(list, yun_sdk_btn_ok_phone);

        LinearLayout ll_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_phone"));
        LinearLayout ll_code = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_code"));

        ll_phone.setBackground(null);
        ll_code.setBackground(null);

        ImageView iv_icon_phones = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_icon_phones"));
        ImageView iv_icon_codes = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_icon_codes"));
        iv_icon_phones.setImageResource(MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_icon_phone_hb"));
        iv_icon_codes.setImageResource(MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_icon_codes_hb"));

        View hint_view_bind_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.hint_view_bind_phone"));
        hint_view_bind_phone.setBackgroundColor(mainColor);
        yun_sdk_btn_ok_phone.setBackground(mainBtn);
        yun_sdk_btn_SendCode.setTextColor(mainColor);
    }


    /**
     * Verification panel shared by 手机校验, the old-phone check before a change, and 绑定校验, the SMS
     * check before an Alipay bind. Its single code field feeds oldcode in bindNewPhone and vercode
     * in bindZFB.
     */
    void initCheckOldPhone() {
        ll_check_oldphone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_check_oldphone"));
        tv_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_phone"));
        yun_sdk_et_changephone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_et_changephone"));
        yun_sdk_iv_changephone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_changephone"));
        tv_getSMS_changephone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_getSMS_changephone"));
        yun_sdk_btn_next = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_btn_next"));

        ETTextUtil.setTextChangedListener(yun_sdk_et_changephone, yun_sdk_iv_changephone);
        List<EditText> list = new ArrayList<>();
        list.add(yun_sdk_et_changephone);
        ETTextUtil.setBtnEnabled(list, yun_sdk_btn_next);


        // The same code button requests a different SMS depending on the title: action 4 for the
        // old-phone check, action 8 for the bind check.
        tv_getSMS_changephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUserTitle().equals("手机校验")) {
                    sendOldPhone();
                } else if (getUserTitle().equals("绑定校验")) {
                    sendSms();
                }
            }
        });
        // In 手机校验, next makes no request; it only opens the new-phone form, and the typed code is
        // sent later by bindNewPhone. In 绑定校验, it binds only when the button text is 确认绑定, which
        // the Alipay confirm button sets.
        yun_sdk_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUserTitle().equals("手机校验")) {
                    llPhoneShow();
                } else if (getUserTitle().equals("绑定校验")) {
                    if (yun_sdk_btn_next.getText().toString().equals("确认绑定")) {
                        bindZFB();
                    }
                }
            }
        });

        View hint_view_oldcode = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.hint_view_oldcode"));
        hint_view_oldcode.setBackgroundColor(mainColor);
        yun_sdk_btn_next.setBackground(mainBtn);
        tv_getSMS_changephone.setTextColor(mainColor);

        // Built once from the stored mobile; the phone-bind success branch rewrites it with the
        // new number.
        tv_phone.setText("为了账号安全,需要验证您的手机" + SdkSharedUtil.getString("sdk_mobile"));
        LinearLayout rl_oldcode = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.rl_oldcode"));
        rl_oldcode.setBackground(null);
        ImageView iv_oldpwd_phone = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_oldpwd_phone"));
        iv_oldpwd_phone.setImageResource(MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_icon_codes_hb"));
    }

    /**
     * Current-screen key read by every title-based branch; comparisons are exact string matches
     * except the 记录 check in the back handler.
     */
    String getUserTitle() {
        return tv_user_title.getText().toString();
    }

    /**
     * Moves to the new-phone form. The old-phone countdown is stopped and its text reset, since
     * that code has already been entered.
     */
    private void llPhoneShow() {
        tv_user_title.setText("换绑手机");
        ll_check_oldphone.setVisibility(View.GONE);
        ll_bindphone_no.setVisibility(View.VISIBLE);
        yun_sdk_et_mobile.setHint("请输入新手机号");
        stopTime(tv_getSMS_changephone);
    }

    /**
     * Same pattern as llPhoneShow, but it leads to the Alipay form titled 换绑支付宝.
     */
    private void llZFBShow() {
        tv_user_title.setText("换绑支付宝");
        ll_check_oldphone.setVisibility(View.GONE);
        ll_hb_zfb.setVisibility(View.VISIBLE);
        stopTime(tv_getSMS_changephone);
    }

    /**
     * Two auth panels: ll_authname shows the stored details, and ll_authname_no holds the name and
     * ID entry form submitted by auth.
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
        yun_sdk_btn_ok_authname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation happens inside auth, not here.
                auth();
            }
        });

        ETTextUtil.setTextChangedListener(yun_sdk_et_name, yun_sdk_iv_name_cancel);
        ETTextUtil.setTextChangedListener(yun_sdk_et_IDCard, yun_sdk_iv_id_cancel);
        List<EditText> list = new ArrayList<>();
        list.add(yun_sdk_et_name);
        list.add(yun_sdk_et_IDCard);
        ETTextUtil.setBtnEnabled(list, yun_sdk_btn_ok_authname);

        LinearLayout ll_id_card = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_id_card"));
        LinearLayout ll_id_name = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_id_name"));
        ll_id_card.setBackground(null);
        ll_id_name.setBackground(null);

        ImageView iv_icon_id_card = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_icon_id_card"));
        ImageView iv_icon_id_name = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_icon_id_name"));
        iv_icon_id_card.setImageResource(MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_icon_name_hb"));
        iv_icon_id_name.setImageResource(MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_icon_id_hb"));
        yun_sdk_btn_ok_authname.setBackground(mainBtn);
        TextView tv_authname_tip = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_authname_tip"));
        tv_authname_tip.setTextColor(mainColor);
    }


    /**
     * The confirm button checks again for a bound phone, then switches to 绑定校验 without any
     * request. The code is requested there, and bindZFB later reads the account and name still
     * held in this form's fields.
     */
    public void initViewZFB() {
        ll_hb_zfb = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_hb_zfb"));
        ll_hb_zfb.setPadding(0, 0, 0, 0);
        yun_sdk_et_zfb_account = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_et_zfb_account"));
        yun_sdk_iv_zfb_account_cancel = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_zfb_account_cancel"));
        yun_sdk_et_zfb_name = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_et_zfb_name"));
        yun_sdk_iv_zfb_name_cancel = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_zfb_name_cancel"));
        yun_sdk_btn_ok_zfb = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_btn_ok_zfb"));
        yun_sdk_btn_ok_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sdk_mobile = SdkSharedUtil.getString("sdk_mobile");
                if (TextUtils.isEmpty(sdk_mobile)) {
                    showToast("请先绑定手机号");
                } else {
                    ll_hb_zfb.setVisibility(View.GONE);
                    ll_check_oldphone.setVisibility(View.VISIBLE);
                    tv_user_title.setText("绑定校验");
                    // Clears the shared code field, which may still hold a code from 手机校验.
                    yun_sdk_et_changephone.setText("");
                    yun_sdk_btn_next.setText("确认绑定");
                }
            }
        });
        ETTextUtil.setTextChangedListener(yun_sdk_et_zfb_account, yun_sdk_iv_zfb_account_cancel);
        ETTextUtil.setTextChangedListener(yun_sdk_et_zfb_name, yun_sdk_iv_zfb_name_cancel);
        List<EditText> list = new ArrayList<>();
        list.add(yun_sdk_et_zfb_account);
        list.add(yun_sdk_et_zfb_name);
        ETTextUtil.setBtnEnabled(list, yun_sdk_btn_ok_zfb);

        yun_sdk_btn_ok_zfb.setBackground(mainBtn);

    }

    /**
     * Withdraw/convert panel: balance text, amount grid, convert and cash-out buttons, and a tip
     * whose content depends on the rate.
     */
    void initTXZHView() {
        ll_hb_txzh = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_hb_txzh"));
        tv_my_money = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_my_money"));
        gv_money = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.gv_money"));
        tv_to_redpack = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_to_redpack"));
        tv_one_key_tx = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_one_key_tx"));
        tv_txzh_tip = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_txzh_tip"));

        // The rate is read once when the view is built. For example, "0" or an empty value hides
        // the convert button, while "1.5" shows it and puts 1：1.5 in the tip. A non-numeric string
        // makes Float.valueOf throw NumberFormatException.
        amount_rate = SdkSharedUtil.getString("amount_rate");
        if (!TextUtils.isEmpty(amount_rate) && (Float.valueOf(amount_rate) > 0)) {
            isOpenToRedPack = true;
        } else {
            isOpenToRedPack = false;
        }
        if (isOpenToRedPack) {
            tv_to_redpack.setVisibility(View.VISIBLE);
            tv_txzh_tip.setText("提现须绑定手机、实名认证及绑定支付宝\n红包提现后在24小时内转账到您绑定的支付宝\n专属红包转换比率为：1：" + amount_rate + "\n延时未到账请联系平台客服");
        } else {
            tv_to_redpack.setVisibility(View.GONE);
            tv_txzh_tip.setText("提现须绑定手机、实名认证及绑定支付宝\n红包提现后在24小时内转账到您绑定的支付宝\n延时未到账请联系平台客服");
        }

        initType();

    }


    /**
     * Builds the amount grid from the JSON list stored in amount_size, or from typeStr2 when that
     * string is empty. Each option gets its index plus one as id and starts unchecked.
     */
    private void initType() {
        list = new ArrayList<>();
        String amount_size = SdkSharedUtil.getString("amount_size");
        List<String> strings = JsonUtil.dataToList(amount_size, String.class);
        if (TextUtils.isEmpty(amount_size)) {
            strings = Arrays.asList(typeStr2);
        }
        for (int i = 0; i < strings.size(); i++) {
            MyGVBean myGVBean = new MyGVBean();
            myGVBean.setName(strings.get(i));
            myGVBean.setId("" + (i + 1));
            myGVBean.setCheck(false);
            list.add(myGVBean);
        }
        adapterGv = new MyGVAdapter(mActivity, 1);
        gv_money.setAdapter(adapterGv);
        gv_money.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapterGv.addData(list);
        // Single-choice grid. Tapping an option that is already checked does nothing. An option
        // above the balance shows an insufficient-funds toast, for example option "50" with
        // my_amount "30". Otherwise every option is unchecked, the tapped one is checked, and its
        // name goes into amount.
        gv_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyGVBean myGVBean = adapterGv.getList().get(position);
                if (myGVBean.isCheck()) {
                    return;
                }
                if (TextUtils.isEmpty(my_amount) || Float.valueOf(myGVBean.getName()) > Float.valueOf(my_amount)) {
                    showToast("红包金额不足");
                } else {
                    for (MyGVBean gvbean : adapterGv.getList()
                    ) {
                        gvbean.setCheck(false);
                    }
                    myGVBean.setCheck(true);
                    amount = myGVBean.getName();
                    adapterGv.notifyDataSetChanged();
                }
            }
        });
        // Previews the conversion as amount times amount_rate with two decimals; for example "10"
        // times "1.5" gives 15.0, shown as "15.00". Dialog type 1 means convert.
        tv_to_redpack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(amount)) {
                    showToast("请选择金额");
                } else {
                    float redPackAmount = Float.valueOf(amount) * Float.valueOf(amount_rate);
                    String tip = "您确定将" + amount + "元红包余额转换为" + getTwoPrice(redPackAmount) + "元专属充值红包吗？";
                    ruleDialog("转换确认", tip, 1);
                }
            }
        });
        // Dialog type 2 means cash out to the bound Alipay account.
        tv_one_key_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(amount)) {
                    showToast("请选择金额");
                } else {
                    String tip = "您确定将" + amount + "元红包余额提现到支付宝余额中吗？";
                    ruleDialog("提现确认", tip, 2);
                }
            }
        });
    }

    /**
     * Formats with the DecimalFormat pattern "0.00", so 12.5f becomes "12.50" and 15f becomes
     * "15.00".
     */
    public static String getTwoPrice(float myPrice) {
        String price = "" + myPrice;
        if (TextUtils.isEmpty(price)) {
            return "0";
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(myPrice);// 返回的是String类型
        }
    }


    /**
     * Bottom confirmation dialog. Confirm dismisses it and then calls HBTrans with the given type;
     * the close icon only dismisses it.
     */
    private void ruleDialog(String title, String tip, int type) {
        final MyCustomDialogBottom dialogSmall;
        int layoutIdByName = MResource.getLayoutIdByName(mContext, "yun_sdk_hb_dialog_rule");
        final View view = View.inflate(mActivity, layoutIdByName, null);
        DeviceUtil.getDialogWidth(mActivity);
        int theme = MResource.getObjectIdByName(mActivity, "R.style.yun_sdk_MyDialogTheme");
        dialogSmall = new MyCustomDialogBottom(mActivity, theme, view);
        dialogSmall.show();
        TextView tv_name = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_name"));
        TextView tv_content = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_content"));
        tv_content.setGravity(Gravity.CENTER);
        tv_name.setText(title + "");
        tv_content.setText(tip + "");
        ImageView iv_close = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_close"));
        TextView tv_ok = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_ok"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSmall.dismiss();
            }
        });
        tv_ok.setText("确认");
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSmall.dismiss();
                HBTrans(type);
            }
        });
    }

    /**
     * Both types send action 13 with only the amount. The endpoint is sdk.red.packet.trans by
     * default and sdk.red.packet.cashout for type 2, which also requires a stored Alipay account.
     */
    private void HBTrans(int type) {
        if (TextUtils.isEmpty(amount)) {
            showToast("金额不能为空");
            return;
        }
        String apiName = "sdk.red.packet.trans";
        if (type == 2) {//提现
            String ali_account = SdkSharedUtil.getString("ali_account");
            if (TextUtils.isEmpty(ali_account)) {
                showToast("未绑定支付宝账号");
                return;
            }
            apiName = "sdk.red.packet.cashout";
        }
        // The convert button stays disabled until Success or Fail for action 13 turns it back on.
        tv_to_redpack.setEnabled(false);
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("amount", amount);
        WebUtil.getInstance().PostOk(null, 13, apiName, jsonMap, this);
    }


    /**
     * Balance list on the index. Swipe refresh is disabled, so the list loads here and reloads
     * after each action-13 success. The refresh listener would reset page to 1 before reloading.
     */
    private void initRv() {
        mRefreshLayout = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRefreshLayout"));
        mRecyclerView = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRecyclerView"));
        empty_retry_view = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.empty_retry_view"));
        tv_empty_tip = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_empty_tip"));
        adapter = new MyRedPackAdapter(mActivity, this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mRefreshLayout.setColorSchemeResources(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_title"));
        mRefreshLayout.setProgressViewOffset(false, 0, DipPxUtil.dp2px(24));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getList();
            }
        });
        mRefreshLayout.setEnabled(false);
        page = 1;
        getList();
    }

    /**
     * Row type "1" is the balance row and "2" the exclusive recharge row, as built in the action-1
     * branch. The type is passed as the record filter, and the title picks the heading.
     */
    @Override
    public void JiLuClick(int position) {
        showOther();
        ll_hb_jilu.setVisibility(View.VISIBLE);
        MyRedPackBean myRedPackBean = adapter.getList().get(position);
        if (myRedPackBean.getType().equals("1")) {
            tv_user_title.setText("红包记录");
        }
        if (myRedPackBean.getType().equals("2")) {
            tv_user_title.setText("转换记录");
        }
        getJiLUList(myRedPackBean.getType());
    }

    /**
     * The row button opens the withdraw/convert panel with the 提现转换 title that the back button
     * maps to the index.
     */
    @Override
    public void BtnClick(int position) {
        showOther();
        ll_hb_txzh.setVisibility(View.VISIBLE);
        tv_user_title.setText("提现转换");
    }


    /**
     * Adds a footer to the balance list that opens the same withdraw/convert panel as BtnClick.
     */
    private void footView() {
        int yun_sdk_footview = MResource.getLayoutIdByName(mActivity, "yun_sdk_footview");
        View view = View.inflate(mActivity, yun_sdk_footview, null);
        mRecyclerView.addFooterView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOther();
                tv_user_title.setText("提现转换");
                ll_hb_txzh.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Records panel. Its adapter is filled by the action-2 branch of Success.
     */
    void initJiLu() {
        ll_hb_jilu = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_hb_jilu"));
        mRecyclerView2 = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRecyclerView2"));
        empty_retry_view2 = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.empty_retry_view2"));
        tv_empty_tip2 = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_empty_tip2"));

        jiLuAdapter = new MyJiLuAdapter(mActivity);
        mRecyclerView2.setAdapter(jiLuAdapter);

    }

    /**
     * Clears first so each reload replaces the two balance rows instead of appending to them. The
     * response arrives as action 1.
     */
    private void getList() {
        adapter.clear();
        Map<String, Object> jsonMap = new HashMap<>();
        WebUtil.getInstance().PostOk(null, 1, "sdk.user.activity.balance", jsonMap, this);
    }

    /**
     * Clears first, then requests the records of one type. Action 2 fills the list and toggles the
     * empty view.
     */
    private void getJiLUList(String type) {
        jiLuAdapter.clear();
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("type", type);
        WebUtil.getInstance().PostOk(null, 2, "sdk.red.packet.record", jsonMap, this);
    }

    //校验手机号发送验证码
    private void sendOldPhone() {
        // Sends no parameters. Action 4 starts the countdown on the verification panel's code
        // button.
        Map<String, Object> jsonMap = new HashMap<>();
        WebUtil.getInstance().PostOk(null, 4, "sdk.sms.change.send", jsonMap, this);
    }

    //换绑发送验证码
    private void sendNewPhone() {
        // Only checks that the number is not empty, unlike sendBindPhoneSms, which also checks its
        // format. Action 6 starts the countdown on the bind form's send-code button.
        String phone = yun_sdk_et_mobile.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
            return;
        }
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("mobile", phone);
        WebUtil.getInstance().PostOk(null, 6, "sdk.sms.bind.send", jsonMap, this);

    }

    private void sendSms() {
        // Passes a null map. Action 8 starts the countdown on the verification panel's code
        // button.
        WebUtil.getInstance().PostOk(null, 8, "sdk.sms.verify.send", null, this);

    }

    //换绑手机
    private void bindNewPhone() {
        // Requires the new number, the old-phone code still in the verification field, and the
        // new-phone code. The number is stored in the field phone before sending, because the
        // success branch reads it.
        String phone = yun_sdk_et_mobile.getText().toString();
        if (TextUtils.isEmpty(phone)) {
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
        this.phone = phone;
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("vercode", code);
        jsonMap.put("mobile", phone);
        jsonMap.put("oldcode", oldCode);
        WebUtil.getInstance().PostOk(yun_sdk_btn_ok_phone, 7, "sdk.user.mobile.bind.change", jsonMap, this);
    }

    //实名认证
    private void auth() {
        // Both values are trimmed. The ID number must pass RegExpUtil.isIdCardNumber before action
        // 9 is sent.
        String name = yun_sdk_et_name.getText().toString().trim();
        String number = yun_sdk_et_IDCard.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入名字");
            return;
        }
        if (TextUtils.isEmpty(number)) {
            showToast("请输入身份证号");
            return;
        }
        if (!RegExpUtil.isIdCardNumber(number)) {
            showToast("请输入正确的身份证号");
            return;
        }
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("realname", name);
        jsonMap.put("idcard", number);
        WebUtil.getInstance().PostOk(yun_sdk_btn_ok_authname, 9, "sdk.user.auth", jsonMap, this);

    }

    //绑定手机下发验证码
    private void sendBindPhoneSms() {
        // Uses the same endpoint as sendNewPhone. Actions 10 and 6 both start the countdown on the
        // same send-code button.
        String phone = yun_sdk_et_mobile.getText().toString().trim();
        if (!RegExpUtil.isMobileNumber(phone)) {
            showToast(getResources().getString(MResource.getObjectIdByName(mContext, "R.string.toast_input_correct_mobile")));
            return;
        }
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("mobile", phone);
        WebUtil.getInstance().PostOk(null, 10, "sdk.sms.bind.send", jsonMap, this);
    }

    //绑定手机
    private void bind() {
        // Checks only that phone and code are non-empty. The number is saved to the field phone
        // before action 11 is sent, for use in Success.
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
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("mobile", phone);
        jsonMap.put("vercode", code);
        WebUtil.getInstance().PostOk(yun_sdk_btn_ok_phone, 11, "sdk.user.mobile.bind", jsonMap, this);
    }

    //绑定支付宝
    private void bindZFB() {
        // Makes no local checks. Account and name come from the Alipay form, and the code comes
        // from the shared verification field. The result arrives as action 12.
        String zfb_account = yun_sdk_et_zfb_account.getText().toString();
        String zfb_name = yun_sdk_et_zfb_name.getText().toString();
        String code = yun_sdk_et_changephone.getText().toString();
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("ali_account", zfb_account);
        jsonMap.put("ali_name", zfb_name);
        jsonMap.put("vercode", code);
        WebUtil.getInstance().PostOk(yun_sdk_btn_next, 12, "sdk.user.ali.bind", jsonMap, this);
    }

    /**
     * Dispatches on the action code: 1 is the balance, 2 the records, 4, 6, 8 and 10 a sent code,
     * 9 auth, 7 and 11 a phone bind, 12 an Alipay bind, 13 a convert or cash out. Any other code
     * does nothing.
     */
    @Override
    public void Success(String result, int mActionType) {
        if (mActionType == 1) {
            // Builds up to two rows, and a missing field skips its row; for example
            // {"amount":"30"} with no zs_amount yields only 我的红包. The balance also updates the
            // withdraw panel, and the grid checks choices against my_amount.
            JSONObject jsonObject = JSONObject.parseObject(result);
            my_amount = jsonObject.getString("amount");
            zs_amount = jsonObject.getString("zs_amount");
            List<MyRedPackBean> lists = new ArrayList<>();
            if (!TextUtils.isEmpty(my_amount)) {
                MyRedPackBean myRedPackBean = new MyRedPackBean();
                myRedPackBean.setMoney(my_amount + "");
                myRedPackBean.setName("我的红包");
                myRedPackBean.setType("1");
                lists.add(myRedPackBean);
                tv_my_money.setText(my_amount + "");
            }
            if (!TextUtils.isEmpty(zs_amount)) {
                MyRedPackBean myRedPackBean1 = new MyRedPackBean();
                myRedPackBean1.setMoney(zs_amount + "");
                myRedPackBean1.setName("专属充值红包");
                myRedPackBean1.setType("2");
                lists.add(myRedPackBean1);
            }
            adapter.addData(lists);
        }
        if (mActionType == 2) {
            // If the adapter holds no records after adding, the list is hidden and 暂无记录 is shown
            // in its place.
            List<JiLuBean> jiLuBeans = JsonUtil.dataToList(result, JiLuBean.class);
            jiLuAdapter.addData(jiLuBeans);
            if (jiLuAdapter.getList().size() == 0) {
                empty_retry_view2.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.GONE);
                tv_empty_tip2.setText("暂无记录");
            } else {
                empty_retry_view2.setVisibility(View.GONE);
                mRecyclerView2.setVisibility(View.VISIBLE);
            }
        }

        // Codes 4 and 8 come from the verification panel; codes 6 and 10 come from the bind form.
        if (mActionType == 4) {
            startTime(tv_getSMS_changephone);
        }
        if (mActionType == 6) {
            startTime(yun_sdk_btn_SendCode);
        }
        if (mActionType == 8) {
            startTime(tv_getSMS_changephone);
        }
        if (mActionType == 9) {//确认认证
            showToast("认证成功");
            // Stores the real name and ID number returned by the server. isAuthName then refreshes
            // isAuth and the labels before the screen returns to settings.
            JSONObject jsonObject = JSONObject.parseObject(result);
            String realname = jsonObject.getString("realname");
            String idcard = jsonObject.getString("idcard");

            SdkSharedUtil.putString("sdk_realname", realname);
            SdkSharedUtil.putString("sdk_idcard", idcard);
            ll_authname_no.setVisibility(View.GONE);
            ll_authname.setVisibility(View.GONE);
            isAuthName();
            showSet();
            ETTextUtil.closeOrOpenKeyBoard(mContext);
        }
        if (mActionType == 10) {
            startTime(yun_sdk_btn_SendCode);
        }
        if (mActionType == 7 || mActionType == 11) {
            showToast("绑定成功");
            // sdk_mobile is taken from the response, while sdk_username comes from the number kept
            // in the field phone. All phone inputs are then cleared, both phone panels hidden and
            // the index badges refreshed.
            JSONObject jsonObject = JSONObject.parseObject(result);
            String mobile = jsonObject.getString("mobile");
            SdkSharedUtil.putString("sdk_mobile", mobile);
            SdkSharedUtil.putString("sdk_username", phone);
            tv_band_phone.setText(mobile);
            String s = "为了账号安全,需要验证您的手机号" + mobile;
            tv_phone.setText(s);
            showSet();
            yun_sdk_et_changephone.setText("");
            yun_sdk_et_mobile.setText("");
            yun_sdk_et_code.setText("");
            ll_bindphone_no.setVisibility(View.GONE);
            ll_check_oldphone.setVisibility(View.GONE);
            initUserData();
            ETTextUtil.closeOrOpenKeyBoard(mContext);

        }

        if (mActionType == 12) {
            // Only non-empty returned values overwrite the stored ones. The screen goes straight
            // back to the settings panel and the code countdown is reset.
            JSONObject jsonObject = JSONObject.parseObject(result);
            String ali_account = jsonObject.getString("ali_account");
            String ali_name = jsonObject.getString("ali_name");
            if (!TextUtils.isEmpty(ali_account)) {
                SdkSharedUtil.putString("ali_account", ali_account);
            }
            if (!TextUtils.isEmpty(ali_name)) {
                SdkSharedUtil.putString("ali_name", ali_name);
            }
            initUserData();
            ll_check_oldphone.setVisibility(View.GONE);
            ll_hb_zfb.setVisibility(View.GONE);
            ll_hb_my_set.setVisibility(View.VISIBLE);
            tv_user_title.setText("设置");
            yun_sdk_et_changephone.setText("");
            stopTime(tv_getSMS_changephone);
        }
        if (mActionType == 13) {
            // Reloads the balance because it has changed, then returns to the index. The selected
            // amount stays set.
            tv_to_redpack.setEnabled(true);
            getList();
            indexShow();
            ll_hb_txzh.setVisibility(View.GONE);
        }
    }

    private void indexShow() {
        ll_hb_my_index.setVisibility(View.VISIBLE);
    }

    /**
     * Syncs isAuth and the settings and detail labels with the stored real name. An empty name
     * clears the detail fields.
     */
    private void isAuthName() {
        String sdk_realname = SdkSharedUtil.getString("sdk_realname");
        if (!TextUtils.isEmpty(sdk_realname)) {
            isAuth = true;
            tv_user_verifify.setText("已认证");
            tv_id_account.setText(SdkSharedUtil.getString("sdk_realname"));
            tv_idNum.setText(SdkSharedUtil.getString("sdk_idcard"));
        } else {
            isAuth = false;
            tv_user_verifify.setText("未认证");
            tv_id_account.setText("");
            tv_idNum.setText("");
        }
    }

    /**
     * Only action 13 is handled here, to re-enable the convert button. Other failures leave the UI
     * as it is.
     */
    @Override
    public void Fail(String msg, String code, int mActionType) {
        if (mActionType == 13) {
            tv_to_redpack.setEnabled(true);
        }
    }


    /**
     * Runs a 60-second countdown with one-second ticks on the given text view, which is not
     * clickable while it runs. The text shows whole seconds left; for example 42,300 ms remaining
     * shows "(42秒)".
     */
    public void startTime(final TextView tv_time) {
        if (verifyCodeTimer != null) {
            // 结束上一个倒计时,恢复它的按钮
            verifyCodeTimer.onFinish();
        }
        verifyCodeTimer = new CountDownTimer(
                60000, 1000) {

            public void onTick(long millisUntilFinished) {
                tv_time.setClickable(false);
                tv_time.setText("(" + millisUntilFinished / 1000 + "秒)");
            }

            @Override
            public void onFinish() {
                // Cancels whatever timer the field holds when the countdown ends, then makes the
                // view clickable again with the get-code text.
                verifyCodeTimer.cancel();
                tv_time.setClickable(true);
                tv_time.setText(getResources().getString(MResource.getObjectIdByName(mContext, "R.string.toast_get_verifycode")));
            }
        }.start();
    }

    /**
     * Cancels the shared timer whichever button it was driving, then resets only the given view's
     * clickability and text.
     */
    private void stopTime(TextView textView) {
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
        textView.setClickable(true);
        textView.setText(getResources().getString(MResource.getObjectIdByName(mContext, "R.string.toast_get_verifycode")));
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the countdown from writing to this fragment's views after it is
        // destroyed.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
        }
    }
}
