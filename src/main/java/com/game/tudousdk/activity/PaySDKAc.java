/*
 * Runs the payment dialog for an order whose details arrive as intent extras. initView builds the
 * views and the payment-type list. If "YUN_SP_pay_auth" is "Y" and no real name is stored, it
 * opens AuthNameSDKAc (request 21) first; otherwise addOrder validates the extras and posts
 * "sdk.order.add". Every server reply comes back to Success or Fail, told apart by request code: 1
 * creates the order, 2 fetches payment, 4 queries status. After code 1 fills order_code and the
 * amounts, pay posts code 2. Red-pack and point payments finish at once; otherwise WebPaySDKAc
 * opens with the returned link, and onResume later posts code 4 to learn the result. Outcomes
 * reach the SDK listener through paySdkSuccess or paySdkFail, and both finish the activity.
 */
package com.game.tudousdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.JFSdkCommonMethod;
import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.adapter.PayTypeAdapter;
import com.game.tudousdk.bean.PayOrderBean;
import com.game.tudousdk.bean.PaymentBean;
import com.game.tudousdk.utils.JsonUtil;
import com.game.tudousdk.utils.MyLogUtil;
import com.game.tudousdk.utils.PayUtil;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.WebUtil;
import com.game.tudousdk.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付界面
 */

public class PaySDKAc extends SdkDialogBaseActivity implements View.OnClickListener, ObjectBackData {

    ImageView pay_iv_close;
    TextView tv_goods_name, tv_pay_money;
    LinearLayout ll_alipay, ll_wechat;
    Button yun_sdk_btn_ok;
    String product_id;
    String product_name;
    String product_count;
    MyListView lv_pay_type;

    /**
     * -100 means no method is chosen, and pay refuses to proceed while it holds. It is set by list
     * taps, by the alipay and wechat rows, or derived in the code-1 reply.
     */
    int pay_type = -100;

    TextView tv_pay_txt;
    TextView tv_goods_name_td, tv_goods_money_td, tv_d_money_td, tv_pay_money_td, tv_redpack;
    LinearLayout ll_kuaiyou, ll_tudou, ll_point, ll_redpack;

    /**
     * Stays empty until a code-2 reply supplies a payment link. queryOrder treats a non-empty
     * value as the sign that a web payment was started.
     */
    String url;
    /**
     * Empty until the code-1 reply arrives, and pay refuses while it is empty.
     */
    String order_code = "";

    /**
     * Amount still due after red pack and points. Zero selects the balance-only path in Success.
     */
    float pay_fee;
    String pay_auth;

    PayTypeAdapter adapter;

    @Override
    public int getLayout() {
        return getLayoutById("yun_sdk_pay");
    }

    @Override
    public void initView() {

        pay_iv_close = (ImageView) findViewById(getViewById("pay_iv_close"));

        ll_kuaiyou = (LinearLayout) findViewById(getViewById("ll_kuaiyou"));
        ll_tudou = (LinearLayout) findViewById(getViewById("ll_tudou"));

        tv_goods_name = (TextView) findViewById(getViewById("tv_goods_name"));
        tv_pay_money = (TextView) findViewById(getViewById("tv_pay_money"));
        ll_alipay = (LinearLayout) findViewById(getViewById("ll_alipay"));
        ll_wechat = (LinearLayout) findViewById(getViewById("ll_wechat"));

        tv_pay_txt = (TextView)findViewById(getViewById("tv_pay_txt"));

        tv_goods_name_td = (TextView)findViewById(getViewById("tv_goods_name_td"));
        tv_goods_money_td = (TextView)findViewById(getViewById("tv_goods_money_td"));
        tv_d_money_td = (TextView)findViewById(getViewById("tv_d_money_td"));
        tv_pay_money_td = (TextView)findViewById(getViewById("tv_pay_money_td"));
        ll_point = (LinearLayout) findViewById(getViewById("ll_point"));
        ll_redpack = (LinearLayout) findViewById(getViewById("ll_redpack"));
        tv_redpack = (TextView)findViewById(getViewById("tv_redpack"));

        lv_pay_type = (MyListView)findViewById(getViewById("lv_pay_type"));

        yun_sdk_btn_ok = (Button) findViewById(getViewById("yun_sdk_btn_ok"));

        pay_iv_close.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);

        yun_sdk_btn_ok.setOnClickListener(this);
        
        ll_tudou.setVisibility(View.VISIBLE);
        ll_kuaiyou.setVisibility(View.GONE);

