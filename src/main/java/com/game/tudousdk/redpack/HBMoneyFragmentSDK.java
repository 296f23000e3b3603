/*
 * Runs a red-envelope activity screen with four panels in one layout: the activity page (total
 * amount, countdown, task tabs), the envelope account list, the conversion screen and the record
 * list. The show methods make exactly one panel visible at a time. Every server call goes through
 * WebUtil.PostOk with an integer tag and this fragment as callback. Success and Fail then branch
 * on that tag: 0 loads the activity, 1 claims a task reward, 3 loads balances, 4 loads records and
 * 13 converts or cashes out. The view must be bound in initView before any reply arrives, because
 * the handlers write straight into the bound widgets and adapters. The isLoad flag keeps task tabs
 * inert until the activity request has answered.
 */
package com.game.tudousdk.redpack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.activity.UserCenterSDKAc;
import com.game.tudousdk.adapter.MyGVAdapter;
import com.game.tudousdk.bean.MyGVBean;
import com.game.tudousdk.bean.RoleBean;
import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.utils.CountDownUtils;
import com.game.tudousdk.utils.DeviceUtil;
import com.game.tudousdk.utils.DipPxUtil;
import com.game.tudousdk.utils.JsonUtil;
import com.game.tudousdk.utils.MResource;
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
 * Serves as click listener for its own widgets, as network callback for every PostOk request it
 * sends, and as the row-button callback handed to MyRedPackAdapter. Its fields are widget
 * references bound once in the init methods, plus state carried between requests and replies.
 */
public class HBMoneyFragmentSDK extends Fragment implements View.OnClickListener, ObjectBackData, MyRedPackAdapter.HBItemClick {
    Context mContext;
    Activity mActivity;
    View view;
    SwipeRefreshLayout mRefreshLayout;
    ListView mRecyclerView;
    LinearLayout empty_retry_view;//空布局
    TextView tv_empty_tip;//空布局
    ImageView iv_icon;
    TextView tv_role, tv_rule, tv_level, tv_task_game, tv_task_alive, tv_task_charge;
    TaskAdapter taskAdapter;
    CountDownTimer countDownTimerRob;
    LinearLayout ll_time;
    LinearLayout ll_hb_index, ll_my_hb;
    /**
     * Stays null until a tag 0 reply parses it, which is why the rule click in onClick checks it
     * before opening the rule dialog that reads its title and content.
     */
    ActivityBean activityBean;
    /**
     * One task list per tab: index 0 game, 1 alive, 2 charge. They come from job keys "1", "2" and
     * "3" on success, or are set to empty lists when the load fails. tab dereferences them, and
     * isLoad keeps tab from running before either path has set them.
     */
    List<TaskBean> gameList, aliveList, chargeList;
    /**
     * Task row most recently tapped; getRedpack sends its id, and the tag 1 reply marks this same
     * object as claimed.
     */
    TaskBean bean;
    /**
     * Text from the activity reply, shown by setTip as the tip on the conversion screen.
     */
    String amount_rate;
    /**
     * Countdown length in seconds from the activity reply; start multiplies it by 1000 for
     * CountDownTimer.
     */
    long time = 0;
    ImageView yun_sdk_iv_cancel;
    LinearLayout ll_rv_myhb, ll_hb_txzh, ll_hb_jilu;
    SwipeRefreshLayout mRefreshLayout_myhb;
    ListView mRecyclerView_myhb;
    LinearLayout empty_retry_view_myhb;//空布局
    TextView tv_empty_tip_myhb;//空布局
    MyRedPackAdapter myRedPackAdapter;
    RelativeLayout rl_title_hb_txzh;
    ImageView yun_sdk_iv_back_hb_txzh;
    LinearLayout empty_retry_view2_hb_jilu;//空布局
    TextView tv_empty_tip2_hb_jilu;//空布局
    ListView mRecyclerView2_hb_jilu;
    MyJiLuAdapter jiLuAdapter;
    MyGVAdapter adapterGv;
    TextView tv_to_redpack, tv_one_key_tx;
    TextView tv_my_money;
    MyGridView gv_money;
    TextView tv_txzh_tip, tv_txzh_tip0;
    /**
     * Grid choices built by initType, one per amount option.
     */
    List<MyGVBean> list;
    /**
     * Own balance string from the tag 3 reply; the amount grid compares each option against it
     * before allowing a selection.
     */
    String my_amount;
    RelativeLayout rl_title_hb_jilu;
    TextView tv_user_title_hb_jilu;
    /**
     * amount is the grid value picked on the conversion screen and sent by HBTrans; it stays empty
     * until a choice is made. zs_amount is the exclusive recharge balance from the tag 3 reply.
     */
    String amount, zs_amount;
    ImageView yun_sdk_iv_back_hb_jilu;

