/*
 * Binds payment methods to rows from yun_sdk_item_pay_type. Each row shows a name, a selection
 * indicator drawn from the isClick flag, and a method icon chosen by the group code. Group "1"
 * shows the Alipay icon, "2" the WeChat icon, and any other group the yun_sdk_logo image. The
 * recommendation badge view is looked up but hidden on every bind.
 */
package com.game.tudousdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.tudousdk.bean.PaymentBean;
import com.game.tudousdk.utils.MResource;

/**
 * 支付方式
 *
 */
public class PayTypeAdapter extends BaseSimpleAdapter<PaymentBean> {

    public PayTypeAdapter(Activity activity) {
        super(activity);
    }


    @Override
    public View simpleGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            int id = MResource.getLayoutIdByName(mActivity, "yun_sdk_item_pay_type");
            convertView = View.inflate(mActivity, id, null);
            viewHolder = new ViewHolder(convertView); // 创建一个ViewHolder
            convertView.setTag(viewHolder);  //将ViewHolder存储在View中（即将控件的引用存储在View中）
        } else {
            viewHolder = (ViewHolder) convertView.getTag();     // 重获取Viewholder
        }
        PaymentBean bean = list.get(position);
        viewHolder.tv_name.setText(""+bean.getName());
        // The indicator image is set in both branches, so a recycled row always shows the current
        // item's on or off state.
        if (bean.isClick()){
            viewHolder.iv_ali.setImageResource(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_pay_on"));
        }else {
            viewHolder.iv_ali.setImageResource(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_pay_off"));
        }

        viewHolder.iv_tuijian.setVisibility(View.GONE);

        // The group is compared as a string and must not be null. For example, "2" shows the
        // WeChat icon, while "3" or "" falls through to the logo.
        if (bean.getGroup().equals("1")){//ali
            viewHolder.iv_icon.setImageResource(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_pay_ali"));
        }else if (bean.getGroup().equals("2")){
            viewHolder.iv_icon.setImageResource(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_wechat"));
        }else {
            viewHolder.iv_icon.setImageResource(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_logo"));
        }

        return convertView;

    }


    /**
     * Holds the three images and the name view of one inflated payment row.
     */
    public class ViewHolder {

        ImageView iv_icon;
        ImageView iv_tuijian;
        ImageView iv_ali;

        TextView tv_name;

        public ViewHolder(View view) {
            this.iv_icon = (ImageView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.iv_icon"));
            this.iv_ali = (ImageView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.iv_ali"));
            this.tv_name = (TextView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.tv_name"));
            this.iv_tuijian = (ImageView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.iv_tuijian"));
        }
    }


}