        // Runs before addOrder so the adapter exists when the code-1 reply fills it.
        initPayType();

        // Reset so that queryOrder, which runs on every onResume, does nothing until a payment
        // link has been received.
        url = "";
        yun_sdk_btn_ok.setEnabled(true);

        pay_auth = SdkSharedUtil.getString("YUN_SP_pay_auth");

        // When real-name auth is required but none is stored, the order is not placed here. It is
        // placed from onActivityResult once auth returns "success".
        if(pay_auth.equals("Y") && TextUtils.isEmpty(SdkSharedUtil.getString("sdk_realname"))){
            toAuthName();
            return;
        }
        
        addOrder();
    }

    /*
    * 初始化支付方式
    * */
    private void initPayType() {
        adapter = new PayTypeAdapter(mActivity);
        lv_pay_type.setAdapter(adapter);
        lv_pay_type.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lv_pay_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag before marking the tapped row, so one method stays
                // highlighted. A non-numeric type string makes Integer.valueOf throw
                // NumberFormatException.
                for (PaymentBean b : adapter.getList()) {
                    b.setClick(false);
                }
                PaymentBean bean = adapter.getList().get(position);
                pay_type = Integer.valueOf(bean.getType());
                bean.setClick(true);

                adapter.notifyDataSetChanged();
            }
        });
    }

    /*
    * 下单操作
    * */
    private void addOrder(){
        String out_trade_no = getIntent().getStringExtra("out_trade_no");
        this.product_id = getIntent().getStringExtra("product_id");
        this.product_name = getIntent().getStringExtra("product_name");
        String product_desc = getIntent().getStringExtra("product_desc");

        String product_price = getIntent().getStringExtra("product_price");
        this.product_count = getIntent().getStringExtra("product_count");
        String exchange_rate = getIntent().getStringExtra("exchange_rate");

        String currency_name = getIntent().getStringExtra("currency_name");
        String server_id = getIntent().getStringExtra("server_id");
        String server_name = getIntent().getStringExtra("server_name");

        String role_id = getIntent().getStringExtra("role_id");
        String role_name = getIntent().getStringExtra("role_name");
        String party_name = getIntent().getStringExtra("party_name");

        String role_level = getIntent().getStringExtra("role_level");
        String role_vip = getIntent().getStringExtra("role_vip");
        String role_balance = getIntent().getStringExtra("role_balance");
        String extend = getIntent().getStringExtra("extend");

        // Required fields are checked in this order. The first empty one shows a toast and returns
        // with no request, which leaves order_code empty so pay keeps refusing. product_desc falls
        // back to product_name and role_vip to "0". Price, count, rate, currency, party name and
        // extend are sent as given, even if null.
        if(TextUtils.isEmpty(out_trade_no)){
            showToast("cp单号不能为空");
            return;
        }
        if(TextUtils.isEmpty(this.product_id)){
            showToast("商品id不能为空");
            return;
        }
        if(TextUtils.isEmpty(this.product_name)){
            showToast("商品名不能为空");
            return;
        }
        if(TextUtils.isEmpty(product_desc)){
            product_desc = this.product_name;
        }
        if(TextUtils.isEmpty(server_id)){
            showToast("区服id不能为空");
            return;
        }
        if(TextUtils.isEmpty(server_name)){
            showToast("区服名字不能为空");
            return;
        }
        if(TextUtils.isEmpty(role_id)){
            showToast("角色id不能为空");
            return;
        }
        if(TextUtils.isEmpty(role_name)){
            showToast("角色名字不能为空");
            return;
        }
        if(TextUtils.isEmpty(role_level)){
            showToast("角色等级不能为空");
            return;
        }
        if(TextUtils.isEmpty(role_balance)){
            showToast("账户余额不能为空");
            return;
        }
        if(TextUtils.isEmpty(role_vip)){
            role_vip = "0";
        }
        Map<String, Object> params = new HashMap<>();

        params.put("out_trade_no", out_trade_no);
        params.put("product_id", this.product_id);
        params.put("product_name", this.product_name);
        params.put("product_desc", product_desc);
        params.put("product_price", product_price);
        params.put("product_count", this.product_count);
        params.put("exchange_rate", exchange_rate);
        params.put("currency_name", currency_name);
        params.put("server_id", server_id);
        params.put("server_name", server_name);
        params.put("role_id", role_id);
        params.put("role_name", role_name);
        params.put("party_name", party_name);
        params.put("role_level", role_level);
        params.put("role_vip", role_vip);
        params.put("role_balance", role_balance);
        params.put("extend", extend);

        // Sent with request code 1, so the reply is handled in the code-1 branches of Success and
        // Fail.
        WebUtil.getInstance().PostOk(null, 1, "sdk.order.add", params, this);
    }

    @Override
    public void onClick(View v) {
        // Close reports failure. The alipay and wechat rows set the method and pay at once, while
        // the button pays with whatever method is currently selected.
        if (v.getId() == pay_iv_close.getId()) {
            paySdkFail();

        } else if (v.getId() == ll_alipay.getId()) {
            zhifubao();
            pay();
        } else if (v.getId() == ll_wechat.getId()) {
            wechat();
            pay();
        }else if(v.getId() == yun_sdk_btn_ok.getId()){
            pay();
        }
    }

    /*
    * 选择支付宝支付
    * */
    private void zhifubao(){
        pay_type = PayUtil.pay_type_ali;
    }

    /*
    * 选择微信支付
    * */
    private void wechat(){
        pay_type = PayUtil.pay_type_wechat;
    }

    private void pay(){
        if(TextUtils.isEmpty(order_code)){
            showToast("订单创建失败");
            return;
        }
        if(pay_type == -100){
            Toast.makeText(mContext,"请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }
        payOrder();
    }

    /*
    * 支付接口
    * */
    private void payOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("order_code", ""+order_code);
        params.put("type", ""+pay_type);
        // Request code 2, so the reply is handled in Success's code-2 branch.
        WebUtil.getInstance().PostOk(yun_sdk_btn_ok, 2, "sdk.order.iop.get", params, this);
    }

    @Override
    public void Success(String data, int code) {

        if(code == 1){
            PayOrderBean bean = JsonUtil.dataToClass(data, PayOrderBean.class);
            if(bean != null){
                order_code = bean.getOrder_code();
                this.pay_fee = bean.getPay_fee();
                // Float concatenation, so a fee of 6 shows as "实付:6.0".
                tv_pay_money.setText("实付:" + this.pay_fee);
                tv_goods_name.setText(""+bean.getDesc());
                if(bean.getRedpack() > 0) {
                    ll_redpack.setVisibility(View.VISIBLE);
                    tv_redpack.setText("-" + bean.getRedpack());
                }else{
                    ll_redpack.setVisibility(View.GONE);
                }
                if(bean.getPoint() > 0){
                    ll_point.setVisibility(View.VISIBLE);
                    tv_d_money_td.setText("-"+bean.getPoint());
                }else{
                    ll_point.setVisibility(View.GONE);
                }
                tv_goods_money_td.setText(""+bean.getTotal());
                tv_pay_money_td.setText(""+this.pay_fee);
                tv_goods_name_td.setText(""+bean.getDesc());
                // Emptied before any refill, so the list only ever shows this reply's payment
                // methods.
                adapter.clear();
                // When red pack and points cover the whole price, the method comes from which of
                // the two is positive. For example, red pack 6 with points 0 selects the red-pack
                // type. If both are zero, pay_type keeps its previous value. The method list stays
                // empty in this case.
                if(this.pay_fee == 0){       //实付为0，判断用什么类型
                    if(bean.getRedpack() > 0 && bean.getPoint() == 0){
                        pay_type = PayUtil.pay_type_redpack;
                        yun_sdk_btn_ok.setText("红包支付");
                    }else if(bean.getPoint() > 0 && bean.getRedpack() == 0){
                        pay_type = PayUtil.pay_type_dpoint;
                        yun_sdk_btn_ok.setText("豆点支付");
                    }else if(bean.getPoint() > 0 && bean.getRedpack() > 0){
                        pay_type = PayUtil.pay_type_all;
                        yun_sdk_btn_ok.setText("豆点红包支付");
                    }

                    tv_pay_txt.setVisibility(View.GONE);
                }else{
                    List<PaymentBean> paymentBeanList = new ArrayList<>();

                    tv_pay_txt.setVisibility(View.VISIBLE);

                    // Shows the server's methods. A method of type "1" is preselected and sets the
                    // alipay type; if none has type "1", pay_type stays as it was until the user
                    // picks.
                    for(int i = 0; i < bean.getPayment().size(); i++){
                        PaymentBean p = bean.getPayment().get(i);

                        if(p.getType().equals("1")){
                            p.setClick(true);
                            zhifubao();
                        }else{
                            p.setClick(false);
                        }
                        paymentBeanList.add(p);
                    }
                    adapter.addData(paymentBeanList);
                }
            }
        }
        if(code == 2){
            //红包、豆点支付直接成功，不跳转支付页面
            if(pay_type == PayUtil.pay_type_all || pay_type == PayUtil.pay_type_redpack || pay_type == PayUtil.pay_type_dpoint){
                paySdkSuccess();
            }else{
                // Reads the "iop" link from the reply JSON. If it is empty, a toast is shown and
                // the dialog stays open.
                url = JSONObject.parseObject(data).getString("iop");
                if(TextUtils.isEmpty(url)){
                    Toast.makeText(mContext,"支付连接不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                intent = new Intent(mContext, WebPaySDKAc.class);

                intent.putExtra("url", url);
                intent.putExtra("order_code", order_code);

                // The result for request 22 is not read in onActivityResult. The payment outcome
                // is fetched by queryOrder when this activity resumes.
                startActivityForResult(intent, 22);

            }
        }
        if(code == 4){
            String status = JSONObject.parseObject(data).getString("status");
            // A status of "1" counts as paid and anything else as failed. Both paths finish the
            // activity.
            if(status.equals("1")){
                paySdkSuccess();
            }else{
                paySdkFail();
            }
        }
    }

    /**
     * 判断手机中是否已经安装某个应用APK
     * @param context
     * @param pkg apk的包名
     * @return
     */
    public boolean isInstallApk(Context context, String pkg){
        // Returns false for an empty package name. NameNotFoundException is logged and also yields
        // false.
        if(TextUtils.isEmpty(pkg))
            return false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            MyLogUtil.e("NameNotFoundException--"+e.getMessage());
        }
        return packageInfo != null;
    }

    public static String getTwoPrice(float f){
        DecimalFormat decimalFormat;//格式化为两位小数
        String p = "";
        if(TextUtils.isEmpty(""+f)){
            return "0";
        }
        // Formats to two decimals using the default locale's separator, e.g. 6.5f gives "6.50" and
        // 12f gives "12.00".
        decimalFormat = new DecimalFormat("0.00");
        p = decimalFormat.format(f);
        return p;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Polls the order on every resume. It returns early while url is empty, so it only fires
        // after coming back from a web payment.
        queryOrder();
    }

    /*
    * 调用查询订单接口
    * */
    private void queryOrder(){
        if(TextUtils.isEmpty(url)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("order_code", order_code);
        WebUtil.getInstance().PostOk(null, 4, "sdk.order.get", params, this);
    }

    @Override
    public void Fail(String errMsg, String errCode, int code) {
        // A code-1 failure whose message contains "需先实名认证" sends the user to real-name auth. Any
        // other code-1 failure, and any code-4 failure, reports failure and closes.
        if (code == 1) {
            if (errMsg.contains("需先实名认证")) {
                toAuthName();
            } else {
                paySdkFail();
            }
        }
        if(code == 4){
            paySdkFail();
        }
    }

    /*
    * 去实名认证
    * */
    private void toAuthName(){
            Intent intent = new Intent(mContext, AuthNameSDKAc.class);
            // Passes from=1 and request code 21, so onActivityResult can retry the order after
            // auth.
            intent.putExtra("from", 1);
            startActivityForResult(intent, 21);
    }

    private void paySdkSuccess(){
        showToast("支付成功");
        // Assumes an SDK listener has been registered; the toast is shown before the activity
        // finishes.
        JFSdkCommonMethod.getInstance().getSdkMethodListener().onPaySuccess();
        finish();
    }

    private void paySdkFail(){
        JFSdkCommonMethod.getInstance().getSdkMethodListener().onPayFail("支付失败");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 21 is handled. "success" retries addOrder and "fail"
        // reports failure; other values are ignored. Null data or a missing extra throws
        // NullPointerException, which is caught and logged, leaving the dialog open.
        if(resultCode == RESULT_OK && requestCode == 21){
            try {
                String auth = data.getStringExtra("auth");
                if(auth.equals("success")){
                    addOrder();
                }
                if(auth.equals("fail")){
                    Toast.makeText(mContext, "实名认证失败", Toast.LENGTH_SHORT).show();
                    paySdkFail();
                }
            } catch (NullPointerException e) {
                Log.e(TAG, "NullPointerException:" + e.getMessage());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: it reports failure and closes instead of the default back behaviour.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()== KeyEvent.ACTION_DOWN){
            paySdkFail();
            return true;
        }
        return super.onKeyDown(keyCode,event);

    }
}
