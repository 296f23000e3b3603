/*
 * Binds the user's red-packet balance rows. Each MyRedPackBean shows its name and money, and its
 * type decides the record label, button text, button drawable and button visibility. Taps on the
 * record label and on the action button are passed, with the row position, to the HBItemClick
 * given to the constructor.
 */
package com.game.tudousdk.redpack;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.tudousdk.adapter.BaseSimpleAdapter;
import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.utils.MResource;

/**
 * 我的红包适配器
 */

public class MyRedPackAdapter extends BaseSimpleAdapter<MyRedPackBean> {

    /**
     * May be null, in which case rows get no click listeners.
     */
    HBItemClick hbItemClick;

    public MyRedPackAdapter(Activity mActivity,HBItemClick hbItemClick) {
        super(mActivity);
        this.hbItemClick = hbItemClick;
    }

    @Override
    public View simpleGetView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            int item_id = MResource.getLayoutIdByName(mActivity,"yun_sdk_hb_item_myredpack");
            convertView = View.inflate(mActivity, item_id, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MyRedPackBean entityT = list.get(position);
        viewHolder.tv_name.setText(""+entityT.getName());
        viewHolder.tv_money.setText(""+entityT.getMoney());
        // Type "1" gets the red-packet record label and a withdraw button. When
        // JFSdkHttp.isRedEnvelope is set, that button is hidden.
        if(entityT.getType().equals("1")){
            viewHolder.tv_plus.setText("红包记录");
            viewHolder.tv_btn.setText("立即提现");
            viewHolder.tv_btn.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_hb_time_4")));

            if(JFSdkHttp.isRedEnvelope){
                //任务红包-隐藏提现按钮
                viewHolder.tv_btn.setVisibility(View.GONE);
            }
        }
        if(entityT.getType().equals("2")){
            viewHolder.tv_plus.setText("转换记录");
            // Visibility is set explicitly because a reused view may come from a type "1" row
            // whose button was hidden.
            viewHolder.tv_btn.setVisibility(View.VISIBLE);
            viewHolder.tv_btn.setText("立即转换");
            viewHolder.tv_btn.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_hb_yellow_4")));
        }
        // Listeners are set again on every bind, replacing the old ones, so a reused row reports
        // its current position.
        if(hbItemClick != null){
            viewHolder.tv_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hbItemClick.JiLuClick(position);
                }
            });
            viewHolder.tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hbItemClick.BtnClick(position);
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tv_name;
        TextView tv_plus;
        TextView tv_money;
        TextView tv_btn;

        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_name"));
            tv_plus = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_plus"));
            tv_money = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_money"));
            tv_btn = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_btn"));
        }
    }

    /**
     * 记录和按钮点击监听
     */
    public interface HBItemClick{

        /**
         * Called when a row's record label is tapped, with that row's position.
         */
        void JiLuClick(int position);
        /**
         * Called when a row's action button is tapped, with that row's position.
         */
        void BtnClick(int position);

    }
}
