/*
 * Recharge screen where the user picks one of six preset amounts or types a custom one, picks a
 * payment method and confirms. Three requests go through WebUtil with this fragment as callback,
 * told apart by backId: 1 loads balance and payment methods, 2 creates an order and returns a pay
 * URL opened in WebPaySDKAc, and 3 refreshes the balance afterwards. When payment needs real-name
 * verification and none is stored, or the server replies that it is needed, AuthNameSDKAc opens
 * first and a success result calls pay again. isPay marks a started payment so that onResume
 * refreshes the balance.
 */
package com.game.tudousdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.activity.AuthNameSDKAc;
import com.game.tudousdk.activity.WebPaySDKAc;
import com.game.tudousdk.adapter.MyGVAdapter;
import com.game.tudousdk.adapter.PayTypeAdapter;
import com.game.tudousdk.bean.MyGVBean;
import com.game.tudousdk.bean.PaymentBean;
import com.game.tudousdk.utils.JsonUtil;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.PayUtil;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.WebUtil;
import com.game.tudousdk.view.MyGridView;
import com.game.tudousdk.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值界面
 */
public class ChargeFragmentSDK extends Fragment implements OnClickListener, ObjectBackData {
	View view;
	Context mContext;
	TextView tv_d_balance;
	/**
	 * Preset amounts; the first is both the default amount and the preselected grid item.
	 */
	String[] typeStr = new String[] { "10", "50", "100", "500", "1000", "2000" };
	/**
	 * Holds either a preset's name or the typed text, and is sent as pay_fee.
	 */
	String amount = typeStr[0];
	MyGridView gv_money;
	List<MyGVBean> list;
	MyGVAdapter adapterGv;
	EditText et_money;
	MyListView lv_pay_type;
	PayTypeAdapter adapter;
	Button yun_sdk_btn_ok;
	// 支付方式，1为支付宝，-1为未选择
	int pay_type = -1;
	/**
	 * Set in pay and cleared only when the backId 3 reply arrives.
	 */
	boolean isPay = false;// 是否已发起支付

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept here because the adapters built in initView take the Activity.
		mActivity = getActivity();
		mContext = getContext();
		int yun_sdk_fm_charge = MResource.getLayoutIdByName(mContext, "yun_sdk_fm_charge");
		view = inflater.inflate(yun_sdk_fm_charge, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();

	}

	Activity mActivity;

