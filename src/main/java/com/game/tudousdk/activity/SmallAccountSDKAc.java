/*
 * Manages sub-accounts ("小号"): it lists those cached as JSON under "sdk_alt", lets the user log
 * into one, and lets the user add a new one. Tapping a row posts that entry's token as request 1.
 * On success the session, user_alt and name are stored, and the screen returns RESULT_OK with
 * "login" set to true. The add button opens a dialog unless 10 entries are already listed, and
 * confirming posts the name as request 2, whose reply replaces the list. Both replies arrive in
 * Success, which branches on the request type.
 */
package com.game.tudousdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.adapter.SmallAccountAdapter;
import com.game.tudousdk.bean.SmallAccountBean;
import com.game.tudousdk.utils.DeviceUtil;
import com.game.tudousdk.utils.JsonUtil;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.WebUtil;
import com.game.tudousdk.view.MyCustomDialogHeight;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmallAccountSDKAc extends SdkDialogBaseActivity implements ObjectBackData {
    ListView yun_sdk_lv;
    SmallAccountAdapter adapter;
    LinearLayout yun_sdk_btn_add;
    ImageView iv_back;
    MyCustomDialogHeight dialogSmall;
    TextView tv_cancle,tv_confirm;
    EditText et_name;
    /**
     * These fields carry values from the click handlers to the request builders and on to Success.
     */
    String name,token,small_name;
    @Override
    public int getLayout() {
        return getLayoutById("yun_sdk_small_account");
    }

    @Override
    public void initView() {
        yun_sdk_lv = (ListView) findViewById(getViewById("yun_sdk_lv"));
        yun_sdk_btn_add = (LinearLayout) findViewById(getViewById("yun_sdk_btn_add"));
        iv_back = (ImageView) findViewById(getViewById("iv_back"));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        yun_sdk_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit counts what the adapter currently holds: at 10 or more entries the
                // dialog does not open.
                if (adapter.getList().size() >= 10) {
                    showToast("小号不能超过10个");
                } else {
                    addSmallDialog();
                }
            }
        });
        initData();
    }

    private void initData() {
        adapter = new SmallAccountAdapter(mActivity);
        yun_sdk_lv.setAdapter(adapter);
        // The first list comes from the cached shared string "sdk_alt", parsed by
        // JsonUtil.dataToList.
        List<SmallAccountBean> beans = JsonUtil.dataToList(SdkSharedUtil.getString("sdk_alt"),SmallAccountBean.class);
        adapter.addData(beans);
        yun_sdk_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The token is sent in the login request; small_name is kept so Success can store
                // it after the reply.
                SmallAccountBean bean = adapter.getList().get(position);
                token = bean.getToken();
                small_name = bean.getName();
                samllAccountLogin();
            }
        });
   }
    private void samllAccountLogin() {
        Map<String,Object> map = new HashMap<>();
        map.put("token",token);
        // Request type 1 makes Success treat the reply as a login.
        WebUtil.getInstance().PostOk(null,1,"sdk.user.alt.login",map,this);
    }

    private void addSmallDialog() {
        // The dialog and its views are built only once. Later calls show the same dialog again, so
        // et_name and its listeners carry over.
        if (dialogSmall == null) {
            int layoutResID = MResource.getLayoutIdByName(mContext,"yun_sdk_add_smallaccount");
            View dialogView = View.inflate(mActivity, layoutResID, null);
            float dialogWidth = DeviceUtil.getDialogWidth(mActivity);
            int themeResId = MResource.getObjectIdByName(mActivity, "R.style.yun_sdk_MyDialogTheme");
            dialogSmall = new MyCustomDialogHeight(mActivity, themeResId, dialogView, dialogWidth);
            dialogSmall.show();
            tv_confirm = (TextView) dialogView.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_confirm"));
            tv_cancle = (TextView) dialogView.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_cancle"));
            et_name = (EditText) dialogView.findViewById(MResource.getObjectIdByName(mContext, "R.id.et_name"));
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogSmall.dismiss();
                }
            });
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The name is not trimmed, so a name of only spaces passes the emptiness
                    // check.
                    name = et_name.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        showToast("小号名字不能为空");
                    } else {
                        addSamllAccount();
                    }
                }
            });
        } else {
            dialogSmall.show();
        }
    }
    private void addSamllAccount() {
        Map<String,Object> map = new HashMap<>();
        map.put("name",name);
        // Request type 2 makes Success treat the reply as the updated sub-account list.
        WebUtil.getInstance().PostOk(null,2,"sdk.user.alt.add",map,this);
    }

    @Override
    public void Success(String data, int requestType) {
        if(requestType ==1){
            JSONObject json = JSONObject.parseObject(data);
            String session = json.getString("session");
                    String userAlt = json.getString("user_alt");
            // sdk_last_uid is written only when it is still empty, so the first sub-account logged
            // in keeps that slot.
            if(TextUtils.isEmpty(SdkSharedUtil.getString("sdk_last_uid"))){
                SdkSharedUtil.putString("sdk_last_uid",userAlt);
            }
            SdkSharedUtil.putString("sdk_session",session);
            SdkSharedUtil.putString("sdk_user_alt",userAlt);
            SdkSharedUtil.putString("sdk_small_username",small_name);
            Intent intent = new Intent();
            intent.putExtra("login",true);
            setResult(RESULT_OK,intent);
            finish();
        }else if(requestType ==2){
            // The reply data is parsed as the full sub-account list and replaces the adapter
            // contents after the dialog closes and its input is cleared.
            dialogSmall.dismiss();
            et_name.setText("");
            adapter.clear();
            List<SmallAccountBean> beans = JsonUtil.dataToList(data,SmallAccountBean.class);
            adapter.addData(beans);
        }

    }

    @Override
    public void Fail(String msg, String code, int requestType) {

    }
}
