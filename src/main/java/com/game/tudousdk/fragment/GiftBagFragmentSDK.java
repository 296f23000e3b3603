/*
 * Shows a paged list of gift packs with two tabs: unclaimed (type 0) and claimed (type 1). A tab
 * tap, a pull-down refresh or the first load sets type and page, then calls getList. getList posts
 * a request whose request code is 1 + type. Success turns the reply into GiftBean items, appends
 * them to the adapter, switches between the list and the empty view, and decides whether a scroll
 * to the bottom may fetch the next page. The adapter calls getMyGift for an item, which either
 * copies a claimed code or posts a claim for it.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.activity.BindPhoneSDKAc;
import com.game.tudousdk.adapter.GiftAdapter;
import com.game.tudousdk.bean.GiftBean;
import com.game.tudousdk.utils.CopyUtil;
import com.game.tudousdk.utils.DipPxUtil;
import com.game.tudousdk.utils.JsonUtil;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼包
 */

public class GiftBagFragmentSDK extends Fragment implements View.OnClickListener, ObjectBackData, GiftAdapter.GetGift {

    //下拉刷新控件
    SwipeRefreshLayout mRefreshLayout;
    //上下文
    Context mContext;
    //列表适配器
    GiftAdapter adapter;
    //列表控件
    ListView mRecyclerView;
    //ac
    Activity mActivity;
    View view;
    LinearLayout empty_retry_view;
    TextView tv_empty_tip;
    /**
     * Page number starting at 1; it is reset to 1 on refresh or a tab switch, and page 1 makes
     * getList clear the adapter first.
     */
    int page = 1;
    /**
     * Set true only when the last reply held at least 10 kept items; it gates the scroll-to-bottom
     * load of the next page.
     */
    boolean isLoad = false;
    TextView tvGetNo, tvGetYes;
    int type = 0; //0未领取礼包 ，1已领取礼包

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context and activity are kept here because every MResource lookup below resolves layout,
        // id and color names through them.
        mActivity = getActivity();
        mContext = getContext();
        view = inflater
                .inflate(MResource.getLayoutIdByName(mContext, "yun_sdk_fm_giftbag"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // View ids are resolved by name at runtime rather than through generated R constants.
        tvGetNo = (TextView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tvGetNo"));
        tvGetYes = (TextView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tvGetYes"));

        tvGetNo.setOnClickListener(this);
        tvGetYes.setOnClickListener(this);
        initRv();
    }

    private void initRv() {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRefreshLayout"));
        mRecyclerView = (ListView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRecyclerView"));
        empty_retry_view = (LinearLayout) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.empty_retry_view"));
        tv_empty_tip = (TextView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_empty_tip"));
        // Passing this as the GetGift callback routes the adapter's per-item action into
        // getMyGift.
        adapter = new GiftAdapter(mActivity, this);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling stops with the last row visible: with 12 rows, last visible
                // position 11 == 12 - 1.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (isLoad) {
                        // The page is incremented before the request, so a first page of 10 items
                        // makes the next call ask for page 2.
                        page++;
                        getList();
                    } else {
                        mRefreshLayout.setRefreshing(false);
                        Toast.makeText(mActivity, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is disabled on every scroll and re-enabled only when row 0 sits flush at
                // the top, so a pull-down only refreshes when the list is already scrolled to its
                // start.
                mRefreshLayout.setEnabled(false);
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = mRecyclerView.getChildAt(0);
                    //<-- getTop 获取的是可见区域可见第一个条目的顶部距离父控件的距离
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        Log.e("ListView", "##### 滚动到顶部 ######");
                        mRefreshLayout.setEnabled(true);
                    }
                }

            }
        });


        mRefreshLayout.setColorSchemeResources(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_title"));//样式
        //下拉与上拉 头部 底部 刷新的 距离
        mRefreshLayout.setProgressViewOffset(false, 0, DipPxUtil.dp2px(24f));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 for the current tab, which also clears the adapter
                // in getList.
                page = 1;
                getList();
            }
        });