    public HBMoneyFragmentSDK() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The activity and context are cached here because every init method and dialog uses them,
        // and the layout is looked up by name through MResource rather than a generated id.
        mActivity = getActivity();
        int layout = MResource.getLayoutIdByName(mContext = getContext(), "yun_sdk_hb_fm_money");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(layout, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView runs here rather than in onCreateView so the view field is already set when it
        // calls findViewById.
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    private void initView() {
        // Only the activity-page widgets are bound here; each other panel binds its own widgets in
        // its init method.
        iv_icon = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_icon"));
        tv_role = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_role"));
        tv_rule = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_rule"));
        tv_level = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_level"));
        tv_total_money = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_total_money"));
        tv_time = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_time"));
        tv_task_game = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_task_game"));
        tv_task_alive = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_task_alive"));
        tv_task_charge = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_task_charge"));
        yun_sdk_iv_cancel = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_cancel"));
        ll_hb_index = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_hb_index"));
        ll_time = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_time"));
        ll_my_hb = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_my_hb"));
//      我的红包
        initMyHbRv();
        initTXZHView();
        initJiLuView();
        // With JFSdkHttp.isRedEnvelope set, the host is cast to UserCenterSDKAc and its higeClose
        // is called. The countdown row is hidden and the activity page is forced visible. Since
        // start only builds a timer while ll_time is visible, no countdown runs in this mode.
        if (JFSdkHttp.isRedEnvelope) {
            ((UserCenterSDKAc) getActivity()).higeClose();
            ll_time.setVisibility(View.GONE);
            showHBindex();
        } else {
            ll_time.setVisibility(View.VISIBLE);
        }

        tv_rule.setOnClickListener(this);
        tv_task_game.setOnClickListener(this);
        tv_task_alive.setOnClickListener(this);
        tv_task_charge.setOnClickListener(this);
        yun_sdk_iv_cancel.setOnClickListener(this);
        ll_my_hb.setOnClickListener(this);
        // initRv must come before HB_GetActivity, so that taskAdapter and the empty view exist
        // when the tag 0 reply calls tab(0).
        initUserData();
        initRv();
        HB_GetActivity();
    }


    private void initUserData() {
        // Avatar URL and user name come from SdkSharedUtil. The same default drawable covers both
        // loading and failure, and it switches to the envelope logo when isRedEnvelope is set.
        String avatar = SdkSharedUtil.getString("sdk_avatar");
        int defHead = MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_logo");
        if (JFSdkHttp.isRedEnvelope) {
            defHead = MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_hb_logo_new");
        }
        // The avatar is decoded at 50 dp square, cropped to the centre and drawn as a circle.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setCircular(true)
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(defHead)
                .setFailureDrawableId(defHead)
                .setIgnoreGif(false)
                .build();
        x.image().bind(iv_icon, avatar, imageOptions);
        tv_role.setText(SdkSharedUtil.getString("sdk_uname"));
    }


    /**
     * 获取活动红包总额、角色ID、区服信息、任务列表
     */
    private void HB_GetActivity() {
        // Clearing isLoad makes tab ignore clicks until this request answers. An earlier timer is
        // cancelled and its text cleared so that a reload never leaves two timers writing tv_time.
        // The request is sent with tag 0 and the stored server id.
        isLoad = false;
        if (countDownTimerRob != null) {
            countDownTimerRob.cancel();
            tv_time.setText("");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("server_id", SdkSharedUtil.getString("sdk_server_id"));
        WebUtil.getInstance().PostOk(null, 0, "sdk.activity.get", map, this);
    }


    @Override
    public void onClick(View v) {
        // Rule, task tabs 0 to 2, close and account entry are told apart by view id. Close
        // finishes the host activity rather than only this fragment.
        if (v.getId() == tv_rule.getId()) {
            if (activityBean == null) {
                return;
            }
            ruleDialog();
        } else if (v.getId() == tv_task_game.getId()) {
            tab(0);
        } else if (v.getId() == tv_task_alive.getId()) {
            tab(1);
        } else if (v.getId() == tv_task_charge.getId()) {
            tab(2);
        } else if (v.getId() == yun_sdk_iv_cancel.getId()) {
            mActivity.finish();
        } else if (v.getId() == ll_my_hb.getId()) {
//          红包账户
            showMyRedEnvelope();
        }
    }

    /**
     * 规则弹框
     */
    private void ruleDialog() {
        // Shows the activity title and content in a bottom dialog. Close and OK both only dismiss
        // it; the three-argument overload reuses this layout for confirmations.
        int layout = MResource.getLayoutIdByName(mContext, "yun_sdk_hb_dialog_rule");
        View view = View.inflate(mActivity, layout, null);
        DeviceUtil.getDialogWidth(mActivity);
        int theme = MResource.getObjectIdByName(mActivity, "R.style.yun_sdk_MyDialogTheme");
        final MyCustomDialogBottom dialogSmall = new MyCustomDialogBottom(mActivity, theme, view);
        dialogSmall.show();
        TextView tv_name = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_name"));
        TextView tv_content = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_content"));
        tv_name.setText("" + activityBean.getTitle());
        tv_content.setText("" + activityBean.getContent());
        ImageView iv_close = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_close"));
        TextView tv_ok = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_ok"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSmall.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSmall.dismiss();
            }
        });
    }


    /**
     * 游戏任务 、存活任务、充值任务
     */
    void tab(int pos) {
        // Ignored while isLoad is false, that is between HB_GetActivity and its reply. The chosen
        // tab gets the highlight drawable and white text, and the other two lose their background
        // and get the grey colour. Its list then replaces the adapter rows, or, if empty, the list
        // is hidden and the empty view shows "暂无任务". Example: tab(1) with an empty aliveList shows
        // the empty view and leaves the old rows in the hidden adapter.
        if (!isLoad) {
            return;
        }
        if (pos == 0) {
            tv_task_game.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName
                    (mActivity, "R.drawable.yun_sdk_hb_time_4")));
            tv_task_game.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName
                    (mActivity, "R.color.yun_sdk_white")));
            tv_task_alive.setBackground(null);
            tv_task_alive.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName
                    (mActivity, "R.color.yun_sdk_99")));
            tv_task_charge.setBackground(null);
            tv_task_charge.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName
                    (mActivity, "R.color.yun_sdk_99")));
            if (gameList.size() > 0) {
                taskAdapter.clear();
                taskAdapter.addData(gameList);
                empty_retry_view.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

            } else {
                empty_retry_view.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                tv_empty_tip.setText("暂无任务");
            }

        } else if (pos == 1) {
            tv_task_alive.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName
                    (mActivity, "R.drawable.yun_sdk_hb_time_4")));
            tv_task_alive.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName
                    (mActivity, "R.color.yun_sdk_white")));
            tv_task_game.setBackground(null);
            tv_task_game.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName
                    (mActivity, "R.color.yun_sdk_99")));
            tv_task_charge.setBackground(null);
            tv_task_charge.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName
                    (mActivity, "R.color.yun_sdk_99")));
            if (aliveList.size() > 0) {
                taskAdapter.clear();
                taskAdapter.addData(aliveList);
                empty_retry_view.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

            } else {
                empty_retry_view.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                tv_empty_tip.setText("暂无任务");
            }

        } else if (pos == 2) {
            tv_task_charge.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName
                    (mActivity, "R.drawable.yun_sdk_hb_time_4")));
            tv_task_charge.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName
                    (mActivity, "R.color.yun_sdk_white")));
            tv_task_alive.setBackground(null);
            tv_task_alive.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName
                    (mActivity, "R.color.yun_sdk_99")));
            tv_task_game.setBackground(null);
            tv_task_game.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName
                    (mActivity, "R.color.yun_sdk_99")));
            if (chargeList.size() > 0) {
                taskAdapter.clear();
                taskAdapter.addData(chargeList);
                empty_retry_view.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

            } else {
                empty_retry_view.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                tv_empty_tip.setText("暂无任务");
            }


        }


    }

    /**
     * 初始化RecyclerView
     */
    private void initRv() {
        // Binds the task list and its empty view, and attaches a fresh TaskAdapter. Swipe refresh
        // is styled and then disabled at the end, so the swipe gesture never starts a refresh
        // here.
        mRefreshLayout = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRefreshLayout"));
        mRecyclerView = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRecyclerView"));
        empty_retry_view = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.empty_retry_view"));
        tv_empty_tip = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_empty_tip"));
        taskAdapter = new TaskAdapter(mActivity);
        mRecyclerView.setAdapter(taskAdapter);
        mRecyclerView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mRefreshLayout.setColorSchemeResources(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_title"));
        mRefreshLayout.setProgressViewOffset(false, 0, DipPxUtil.dp2px(24));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        // A position equal to the adapter list size is the footer row appended in footView, so it
        // is skipped. Status 0 goes to sharing and status 1 claims the reward; any other status,
        // such as 2 after a claim, does nothing.
        mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击的是底部 footer
                if (position == (taskAdapter.getList().size())) {
                    return;
                }
                bean = taskAdapter.getList().get(position);
                if (bean.getStatus() == 0) {
                    //去分享
                    goShareUrl();
                }
                if (bean.getStatus() == 1) {
                    //去领取
                    getRedpack();
                }
            }
        });
        // The footer adds one extra row after the task rows, which the item click handler above
        // has to skip.
        footView();
        mRefreshLayout.setEnabled(false);
    }

    private void footView() {
        // Inflates yun_sdk_footview with no parent and adds it as the list footer.
        int layout = MResource.getLayoutIdByName(mActivity, "yun_sdk_footview");
        View view = View.inflate(mActivity, layout, null);
        mRecyclerView.addFooterView(view);
    }


    void goShareUrl() {
        if (TextUtils.isEmpty(bean.getShare_url())) {
            return;
        }
    }

    /**
     * 领取红包
     */
    private void getRedpack() {
        // Sends the tapped task's id with tag 1. bean is not reset, so the success handler updates
        // the same row object that was tapped.
        Map<String, Object> map = new HashMap<>();
        map.put("id", bean.getId());
        WebUtil.getInstance().PostOk(null, 1, "sdk.red.packet.get", map, this);
    }


    @Override
    public void Success(String data, int tag) {
        // The tag 0 reply holds three parts: activity, role and job. isLoad is set first so that
        // tab(0) at the end of this branch is not ignored.
        if (tag == 0) {
            isLoad = true;
            JSONObject j = JSONObject.parseObject(data);
            String activity = j.getString("activity");
            String role = j.getString("role");
            activityBean = JsonUtil.dataToClass(activity, ActivityBean.class);
            if (activityBean != null) {
                // initType runs only when the activity parses, so the amount grid and the
                // conversion button listener stay unset until then.
                initType();
                // An amount containing "-" is shown as "0元", so a negative total never appears.
                if (activityBean.getAmount().contains("-")) {
                    tv_total_money.setText("0元");
                } else {
                    tv_total_money.setText(activityBean.getAmount() + "元");
                }

                amount_rate = activityBean.getAmount_rate();
                setTip();
                // A positive countdown starts the timer; zero or less shows "已结束" at once.
                time = activityBean.getCountdown();
                if (time > 0) {
                    start();
                } else {
                    tv_time.setText("已结束");
                }
            }

            // Role and server name share one line, separated by a tab character.
            RoleBean roleBean = JsonUtil.dataToClass(role, RoleBean.class);
            if (roleBean != null) {
                tv_level.setText(roleBean.getRole_name() + "\t" + roleBean.getServer_name());
            }
            // The job object keys the three lists by "1", "2" and "3", mapped in that order to
            // game, alive and charge. tab(0) then opens the game tab.
            JSONObject job = JSONObject.parseObject(j.getString("job"));
            String game = job.getString("1");
            String alive = job.getString("2");
            String charge = job.getString("3");
            gameList = JsonUtil.dataToList(game, TaskBean.class);
            aliveList = JsonUtil.dataToList(alive, TaskBean.class);
            chargeList = JsonUtil.dataToList(charge, TaskBean.class);
            tab(0);
        } else if (tag == 1) {
            //红包领取成功
            bean.setStatus(2);
            taskAdapter.notifyDataSetChanged();
            Toast.makeText(mContext, "领取成功", Toast.LENGTH_SHORT).show();
        } else if (tag == 3) {
//          红包账户
            myRedPackAdapter.clear();
            JSONObject j = JSONObject.parseObject(data);
            my_amount = j.getString("amount");
            zs_amount = j.getString("zs_amount");
            List<MyRedPackBean> list = new ArrayList<>();
            if (!TextUtils.isEmpty(my_amount)) {
                MyRedPackBean bean = new MyRedPackBean();
                bean.setMoney(my_amount);
                bean.setName("我的红包");
                bean.setType("1");
                list.add(bean);
                tv_my_money.setText("" + my_amount);
            }
            if (!TextUtils.isEmpty(zs_amount)) {
                MyRedPackBean bean = new MyRedPackBean();
                bean.setMoney(zs_amount);
                bean.setName("专属充值红包");
                bean.setType("2");
                list.add(bean);
            }
            myRedPackAdapter.addData(list);
        } else if (tag == 4) {
//          记录
            List<JiLuBean> list = JsonUtil.dataToList(data, JiLuBean.class);
            jiLuAdapter.addData(list);
            if (jiLuAdapter.getList().size() == 0) {
                empty_retry_view2_hb_jilu.setVisibility(View.VISIBLE);
                mRecyclerView2_hb_jilu.setVisibility(View.GONE);
                tv_empty_tip2_hb_jilu.setText("暂无记录");
            } else {
                empty_retry_view2_hb_jilu.setVisibility(View.GONE);
                mRecyclerView2_hb_jilu.setVisibility(View.VISIBLE);
            }
        } else if (tag == 13) {
            // Re-enables the button disabled by HBTrans, reloads the balances and returns to the
            // activity page.
            tv_to_redpack.setEnabled(true);
//          转换或提现 成功
            getMyRedMoney();
            showHBindex();

        }
    }

    void setTip() {
        // Runs after every activity load: clears the first tip, shows amount_rate as the second
        // and reveals the conversion button.
        tv_txzh_tip0.setText("");
        tv_txzh_tip.setText("" + amount_rate);
        tv_to_redpack.setVisibility(View.VISIBLE);
    }

    /**
     * False from HB_GetActivity until its reply; both Success and Fail set it back to true for tag
     * 0.
     */
    boolean isLoad = false;

    @Override
    public void Fail(String msg, String code, int tag) {
        // A failed activity load leaves empty task lists so that tab can read them without a null
        // check. A failed conversion re-enables its button. Other failed tags change nothing on
        // screen.
        if (tag == 0) {
            isLoad = true;
            gameList = new ArrayList<>();
            aliveList = new ArrayList<>();
            chargeList = new ArrayList<>();
        } else if (tag == 13) {
            tv_to_redpack.setEnabled(true);

        }
    }

    private void start() {
        // The timer is built only while the countdown row is visible. It runs for time seconds and
        // ticks once a second, formatting the remaining milliseconds through startCount.
        if (ll_time.getVisibility() == View.VISIBLE) {
            CountDownUtils.initData(time);
            countDownTimerRob = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_time.setText("" + startCount(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // When the count reaches zero the text becomes "已结束".
                    countDownTimerRob.cancel();
                    tv_time.setText("已结束");
                }
            };
            countDownTimerRob.start();
        }
    }


    /**
     * Bound in initView and written by the activity reply and the countdown timer.
     */
    TextView tv_time, tv_total_money;

    /**
     * 获取显示时间
     */
    private String startCount(long time) {

        // Splits the remaining milliseconds into days, hours, minutes and seconds; leading zero
        // units are dropped, and an inner zero unit is shown only when the next larger unit is
        // shown. Example: 3600000 ms gives 3600 s, 60 min, 1 h, 0 days, then hour0 1 and minutes0
        // 0. Because hour0 is positive the minutes print as "0分", so the result is "1时0分0秒".
        String day = "";
        String hour = "";
        String minute = "";
        String second = "";
        time = time / 1000;//总秒钟
        long minutes = time / 60;
        long hours = minutes / 60;
        int date = (int) (hours / 24);
        int hour0 = (int) (hours % 24);
        int minutes0 = (int) (minutes % 60);
        int second0 = (int) (time % 60);

        if (date > 0) {
            day = date + "天";
        }
        if (hour0 > 0) {
            hour = hour0 + "时";
        } else {
            if (date > 0) {
                hour = "0时";
            }
        }

        if (minutes0 > 0) {
            minute = minutes0 + "分";
        } else {
            if (hour0 > 0) {
                minute = "0分";
            }
        }

        // For a non-negative input second0 is never negative, so seconds appear in every result,
        // e.g. 5000 ms gives "5秒".
        if (second0 >= 0) {
            second = second0 + "秒";
        }
        return day + hour + minute + second;
    }

    /**
     * 红包界面
     */
    void showHBindex() {
        // Each of the four show methods sets exactly one panel visible and hides the other three.
        ll_hb_index.setVisibility(View.VISIBLE);
        ll_rv_myhb.setVisibility(View.GONE);
        ll_hb_txzh.setVisibility(View.GONE);
        ll_hb_jilu.setVisibility(View.GONE);
    }

    /**
     * 红包账户界面
     */
    void showMyRedEnvelope() {
        // The balances are reloaded every time this panel is shown, including on return from the
        // record and conversion screens.
        ll_hb_index.setVisibility(View.GONE);
        ll_rv_myhb.setVisibility(View.VISIBLE);
        ll_hb_txzh.setVisibility(View.GONE);
        ll_hb_jilu.setVisibility(View.GONE);
        page = 1;
        //我的红包
        getMyRedMoney();
    }

    /**
     * 转换提现界面
     */
    void showTXZH() {
        // Only switches panels. The balance text, grid options and tip come from the latest tag 3
        // and tag 0 replies.
        ll_hb_index.setVisibility(View.GONE);
        ll_rv_myhb.setVisibility(View.GONE);
        ll_hb_txzh.setVisibility(View.VISIBLE);
        ll_hb_jilu.setVisibility(View.GONE);
    }

    /**
     * 记录界面
     */
    void showJiLuList() {
        ll_hb_index.setVisibility(View.GONE);
        ll_rv_myhb.setVisibility(View.GONE);
        ll_hb_txzh.setVisibility(View.GONE);
        ll_hb_jilu.setVisibility(View.VISIBLE);
    }


    /**
     * 我的红包
     */
    private void getMyRedMoney() {
        // The rows are cleared before the request so stale balances are not shown while it is
        // pending. The request carries no parameters and uses tag 3.
        myRedPackAdapter.clear();
        HashMap<String, Object> map = new HashMap<>();
        WebUtil.getInstance().PostOk(null, 3, "sdk.user.activity.balance", map, this);
    }

    int page = 1;


    /**
     * 初始化红包账户列表
     */
    private void initMyHbRv() {
        // Binds the account panel, whose back arrow returns to the activity page. The adapter gets
        // this fragment as its HBItemClick. The refresh listener would reload balances, but the
        // swipe gesture is disabled at the end.
        ll_rv_myhb = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_rv_myhb"));
        mRefreshLayout_myhb = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRefreshLayout_myhb"));
        mRecyclerView_myhb = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRecyclerView_myhb"));
        empty_retry_view_myhb = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.empty_retry_view_myhb"));
        tv_empty_tip_myhb = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_empty_tip_myhb"));
        RelativeLayout rl_title_myhb = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.rl_title_myhb"));
        rl_title_myhb.setVisibility(View.VISIBLE);
        ImageView yun_sdk_iv_back_myhb = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_back_myhb"));
        yun_sdk_iv_back_myhb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHBindex();
            }
        });
        myRedPackAdapter = new MyRedPackAdapter(mActivity, HBMoneyFragmentSDK.this);
        mRecyclerView_myhb.setAdapter(myRedPackAdapter);
        mRecyclerView_myhb.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mRefreshLayout_myhb.setColorSchemeResources(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_title"));
        mRefreshLayout_myhb.setProgressViewOffset(false, 0, DipPxUtil.dp2px(24));
        mRefreshLayout_myhb.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getMyRedMoney();
            }
        });

        mRefreshLayout_myhb.setEnabled(false);

    }

    @Override
    public void JiLuClick(int pos) {
        //记录
        showJiLuList();
        // pos indexes the rows built by the tag 3 reply. Type "1" titles the screen "红包记录" and
        // type "2" "转换记录", and the same type is sent with the record query.
        MyRedPackBean bean = myRedPackAdapter.getList().get(pos);
        if (bean.getType().equals("1")) {
            tv_user_title_hb_jilu.setText("红包记录");
        }
        if (bean.getType().equals("2")) {
            tv_user_title_hb_jilu.setText("转换记录");
        }

        getJiLUList(bean.getType());
    }

    @Override
    public void BtnClick(int pos) {
//      去转换
        showTXZH();
    }

    void initTXZHView() {
        // Binds the conversion panel. The panel and the one-key cash-out button start hidden. The
        // grid and conversion button listeners are set later, in initType, once activity data
        // arrives.
        ll_hb_txzh = (LinearLayout) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_hb_txzh"));
        tv_my_money = (TextView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_my_money"));
        gv_money = (MyGridView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.gv_money"));
        tv_to_redpack = (TextView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_to_redpack"));
        tv_one_key_tx = (TextView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_one_key_tx"));
        tv_txzh_tip = (TextView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_txzh_tip"));
        tv_txzh_tip0 = (TextView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_txzh_tip0"));

        rl_title_hb_txzh = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.rl_title_hb_txzh"));
        rl_title_hb_txzh.setVisibility(View.VISIBLE);
        yun_sdk_iv_back_hb_txzh = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_back_hb_txzh"));
        yun_sdk_iv_back_hb_txzh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyRedEnvelope();
            }
        });
        ll_hb_txzh.setVisibility(View.GONE);
        tv_one_key_tx.setVisibility(View.GONE);
    }

    private void getJiLUList(String type) {
        // The adapter is cleared before the request, so the previous type's records vanish while
        // the new ones load. The reply comes back as tag 4.
        jiLuAdapter.clear();
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        WebUtil.getInstance().PostOk(null, 4, "sdk.red.packet.record", map, this);

    }


    private void initType() {
        // The grid options come from the activity's amount_size, or from typeStr2 when that is
        // null or empty. Ids run from 1, and every option starts unchecked. A new adapter is made
        // on each activity load, so earlier grid selections are dropped.
        list = new ArrayList<>();
        List<String> typeStr = activityBean.getAmount_size();
        Log.e("typeStr", JsonUtil.objToString(typeStr));
        if (typeStr == null || typeStr.size() == 0) {
            typeStr = Arrays.asList(typeStr2);
        }
        for (int i = 0; i < typeStr.size(); i++) {
            MyGVBean bean = new MyGVBean();
            bean.setName(typeStr.get(i));
            bean.setId("" + (i + 1));
            bean.setCheck(false);
            list.add(bean);
        }
        adapterGv = new MyGVAdapter(mActivity, 1);
        gv_money.setAdapter(adapterGv);
        gv_money.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapterGv.addData(list);
        gv_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Tapping the checked option does nothing. An option
                                                // larger than my_amount, both parsed as floats, is
                                                // refused with "红包金额不足": for example option "50"
                                                // against a balance of "20.5". Otherwise every
                                                // option is unchecked, this one is checked and
                                                // stored in amount, so at most one is selected.
                                                MyGVBean ms = adapterGv.getList().get(position);
                                                if (ms.isCheck()) {
                                                    return;
                                                }
                                                if (Float.valueOf(ms.getName()) > Float.valueOf(my_amount)) {
                                                    showToast("红包金额不足");
                                                    return;
                                                }
                                                for (MyGVBean bean : adapterGv.getList()) {
                                                    bean.setCheck(false);
                                                }
                                                ms.setCheck(true);
                                                amount = ms.getName();
                                                adapterGv.notifyDataSetChanged();
                                            }
                                        }

        );
        // Without a selected amount a toast asks for one. Otherwise a confirmation dialog opens
        // with type 1, which HBTrans maps to the conversion API.
        tv_to_redpack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//              转换
                if (TextUtils.isEmpty(amount)) {
                    showToast("请选择金额");
                    return;
                }
                String tip = "您确定将" + amount + "元红包余额转换为专属充值红包吗？";
                ruleDialog("转换确认", tip, 1);


            }
        });
    }

    /**
     * Formats with exactly two decimals, e.g. 3.5f gives "3.50" and 2f gives "2.00".
     */
    public static String getTwoPrice(float price) {
        if (TextUtils.isEmpty(price + "")) {
            return "0";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(price); // 返回保留两位小数的字符串型浮点数
    }

    /**
     * Fallback amount options, used only when the activity reply lists none.
     */
    String[] typeStr2 = new String[]{"2", "5", "10", "50", "100", "500", "1000", "2000", "5000"};

    /**
     * Reuses the rule dialog layout as a confirmation: centred text and an OK button relabelled
     * "确认". OK dismisses the dialog and then calls HBTrans with type; close only dismisses.
     */
    private void ruleDialog(String title, String tip, final int type) {
        int layout = MResource.getLayoutIdByName(mContext, "yun_sdk_hb_dialog_rule");
        View view = View.inflate(mActivity, layout, null);
        DeviceUtil.getDialogWidth(mActivity);
        int theme = MResource.getObjectIdByName(mActivity, "R.style.yun_sdk_MyDialogTheme");
        final MyCustomDialogBottom dialogSmall = new MyCustomDialogBottom(mActivity, theme, view);
        dialogSmall.show();
        TextView tv_name = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_name"));
        TextView tv_content = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_content"));
        tv_content.setGravity(Gravity.CENTER);
        tv_name.setText("" + title);
        tv_content.setText("" + tip);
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

    // 提现转换
    private void HBTrans(int type) {
        // Type 2 cashes out and needs a non-empty ali_account in SdkSharedUtil; any other type
        // converts. The button stays disabled until the tag 13 reply, success or failure, enables
        // it again. This blocks a second submission while one is pending.
        if (TextUtils.isEmpty(amount)) {
            showToast("金额不能为空");
            return;
        }
        String apiName = "";
        if (type == 2) {
            //提现
            String account = SdkSharedUtil.getString("ali_account");
            if (TextUtils.isEmpty(account)) {
                showToast("未绑定支付宝账号");
                return;
            }
            apiName = "sdk.red.packet.cashout";
        } else {
            apiName = "sdk.red.packet.trans";
        }
        tv_to_redpack.setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        map.put("amount", amount);
        WebUtil.getInstance().PostOk(null, 13, apiName, map, this);
    }

    void initJiLuView() {
        // Binds the record panel. Its back arrow returns to the account panel, which reloads the
        // balances.
        ll_hb_jilu = (LinearLayout) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_hb_jilu"));
//      记录
        rl_title_hb_jilu = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.rl_title_hb_jilu"));
        rl_title_hb_jilu.setVisibility(View.VISIBLE);
        yun_sdk_iv_back_hb_jilu = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_back_hb_jilu"));
        yun_sdk_iv_back_hb_jilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                showMyRedEnvelope();
            }
        });
        tv_user_title_hb_jilu = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_user_title_hb_jilu"));
        mRecyclerView2_hb_jilu = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRecyclerView2_hb_jilu"));
        empty_retry_view2_hb_jilu = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.empty_retry_view2_hb_jilu"));
        tv_empty_tip2_hb_jilu = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_empty_tip2_hb_jilu"));
        jiLuAdapter = new MyJiLuAdapter(mActivity);
        mRecyclerView2_hb_jilu.setAdapter(jiLuAdapter);
        mRecyclerView2_hb_jilu.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }


    public void showToast(String str) {
        // Uses the cached context captured in onCreateView.
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops the timer from writing to tv_time after the fragment is destroyed.
        super.onDestroy();
        if (countDownTimerRob != null) {
            countDownTimerRob.cancel();
        }
    }
}
