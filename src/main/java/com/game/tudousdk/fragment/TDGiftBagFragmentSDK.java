/*
 * Shows a game-account gift list and a gift detail panel inside UserCenterSDKAc, switching between
 * the two by toggling their visibility. On creation it binds the views and posts a server/role
 * request (request code 0). The selected role in that reply sets server_id and role_id and loads
 * page 1 of the claimable list. List requests use request code 1 + type, so Success and Fail tell
 * a role reply from a list reply and ignore list replies for a tab no longer shown. Claiming goes
 * through CodeClick, which copies an existing code or posts a claim and then reloads the claimable
 * list.
 */
package com.game.tudousdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.activity.BindPhoneSDKAc;
import com.game.tudousdk.activity.UserCenterSDKAc;
import com.game.tudousdk.adapter.RoleAdapter;
import com.game.tudousdk.adapter.TDGiftAdapter;
import com.game.tudousdk.bean.NewGiftBean;
import com.game.tudousdk.bean.RoleBean;
import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.utils.CopyUtil;
import com.game.tudousdk.utils.DipPxUtil;
import com.game.tudousdk.utils.JsonUtil;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Acts as the network callback for role and list requests, routed by requestCode, and as the
 * adapter's row and detail click target through TDGiftAdapter.GetGift.
 */
