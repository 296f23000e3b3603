/*
 * Binds exchange and red-packet record rows. Each JiLuBean becomes one row showing its title,
 * amount and creation time, a sign chosen by status and a label chosen by type. Rows are reused
 * through a ViewHolder stored as the row view's tag.
 */
package com.game.tudousdk.redpack;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.tudousdk.adapter.BaseSimpleAdapter;
import com.game.tudousdk.utils.MResource;

/**
 * 兑换记录，红包记录
 */

public class MyJiLuAdapter extends BaseSimpleAdapter<JiLuBean> {
    public MyJiLuAdapter(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public View simpleGetView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means a fresh row: it is inflated and its holder cached in the tag.
        // Otherwise the cached holder is reused, which avoids repeated findViewById calls.
        if (convertView == null) {
            int item_id = MResource.getLayoutIdByName(mActivity,"yun_sdk_hb_item_jilu");
            convertView = View.inflate(mActivity, item_id, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final JiLuBean entityT = list.get(position);
        // Prefixing "" turns each value into a String, so setText takes it as text and never as a
        // resource id.
        viewHolder.tv_name.setText(""+entityT.getTitle());
        viewHolder.tv_money.setText(""+entityT.getAmount());
        viewHolder.tv_time.setText(""+entityT.getCreated_at());
        // Status is compared as a string: "0" shows a minus sign and "1" a plus sign. Type "1"
        // shows the claimed label and "2" the converted label.
        if(entityT.getStatus().equals("0")){
            viewHolder.tv_plus.setText("-");
        }
        if(entityT.getStatus().equals("1")){
            viewHolder.tv_plus.setText("+");
        }
        if(entityT.getType().equals("1")){
            viewHolder.tv_btn.setText("已领取");
        }else if(entityT.getType().equals("2")){
            viewHolder.tv_btn.setText("已转化");
        }
        return convertView;
    }

    /**
     * Resolves the row's five text views by name once, when the row is inflated.
     */
    public class ViewHolder {
        TextView tv_name;
        TextView tv_plus;
        TextView tv_money;
        TextView tv_btn;
        TextView tv_time;

        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_name"));
            tv_plus = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_plus"));
            tv_money = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_money"));
            tv_btn = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_btn"));
            tv_time = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_time"));

        }
    }
}
