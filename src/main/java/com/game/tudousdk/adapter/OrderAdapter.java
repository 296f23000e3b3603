/*
 * Binds orders to rows from yun_sdk_item_order, showing the code, creation time, app name, paid
 * amount after a yuan sign, and payment method. The payment text also sets its own colour: one
 * colour when it contains the Alipay name, another when it contains the WeChat name, and orange
 * otherwise.
 */
package com.game.tudousdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.tudousdk.bean.OrderBean;
import com.game.tudousdk.utils.MResource;

/**
 * 订单
 *
 */
public class OrderAdapter extends BaseSimpleAdapter<OrderBean> {


    public OrderAdapter(Activity activity) {
        super(activity);
    }


    @Override
    public View simpleGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            int id= MResource.getLayoutIdByName(mActivity, "yun_sdk_item_order");
            convertView =View.inflate(mActivity, id, null);
            viewHolder = new ViewHolder( convertView); // 创建一个ViewHolder
            convertView.setTag(viewHolder);  //将ViewHolder存储在View中（即将控件的引用存储在View中）
        } else {
            viewHolder = (ViewHolder) convertView.getTag();     // 重获取Viewholder
        }
        OrderBean bean=list.get(position);
        viewHolder.tv_code.setText("订单号:"+bean.getCode());
        viewHolder.tv_time.setText("创建时间:"+bean.getCreated());
        viewHolder.tv_name.setText(""+bean.getApp_name());
        // The paid fee is appended exactly as the bean returns it, with no formatting here.
        viewHolder.tv_total_fee.setText("¥"+bean.getPayed_fee());
        viewHolder.tv_payment.setText(""+bean.getPayment());

        // getPayment must not be null; concatenation above would print "null", but contains would
        // throw. The checks run in order, so text naming both methods takes the Alipay colour. For
        // example, "支付宝支付" takes the payali colour, and a card payment falls through to orange.
        if (bean.getPayment().contains("支付宝")){
            viewHolder.tv_payment.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_payali")));
        }else if (bean.getPayment().contains("微信")){
            viewHolder.tv_payment.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_paywechat")));
        }else {
            viewHolder.tv_payment.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_orange")));
        }

        return convertView;

    }




    /**
     * Holds the five text views of one inflated order row.
     */
    public class ViewHolder{

        TextView tv_code;
        TextView tv_time;
        TextView tv_name;
        TextView tv_total_fee;
        TextView tv_payment;

        public ViewHolder(View view) {
            this.tv_code=(TextView)view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.tv_code"));
            this.tv_time=(TextView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.tv_time"));
            this.tv_name=(TextView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.tv_name"));
            this.tv_total_fee=(TextView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.tv_total_fee"));
            this.tv_payment=(TextView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.tv_payment"));
        }
    }


}