public class TDGiftBagFragmentSDK extends Fragment implements View.OnClickListener, ObjectBackData, TDGiftAdapter.GetGift {
    View view;
    Activity mActivity;
    Context mContext;
    ListView mRecyclerView;
    TDGiftAdapter adapter;
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Only the scroll-to-end handler increments it, and only while isLoad is true; refresh, tab
     * clicks and role changes set it back to 1, which makes getList clear the adapter.
     */
    int page = 1;//礼包默认从1开始;
    //是否还有更多
    boolean isLoad = false;
    /**
     * Shown instead of mRecyclerView when the adapter holds no rows or the list request fails;
     * tv_empty_tip carries the reason.
     */
    LinearLayout empty_retry_view;
    TextView tv_empty_tip;
    TextView tv_appgift_title;
    TextView tv_my_giftlist;
    TextView tv_Status;//礼包按钮状态
    //礼包列表
    LinearLayout ll_gift_list;
    LinearLayout ll_gift_detail;
    //礼包中间区域
    TextView tv_server_name, tv_role_name;
    ImageView iv_up;
    ImageView yun_sdk_iv_cancel2, iv_icon;
    LinearLayout ll_more_server;
    TextView tvGetNo, tvGetYes;
    /**
     * Also fixes the list request code, 1 for claimable and 2 for claimed. A late reply from the
     * other tab then fails the requestCode == 1 + type check in Success and is dropped: request
     * with type 0 (code 1), tap claimed (type 1), late reply code 1 != 2.
     */
    int type = 0;//我的礼包索引(0:可领取  1：已领取)
    /**
     * Null until a role is chosen and "" when the role request fails or returns no roles; getList
     * sends nothing while server_id is empty.
     */
    String server_id, role_id, server_name, role_name;
    //礼包详情
    TextView tv_name, tv_shengyu, tv_content, tv_time, tv_remark;
    ImageView iv_app_icon;
    ImageView yun_sdk_iv_back2;
    //当前区服角色列表
    ListView lv_role;
    RoleAdapter roleAdapter;
    /**
     * Built once in popWinRole; it is anchored under tv_server_name and lists roles from
     * roleAdapter.
     */
    private PopupWindow mPopWindow;//区服角色浮层

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // mContext is assigned inside this call, and every MResource lookup in initView depends on
        // it, so onCreateView must run before initView.
        view = inflater.inflate(MResource.getLayoutIdByName(mContext = getContext(), "yun_sdk_fm_tdgiftbag"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView reads the view field set in onCreateView, not the parameter, to find its
        // children.
        initView();
    }

    private void initView() {
        ll_gift_list = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_gift_list"));
        ll_gift_detail = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_gift_detail"));
        // Starts on the list panel; initRv must come before the role request it triggers, because
        // the reply calls getList, which needs adapter and mRefreshLayout.
        showList();
        initRv();
        initDetail();
        ((UserCenterSDKAc) getActivity()).higeClose();
    }

    void showList() {
        ll_gift_list.setVisibility(View.VISIBLE);
        ll_gift_detail.setVisibility(View.GONE);
    }

    void showDetail() {
        ll_gift_list.setVisibility(View.GONE);
        ll_gift_detail.setVisibility(View.VISIBLE);
    }

    /*礼包列表*/
    private void initRv() {
        yun_sdk_iv_cancel2 = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_cancel2"));
        iv_icon = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_icon"));
        tv_server_name = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_server_name"));
        tv_role_name = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_role_name"));
        iv_up = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_up"));
        ll_more_server = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_more_server"));
        tvGetNo = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tvGetNo"));
        tvGetYes = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tvGetYes"));
        tvGetNo.setOnClickListener(this);
        tvGetYes.setOnClickListener(this);

        mRefreshLayout = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRefreshLayout"));
        mRecyclerView = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRecyclerView"));
        empty_retry_view = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.empty_retry_view"));
        tv_empty_tip = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_empty_tip"));
        yun_sdk_iv_cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button ends the host activity, not just this fragment.
                mActivity.finish();
            }
        });
        //adapter
        adapter = new TDGiftAdapter(mActivity, this);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the last row visible.
                // getCount includes the footer added in footView, so 10 gift rows plus a footer
                // give count 11, and the footer must be visible at position 10.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {//滚到最后一行
                        // isLoad is false while a request is running, because getList clears it,
                        // so repeated idle events cannot skip pages.
                        if (isLoad) {
                            page++;
                            getList();
                        } else {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is disabled on every scroll and enabled again only when the
                // first row's top edge is exactly at 0, so dragging down mid-list scrolls instead
                // of refreshing.
                mRefreshLayout.setEnabled(false);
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
        //设置下拉圆圈的偏移量
        mRefreshLayout.setProgressViewOffset(false, 0, DipPxUtil.dp2px(24));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes getList clear the adapter, so a refresh replaces the rows instead
                // of appending.
                page = 1;//刷新从第1页开始
                getList();
            }
        });
        //大图默认LOGO
        String baseName = "R.drawable.yun_sdk_logo_" + JFSdkHttp.sdk_type;
        // The placeholder name joins the logo prefix with JFSdkHttp.sdk_type and adds "icon" when
        // isRedEnvelope is set; the result serves as both loading and failure image for the
        // avatar.
        String name = (JFSdkHttp.isRedEnvelope) ? (baseName + "icon") : (baseName);
        int defaultImag = MResource.getObjectIdByName(mContext, name);
        ImageOptions options = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))// 图片大小
                .setCircular(true)

                .setCrop(true)// 如果ImageView的大小不是定义为wrap_content, 不要crop.
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(defaultImag)
                .setFailureDrawableId(defaultImag)
                .build();
        // The avatar URL is read from shared preferences and shown as a circular 50dp image.
        String sdk_avatar = SdkSharedUtil.getString("sdk_avatar");
        x.image().bind(iv_icon, sdk_avatar, options);

        footView();
        popWinRole();
    }

    /**
     * Resets to the claimable tab and first page; it runs whenever a role is chosen, so a role
     * change always lands on claimable gifts.
     */
    private void getInitList() {
        type = 0;
        page = 1;
        getList();
    }

    /*角色popwin*/
    private void popWinRole() {
        View contentView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(MResource.getLayoutIdByName(mActivity, "yun_sdk_popwin_role"), null);
        // Fixed at 200dp wide with height fitting the role rows.
        mPopWindow = new PopupWindow(contentView, DipPxUtil.dp2px(200), ViewGroup.LayoutParams.WRAP_CONTENT);
        lv_role = contentView.findViewById(MResource.getObjectIdByName(mActivity, "R.id.lv_role"));
        roleAdapter = new RoleAdapter(mActivity);
        lv_role.setAdapter(roleAdapter);
        lv_role.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a role stores its ids, relabels the server text and reloads the list
                // before closing the popup.
                RoleBean roleBean = roleAdapter.getList().get(position);
                setServerRoleName(roleBean);
                mPopWindow.dismiss();
            }
        });
        ll_more_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null && !mPopWindow.isShowing()) {
                    // Drops below the server label, shifted 50px to the left, and only when not
                    // already open.
                    mPopWindow.showAsDropDown(tv_server_name, -50, 0);
                }
            }
        });
        // Outside-touchable plus focusable lets a tap outside the popup or the back key close it.
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopWindow.dismiss();
            }
        });
        // Sent last, once the popup and roleAdapter exist, because the reply fills roleAdapter.
        roleList();
    }

    private void footView() {
        int footview = MResource.getLayoutIdByName(mActivity, "yun_sdk_footview");
        View mFoot = View.inflate(mActivity, footview, null);//通过布局文件找到视图对象
        // The footer row is what the scroll handler must bring into view to ask for the next page.
        mRecyclerView.addFooterView(mFoot);
    }

    /*获取区服角色*/
    private void roleList() {
        // Request code 0 is handled by the requestCode == 0 branches of Success and Fail.
        WebUtil.getInstance().PostOk(null, 0, "sdk.user.app.role", null, this);
    }

    /*礼包列表*/
    private void getList() {
        if (page == 1) {
            // Only the first page clears old rows; later pages are appended by Success.
            adapter.clear();
        }
        mRefreshLayout.setRefreshing(true);
        // Stays false until a reply with at least 10 items sets it again.
        isLoad = false;
        String apiName = "sdk.gift.list";
        if (type == 1) {
            apiName = "sdk.user.gift.list";
        }
        Map<String, Object> map_str = new HashMap<>();
        map_str.put("page", "" + page);
        map_str.put("server_id", "" + server_id);
        map_str.put("role_id", "" + role_id);
        // The map is built first, but with no server chosen nothing is posted; only the spinner
        // stops, and the list just cleared for page 1 stays empty without the empty view.
        if (TextUtils.isEmpty(server_id)) {
            mRefreshLayout.setRefreshing(false);
            return;
        }
        // Request code 1 + type, so 1 for claimable and 2 for claimed; Success compares against
        // the current type.
        WebUtil.getInstance().PostOk(null, 1 + type, apiName, map_str, this);
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only switch type and reload; the tab highlight changes in Success through
        // getNoTxt or getYesTxt, so it updates only once a reply arrives.
        if (v.getId() == (tvGetNo.getId())) {
            type = 0;
            page = 1;
            getList();
        } else if (v.getId() == (tvGetYes.getId())) {
            type = 1;
            page = 1;
            getList();
        }

    }

    private void getNoTxt() {
        // Marks the claimable tab as active with white bold 17sp text and the left background; the
        // claimed tab reverts to black 15sp with no background.
        tvGetNo.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_white")));
        tvGetNo.setTextSize(17);
        tvGetNo.getPaint().setFakeBoldText(true);//显示加粗
        tvGetNo.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_yj_gift_left")));

        tvGetYes.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_black")));
        tvGetYes.setTextSize(15);
        tvGetYes.getPaint().setFakeBoldText(false);//取消加粗效果
        tvGetYes.setBackground(null);
    }

    private void getYesTxt() {
        // Mirror of getNoTxt: claimed is active with the right background, claimable reverts to
        // plain.
        tvGetNo.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_black")));
        tvGetNo.setTextSize(15);
        tvGetNo.getPaint().setFakeBoldText(false);//取消加粗效果
        tvGetNo.setBackground(null);

        tvGetYes.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_white")));
        tvGetYes.setTextSize(17);
        tvGetYes.getPaint().setFakeBoldText(true);
        tvGetYes.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_yj_gift_right")));
    }

    /**
     * Stores the four role fields that getList and the claim request send, shows the combined
     * server-role label, then reloads page 1 of the claimable tab.
     */
    private void setServerRoleName(RoleBean roleBean) {
        server_id = roleBean.getServer_id();
        role_id = roleBean.getRole_id();
        server_name = roleBean.getServer_name();
        role_name = roleBean.getRole_name();
        tv_server_name.setText("" + roleBean.getServer_role());
        getInitList();
    }

    @Override
    public void Success(String text, int requestCode) {
        if (requestCode == 0) {
            // Role reply: the adapter is rebuilt from scratch so repeated requests do not
            // duplicate roles.
            roleAdapter.clear();
            List<RoleBean> roleBeans = JsonUtil.dataToList(text, RoleBean.class);
            for (RoleBean temp : roleBeans) {
                // Each role flagged selected == 1 triggers a reload; with several flagged, the
                // fields end up holding the last one.
                if (temp.getSelected() == 1) {
                    setServerRoleName(temp);
                }
            }
            roleAdapter.addData(roleBeans);
            // No roles: ids become "" so later list requests are skipped, and the label says there
            // is no server role.
            if (roleBeans.size() == 0) {
                server_id = "";
                role_id = "";
                tv_server_name.setText("暂无区服角色");
            }
        }
        // type is 0 or 1, so 1 + type is never 0, and one reply cannot match both branches.
        if (requestCode == 1 + type) {
            mRefreshLayout.setRefreshing(false);
            List<NewGiftBean> list = new ArrayList<>();
            if (type == 0) {
                getNoTxt();
                JSONObject jsonObject = JSONObject.parseObject(text);
                // Both tabs read the gift array from the "list" field of the reply object.
                String list_json = jsonObject.getString("list");
                list.addAll(JsonUtil.dataToList(list_json, NewGiftBean.class));//可领取
            } else if (type == 1) {
                getYesTxt();
                JSONObject jsonObject = JSONObject.parseObject(text);
                String list_json = jsonObject.getString("list");
                //总数量
                jsonObject.getIntValue("count");
                list = JsonUtil.dataToList(list_json, NewGiftBean.class);//已领取
                // Guards only the claimed tab against a null parse result before addData.
                if (list == null) {
                    list = new ArrayList<>();
                }
            }

            // Rows are appended, and the empty check looks at the whole adapter, so an empty later
            // page leaves earlier rows visible.
            adapter.addData(list);
            if (adapter.getList().size() == 0) {
                empty_retry_view.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                tv_empty_tip.setText("没有礼包");
            } else {
                empty_retry_view.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // Ten is treated as a full page: 10 items leave isLoad true for another page, while 3
            // items mark the end.
            if (list.size() < 10) {
                isLoad = false;
            } else {
                isLoad = true;
            }
        }
    }

    @Override
    public void Fail(String text, String code, int requestCode) {
        if (requestCode == 0) {
            // A failed role request clears the ids, so later list loads are skipped until a role
            // is chosen.
            server_id = "";
            role_id = "";
            tv_server_name.setText("暂无区服角色");
        }
        if (requestCode == 1 + type) {
            // A failed list request replaces the list with the error tip; rows already loaded stay
            // in the adapter, hidden.
            mRefreshLayout.setRefreshing(false);
            empty_retry_view.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            tv_empty_tip.setText("接口请求错误");
        }
    }

    /*领取复制礼包码*/
    @Override
    public void getMyGift(int pos) {
        // pos indexes adapter.getList(); the footer is not in that list.
        NewGiftBean newGiftBean = adapter.getList().get(pos);
        CodeClick(newGiftBean, 1);
    }

    /**
     * @param bean
     * @param enter_type 1 列表里点击   2 详情里点击
     */
    void CodeClick(NewGiftBean bean, int enter_type) {
        // A gift with a code only copies it and shows a toast; the claim path runs only when there
        // is no code and received is 0.
        if (!TextUtils.isEmpty(bean.getCode())) {
            //复制
            CopyUtil.copyTxt(mActivity, bean.getCode(), "已复制礼包码,请趁热到游戏内使用哦");
        } else {
            //领取
            int received = bean.getReceived();
            if (received != 0) return;//仅可领取状态才领取
            String gift_id = bean.getId();
            Map<String, Object> map_str = new HashMap<>();
            map_str.put("gift_id", gift_id);
            map_str.put("server_id", "" + server_id);
            map_str.put("role_id", "" + role_id);
            // The claim has its own callback, so its request code 0 never reaches the role-list
            // branch of this fragment's Success.
            WebUtil.getInstance().PostOk(null, 0, "sdk.user.gift.get", map_str, new ObjectBackData() {
                @Override
                public void Success(String text, int requestCode) {
                    Toast.makeText(mActivity, "领取成功！请到已领取菜单复制礼包码！", Toast.LENGTH_SHORT).show();
                    // After a claim the claimable tab is reloaded from page 1 so the row updates
                    // from the server.
                    type = 0;
                    page = 1;
                    getList();
                    // Only a claim from the detail panel updates the bean and button directly.
                    // receive_cnt 3 becomes 2, shown as "立即领取X2"; at 1 the gift is marked received
                    // = 2, and the count is reset to 1 so no count is shown.
                    if (enter_type == 2) {
                        if (bean.getReceive_cnt() > 1) {
                            int cnt = bean.getReceive_cnt() - 1;
                            bean.setReceive_cnt(cnt);
                            tv_Status.setText("立即领取X" + bean.getReceive_cnt());
                        } else {
                            bean.setReceived(2);
                            //领取数量设置为1,已领取不显示次数
                            bean.setReceive_cnt(1);
                            tv_Status.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_yj_gift_geted")));
                            tv_Status.setText("已领取");
                        }
                    }
                }

                @Override
                public void Fail(String text, String code, int requestCode) {
                    // Only this exact message opens the phone-binding screen; any other failure
                    // shows nothing.
                    if (text.equals("请先完成绑定手机号操作")) {
                        Intent intent = new Intent(mContext, BindPhoneSDKAc.class);
                        mActivity.startActivity(intent);
                    }
                }
            });
        }

    }

    /*礼包详情*/
    @Override
    public void GiftDetail(final NewGiftBean bean) {
        // Switches to the detail panel and fills it from the bean; the list panel keeps its rows
        // and scroll position.
        showDetail();
        Log.e("TAG", JsonUtil.objToString(bean));
        tv_name.setText("" + bean.getName());
        tv_content.setText("" + bean.getContent());//礼包内容
        if (!TextUtils.isEmpty(bean.getValid_start()) && !TextUtils.isEmpty(bean.getValid_end())) {
            // Both dates must be present; each has '-' turned into '/' and is cut to its first 10
            // characters, so "yyyy-MM-dd hh:mm:ss" shows as "yyyy/MM/dd".
            tv_time.setText(bean.getValid_start().replace("-", "/").substring(0, 10) + "--" + bean.getValid_end().replace("-", "/").substring(0, 10));//限时
        } else {
            tv_time.setText("");//限时
        }
        tv_remark.setText("" + bean.getReceive_info());//使用说明

        tv_shengyu.setText("" + bean.getStorage());//剩余数量

        // Detail icons use a fixed logo with rounded 8dp corners, unlike the circular avatar
        // placeholder in initRv.
        int defaultImag = MResource.getObjectIdByName(mContext, "R.drawable.yun_sdk_logo");
        ImageOptions options = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))// 图片大小
                .setRadius(DensityUtil.dip2px(8))

                .setCircular(false)

                .setCrop(true)// 如果ImageView的大小不是定义为wrap_content, 不要crop.
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(defaultImag)
                .setFailureDrawableId(defaultImag)
                .build();
        String url = bean.getIcon();
        x.image().bind(iv_app_icon, url, options);

        //0 - 可领取    1 - 未完成 领取任务      2 - 已领取
        if (bean.getReceived() == 0) {
            // When more than one claim remains, the count is shown after the button text.
            if (bean.getReceive_cnt() > 1) {
                tv_Status.setText("立即领取X" + bean.getReceive_cnt());
            } else {
                tv_Status.setText("立即领取");
            }

            tv_Status.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_yj_gift_get")));
        } else if (bean.getReceived() == 1) {
            tv_Status.setText("未完成");
            tv_Status.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_yj_gift_get")));
        } else if (bean.getReceived() == 2) {
            tv_Status.setText("已领取");
            tv_Status.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_yj_gift_geted")));
        }

        // The listener is replaced each time a detail opens, so it always acts on the bean shown;
        // CodeClick with 2 lets a claim update this button.
        tv_Status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int received = bean.getReceived();
                if (received != 0) return;
                CodeClick(bean, 2);
            }
        });
    }

    /**
     * Binds detail-panel views once; GiftDetail later only fills them.
     */
    void initDetail() {
        yun_sdk_iv_back2 = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_back2"));
        tv_appgift_title = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_appgift_title"));
        tv_my_giftlist = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_my_giftlist"));
        tv_name = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_name"));
        tv_shengyu = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_shengyu"));
        tv_content = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_content"));
        tv_time = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_time"));
        tv_remark = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_remark"));
        tv_Status = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_Status"));
        iv_app_icon = view.findViewById(MResource.getObjectIdByName(mContext, "R.id.iv_app_icon"));
        // Back and the my-gifts link both just return to the list panel without reloading it.
        yun_sdk_iv_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
        tv_my_giftlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

}
