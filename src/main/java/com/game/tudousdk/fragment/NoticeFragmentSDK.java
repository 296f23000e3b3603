/*
 * Shows site notices in one layout with two panes: a list pane and a detail pane holding a
 * WebView. listShow and detailShow swap the panes and tell the host UserCenterSDKAc to show or
 * hide its close control, so the hosting activity must be that class. getList posts request code 1
 * with no parameters, and Success appends the parsed array to the adapter. Tapping a row fills the
 * detail pane and renders the notice content as HTML. The back icon returns to the list, and the
 * cancel icon finishes the host activity.
 */
package com.game.tudousdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.activity.UserCenterSDKAc;
import com.game.tudousdk.adapter.NoticeAdapter;
import com.game.tudousdk.bean.NoticeBean;
import com.game.tudousdk.utils.DipPxUtil;
import com.game.tudousdk.utils.JsonUtil;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告
 */


public class NoticeFragmentSDK extends Fragment implements View.OnClickListener, ObjectBackData {
    SwipeRefreshLayout mRefreshLayout;
    NoticeAdapter adapter;
    Activity mActivity;
    Context mContext;
    ListView mRecyclerView;

    /**
     * Only page 1 has an effect, which is to clear the adapter; the request itself sends no page
     * value.
     */
    int page = 1;
    /**
     * Set false in Success and never set true here, so reaching the bottom shows the "no more
     * data" toast.
     */
    boolean isLoad = false;
    View view;

    LinearLayout empty_retry_view;
    TextView tv_empty_tip;