	private void initView() {
		tv_d_balance = (TextView) view
				.findViewById(MResource.getObjectIdByName(mContext, "R.id.tv_d_balance"));
		gv_money = (MyGridView) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.gv_money"));
		et_money = (EditText) view.findViewById(MResource.getObjectIdByName(mContext, "R.id.et_money"));
		lv_pay_type = (MyListView) view
				.findViewById(MResource.getObjectIdByName(mContext, "R.id.lv_pay_type"));
		yun_sdk_btn_ok = (Button) view
				.findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_btn_ok"));
		yun_sdk_btn_ok.setOnClickListener(this);
		// Typing unchecks every preset, makes the text the amount, and enables the button only
		// when it is non-empty.
		et_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (MyGVBean bean : adapterGv.getList()) {
					bean.setCheck(false);
				}
				adapterGv.notifyDataSetChanged();
				amount = et_money.getText().toString();
				if (!TextUtils.isEmpty(amount)) {
					yun_sdk_btn_ok.setEnabled(true);
				} else {
					yun_sdk_btn_ok.setEnabled(false);
				}
			}
		});
		initType();
		initPayType();

	}

	private void initType() {
		list = new ArrayList<MyGVBean>();
		for (int i = 0; i < typeStr.length; i++) {
			MyGVBean bean = new MyGVBean();
			bean.setName(typeStr[i]);
			// Ids are one-based strings, "1" to "6".
			bean.setId((i + 1) + "");
			if (i == 0) {
				bean.setCheck(true);
			} else
				bean.setCheck(false);
			list.add(bean);
		}
		// Enabled from the start because the first preset is already checked.
		yun_sdk_btn_ok.setEnabled(true);
		adapterGv = new MyGVAdapter(mActivity, 0);
		gv_money.setAdapter(adapterGv);
		gv_money.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapterGv.addData(list);
		gv_money.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing the text fires afterTextChanged, which unchecks all presets, sets
				// amount to empty and disables the button; the lines below then check the tapped
				// item, set its amount and enable the button again, so this order matters.
				et_money.setText("");
				MyGVBean bean = adapterGv.getList().get(position);
				bean.setCheck(true);
				amount = bean.getName();
				adapterGv.notifyDataSetChanged();
				yun_sdk_btn_ok.setEnabled(true);
			}
		});

	}

	private void initPayType() {
		adapter = new PayTypeAdapter(mActivity);
		lv_pay_type.setAdapter(adapter);
		lv_pay_type.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv_pay_type.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (PaymentBean bean : adapter.getList()) {
					bean.setClick(false);
				}
				PaymentBean bean = adapter.getList().get(position);
				// The row's type string is parsed as an integer, so a non-numeric type throws
				// NumberFormatException.
				pay_type = Integer.valueOf(bean.getType());
				bean.setClick(true);
				adapter.notifyDataSetChanged();
			}
		});
		Map<String, Object> map = new HashMap<String, Object>();
		// The reply arrives in Success with backId 1.
		WebUtil.getInstance().PostOk(null, 1, "sdk.pay.type", map, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == yun_sdk_btn_ok.getId()) {
			// 支付需实名且尚未实名时先去认证
			if (SdkSharedUtil.getString("YUN_SP_pay_auth").equals("Y") && TextUtils.isEmpty(SdkSharedUtil.getString("sdk_realname"))) {
				toAuthName();
			} else {
				pay();
			}
		}

	}

	private void toAuthName() {
		Intent intent = new Intent(mContext, AuthNameSDKAc.class);
		intent.putExtra("from", 1);
		// Request code 21 is handled in onActivityResult, where a success result calls pay.
		startActivityForResult(intent, 21);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; an auth value other than "success" or "fail" is ignored, and
		// a NullPointerException such as from null data is swallowed. Code 22 is the return from
		// the pay page.
		if (resultCode == Activity.RESULT_OK) {
			try {
				if (requestCode == 21) {
					String auth = data.getStringExtra("auth");
					if (auth.equals("success")) {
						pay();
					} else if (auth.equals("fail")) {
						Toast.makeText(mContext, "实名认证失败", Toast.LENGTH_SHORT).show();
					}
				}
				if (requestCode == 22) {
					selectPoint();
				}
			} catch (NullPointerException e) {
			}
		}

	}

	private void zhifubao() {
		pay_type = PayUtil.pay_type_ali;
	}

	/**
	 * Checks only that an amount and a method exist; the amount is not validated as a number here.
	 */
	private void pay() {
		if (TextUtils.isEmpty(amount)) {
			Toast.makeText(mContext, "充值金额不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (pay_type == -1) {
			Toast.makeText(mContext, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		isPay = true;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pay_fee", "" + amount);
		map.put("type", "" + pay_type);
		// The reply arrives in Success with backId 2, or in Fail with backId 2.
		WebUtil.getInstance().PostOk(yun_sdk_btn_ok, 2, "sdk.point.add", map, this);
	}

	@Override
	public void Success(String data, int backId) {
		// The list is rebuilt from the reply; an entry of type "1" is marked chosen and pay_type
		// becomes PayUtil.pay_type_ali. Without such an entry pay_type keeps its value, -1 at
		// first, and pay asks for a method.
		if (backId == 1) {
			adapter.clear();
			JSONObject obj = JSONObject.parseObject(data);
			String point = obj.getString("point");
			String payment = obj.getString("payment");
			tv_d_balance.setText("" + point);
			List<PaymentBean> paymentbeans = JsonUtil.dataToList(payment, PaymentBean.class);
			// 固定默认支付宝
			for (int i = 0; i < paymentbeans.size(); i++) {
				PaymentBean bean = paymentbeans.get(i);
				if (bean.getType().equals("1")) {
					bean.setClick(true);
					zhifubao();
				} else
					bean.setClick(false);
			}
			adapter.addData(paymentbeans);
		}
		if (backId == 2) {
			JSONObject obj = JSONObject.parseObject(data);
			String url = obj.getString("pay_url");
			// An empty pay_url stops here with a toast; otherwise the pay page opens with request
			// code 22.
			if (TextUtils.isEmpty(url)) {
				Toast.makeText(mContext, "支付连接不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(mContext, WebPaySDKAc.class);
			intent.putExtra("url", url);
			startActivityForResult(intent, 22);
		}
		// Balance refresh from selectPoint; clearing isPay stops later onResume calls from
		// querying again.
		if (backId == 3) {
			JSONObject obj = JSONObject.parseObject(data);
			String point = obj.getString("point");
			tv_d_balance.setText("" + point);
			isPay = false;
		}

	}

	@Override
	public void Fail(String errMsg, String errCode, int backId) {
		// Only an order failure whose message contains the real-name phrase gets handling; other
		// failures are ignored here.
		if (backId == 2 && errMsg.contains("需先实名认证")) {
			toAuthName();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so returning from the pay page with RESULT_OK
		// issues this query as well.
		if (isPay)
			selectPoint();
	}

	private void selectPoint() {
		// Same endpoint as the first load but with backId 3 and no parameters, so Success reads
		// only the point field.
		WebUtil.getInstance().PostOk(null, 3, "sdk.pay.type", null, this);
	}
}