        // The first load always opens the unclaimed tab.
        type = 0;
        page = 1;
        getList();
    }

    private void getList() {
        if (page == 1) {
            adapter.clear();
        }

        mRefreshLayout.setRefreshing(true);
        // Cleared while the request is in flight, so reaching the bottom meanwhile shows the toast
        // instead of starting a second page.
        isLoad = false;
        String apiName = "";
        if (type == 1) {
            //已领取
            apiName = "sdk.user.gift.list";
        } else {
            //未领取
            apiName = "sdk.gift.list";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("size", "10");
        map.put("page", page + "");
        // Request code 1 marks the unclaimed tab and 2 the claimed one. Success and Fail compare
        // it with the current type, so a reply for a tab the user has left is ignored.
        WebUtil.getInstance().PostOk(null, 1 + type, apiName, map, this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == tvGetNo.getId()) {
            type = 0;
            page = 1;
            getList();
        }
        if (v.getId() == tvGetYes.getId()) {
            type = 1;
            page = 1;
            getList();
        }
    }

    /**
     * Highlights the unclaimed tab (color 33, 17sp, bold) and dims the other (color 66, 15sp,
     * normal). It runs from Success, so the tab style changes when data arrives, not on the tap.
     */
    private void getNoTxt() {
        tvGetNo.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_33")));
        tvGetNo.setTextSize(17f);
        tvGetNo.getPaint().setFakeBoldText(true);
        tvGetYes.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_66")));
        tvGetYes.setTextSize(15f);
        tvGetYes.getPaint().setFakeBoldText(false);
    }

    private void getYesTxt() {
        tvGetYes.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_33")));
        tvGetYes.setTextSize(17f);
        tvGetYes.getPaint().setFakeBoldText(true);
        tvGetNo.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_66")));
        tvGetNo.setTextSize(15f);
        tvGetNo.getPaint().setFakeBoldText(false);
    }

    @Override
    public void Success(String response, int requestCode) {
        // Only replies for the tab shown now are handled; a stale reply is dropped without
        // touching the spinner.
        if (requestCode == 1 + type) {
            mRefreshLayout.setRefreshing(false);
            List<GiftBean> list = null;
            if (type == 0) {
                //未领取的礼包
                getNoTxt();
                // The unclaimed reply is an object with app fields and a gift_list array. Only
                // gifts whose is_get is "0" are kept, and each is stamped with the app info and
                // has its plain fields copied into the gift_* fields.
                JSONObject jsonO = JSONObject.parseObject(response);
                String app_id = jsonO.getString("app_id");
                String app_name = jsonO.getString("app_name");
                String app_icon = jsonO.getString("app_icon");
                String gift_list = jsonO.getString("gift_list");
                List<GiftBean> dataList = JsonUtil.dataToList(gift_list, GiftBean.class);
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                list = new ArrayList<>();
                for (GiftBean dataGift : dataList) {
                    if (dataGift.getIs_get().equals("0")) {
                        dataGift.setApp_id(app_id);
                        dataGift.setApp_icon(app_icon);
                        dataGift.setApp_name(app_name);
                        dataGift.setGift_content(dataGift.getContent());
                        dataGift.setGift_intro(dataGift.getIntro());
                        dataGift.setGift_term(dataGift.getTerm());
                        dataGift.setGift_name(dataGift.getName());
                        dataGift.setGift_instr(dataGift.getInstr());
                        dataGift.setGift_type(dataGift.getType());
                        list.add(dataGift);
                    }
                }
            } else if (type == 1) {
                //已领取的礼包
                getYesTxt();
                JSONObject jsonObject = JSONObject.parseObject(response);
                // The claimed reply carries its items under "list".
                String gift_list = jsonObject.getString("list");
                jsonObject.getIntValue("count");
                list = JsonUtil.dataToList(gift_list, GiftBean.class);
                if (list == null) {
                    list = new ArrayList<>();
                }
                for (GiftBean dataGift : list) {
                    // Marks every item as claimed, so getMyGift copies its code instead of posting
                    // a claim.
                    dataGift.setIs_get("1");
                }
            }

            adapter.addData(list);

            // The empty check uses the adapter's whole list, so an empty later page keeps the
            // earlier items visible.
            if (adapter.getList().size() == 0) {
                empty_retry_view.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                tv_empty_tip.setText("没有礼包");
            } else {
                empty_retry_view.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // A short page ends paging: 10 kept items allow another page, 7 do not. For the
            // unclaimed tab the count is taken after filtering.
            if (list.size() < 10) {
                //不可以加载更更多数据
                isLoad = false;
            } else {
                isLoad = true;
            }
        }
    }

    @Override
    public void Fail(String msg, String code, int requestCode) {
        // A failure for the current tab replaces the list with the error tip, even if items were
        // already shown.
        if (requestCode == 1 + type) {
            mRefreshLayout.setRefreshing(false);
            empty_retry_view.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            tv_empty_tip.setText("接口请求错误");
        }
    }

    @Override
    public void getMyGift(final int pos) {
        // pos indexes the adapter's backing list, the same list that Success appended to.
        final GiftBean giftBean = adapter.getList().get(pos);
        //礼包是否领取
        if (giftBean.getIs_get().equals("1")) {
            String gift_code = giftBean.getGift_code();//礼包码
            if (!TextUtils.isEmpty(gift_code)) {
                CopyUtil.copyTxt(mActivity, gift_code, "已复制礼包码,请趁热到游戏内使用哦");//复制礼包码
            }
        } else {
            String gift_id = giftBean.getId();
            Map<String, Object> map = new HashMap<>();
            //用户领取礼包
            map.put("gift_id", gift_id);
            // Request code 0 with its own callback keeps this claim away from the list handlers
            // above.
            WebUtil.getInstance().PostOk(null, 0, "sdk.user.gift.get", map, new ObjectBackData() {
                @Override
                public void Success(String response, int requestCode) {
                    //领取成功
                    Toast.makeText(mActivity, "领取成功！请到已领取菜单复制礼包码！", Toast.LENGTH_SHORT).show();
                    //adapter 移除刚才已经领取过的礼包
                    adapter.getList().remove(giftBean);
                    adapter.notifyDataSetChanged();//所有从新加载
                }

                @Override
                public void Fail(String msg, String code, int requestCode) {
                    // Only this exact server message opens the phone-binding screen; any other
                    // failure is silent.
                    if (msg.equals("请先完成绑定手机号操作")) {
                        //去绑定手机页面
                        Intent intent = new Intent(mContext, BindPhoneSDKAc.class);
                        mActivity.startActivity(intent);
                    }
                }
            });
        }
    }
}