    /**
     * The list pane and the detail pane share this fragment's layout; exactly one of them is
     * visible at a time.
     */
    LinearLayout ll_notice_list, ll_notice_detail;
    WebView tv_content;
    TextView tv_user_title, tv_notice_title, tv_notice_time;
    ImageView yun_sdk_iv_back, yun_sdk_iv_cancel;
    RelativeLayout rl_title;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mContext = getContext();
        view = inflater
                .inflate(MResource.getLayoutIdByName(mContext, "yun_sdk_fm_notice"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        ll_notice_list = (LinearLayout) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_notice_list"));
        ll_notice_detail = (LinearLayout) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.ll_notice_detail"));
        tv_notice_title = (TextView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_notice_title"));
        tv_content = (WebView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_content"));
        tv_notice_time = (TextView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_notice_time"));
        tv_user_title = (TextView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_user_title"));
        yun_sdk_iv_back = (ImageView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_back"));
        yun_sdk_iv_cancel = (ImageView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_cancel"));

        // The cancel icon is forced visible, and tapping it closes the whole host activity rather
        // than just this pane.
        yun_sdk_iv_cancel.setVisibility(View.VISIBLE);
        yun_sdk_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listShow();
            }
        });
        yun_sdk_iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });


        // The detail pane shows its title in tv_user_title, so this second title view stays
        // hidden.
        tv_notice_title.setVisibility(View.GONE);
        // A transparent color with zero alpha lets the layout background show behind the rendered
        // HTML.
        tv_content.setBackgroundColor(Color.TRANSPARENT);
        tv_content.getBackground().setAlpha(0);
        // Starting on the list pane also makes the host show its close control before the first
        // load.
        listShow();
        initRv();
    }

    private void listShow() {
        ll_notice_list.setVisibility(View.VISIBLE);
        ll_notice_detail.setVisibility(View.GONE);

        // The cast throws if the fragment is attached to any other activity.
        UserCenterSDKAc sdk = (UserCenterSDKAc) getActivity();
        sdk.showClose();
    }

    private void detailShow() {
        ll_notice_list.setVisibility(View.GONE);
        ll_notice_detail.setVisibility(View.VISIBLE);
        UserCenterSDKAc sdk = (UserCenterSDKAc) getActivity();
        // Hides the host's close control while a notice is open; listShow restores it.
        sdk.higeClose();
    }

    private void initRv() {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRefreshLayout"));
        mRecyclerView = (ListView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.mRecyclerView"));
        empty_retry_view = (LinearLayout) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.empty_retry_view"));
        tv_empty_tip = (TextView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_empty_tip"));
        // The adapter gets no callback; row taps are handled by the item click listener below.
        adapter = new NoticeAdapter(mActivity);

        mRecyclerView.setAdapter(adapter);


        mRecyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last row, the footer included, in view.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (isLoad) {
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
                // Keeps pull-to-refresh off unless the first row sits exactly at the top, so
                // scrolling up inside the list does not trigger a refresh.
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
        // A transparent selector gives tapped rows no highlight.
        mRecyclerView.setSelector(new ColorDrawable(Color.TRANSPARENT));//点击没有颜色

        mRefreshLayout.setColorSchemeResources(MResource.getObjectIdByName(mContext, "R.color.yun_sdk_title"));//样式
        //下拉与上拉 头部 底部 刷新的 距离
        mRefreshLayout.setProgressViewOffset(false, 0, DipPxUtil.dp2px(24f));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getList();
            }
        });
        mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击的是底部视图
                if (position == adapter.getList().size()) {
                    return;
                }
                // An index outside the list is swallowed and the tap does nothing.
                try {
                    NoticeBean noticeBean = adapter.getList().get(position);
                    detailShow();
                    // String concatenation turns a null field into the text "null" instead of
                    // throwing.
                    tv_user_title.setText("" + noticeBean.getTitle());
                    tv_notice_time.setText("" + noticeBean.getPublish_time());
                    load("" + noticeBean.getContent());
                } catch (IndexOutOfBoundsException e) {

                }
            }
        });
        // The footer is added once, before the first load, and stays after every refresh.
        footView();
        page = 1;
        getList();
    }

    private void getList() {
        if (page == 1) {
            // Page 1 clears old rows so a refresh does not duplicate notices.
            adapter.clear();
        }
        mRefreshLayout.setRefreshing(true);
        Map<String, Object> map = new HashMap();
        // Request code 1 ties this reply to Success and Fail; the parameter map is empty.
        WebUtil.getInstance().PostOk(null, 1, "sdk.notice.list", map, this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void Success(String response, int requestCode) {
        if (requestCode == 1) {
            mRefreshLayout.setRefreshing(false);
            isLoad = false;
            // The reply is parsed directly as an array of notices; a null result becomes an empty
            // list.
            List<NoticeBean> list = JsonUtil.dataToList(response, NoticeBean.class);
            if (list == null) {
                list = new ArrayList<>();
            }

            adapter.addData(list);
            // The empty tip depends on the adapter's total, not only on this reply.
            if (adapter.getList().size() == 0) {
                empty_retry_view.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                tv_empty_tip.setText("暂无公告");
            } else {
                empty_retry_view.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void Fail(String msg, String code, int requestCode) {
        // A failure hides the list and shows the error tip in the shared empty view.
        if (requestCode == 1) {
            mRefreshLayout.setRefreshing(false);
            empty_retry_view.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            tv_empty_tip.setText("接口请求错误");
        }
    }

    //底部加载更多
    private void footView() {
        int layoutIdByName = MResource.getLayoutIdByName(mActivity, "yun_sdk_footview");
        // The footer is inflated without a parent, so the ListView supplies its layout params.
        View view = View.inflate(mActivity, layoutIdByName, null);
        mRecyclerView.addFooterView(view);
    }

    private void load(String data) {
        // 获取WebView设置
        final WebSettings settings = tv_content.getSettings();
        // 允许访问文件
        settings.setAllowFileAccess(true);
        // 设置布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 是否支持缩放
        settings.setSupportZoom(true);
        // 是否启用内置缩放
        settings.setBuiltInZoomControls(false);
        // 是否大概适合屏幕宽度
        settings.setUseWideViewPort(false);
        // 是否以概览模式加载页面
        settings.setLoadWithOverviewMode(false);
        // 缓存
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // 设置地理位置权限
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 是否显示滚动条
        tv_content.setHorizontalScrollBarEnabled(false);
        // Every setting above is reapplied on each tap. The notice string is rendered as UTF-8
        // HTML with no base URL, so relative links in it have nothing to resolve against.
        tv_content.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

    }

}
