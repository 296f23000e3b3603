/*
 * Binds task rows. Each TaskBean becomes a row with its title, completion condition and reward, a
 * limit text chosen by its refresh code, and a button whose text and background follow its status.
 * Rows are reused through a ViewHolder kept in the row tag, and the adapter attaches no click
 * handling of its own.
 */
package com.game.tudousdk.redpack;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.tudousdk.adapter.BaseSimpleAdapter;
import com.game.tudousdk.utils.MResource;

public class TaskAdapter extends BaseSimpleAdapter<TaskBean> {

    public TaskAdapter(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public View simpleGetView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            int item_id = MResource.getLayoutIdByName(mActivity,"yun_sdk_hb_item_task");
            convertView = View.inflate(mActivity, item_id, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TaskBean entityT = list.get(position);
        viewHolder.tv_name.setText(""+entityT.getTitle());
        // The condition text is shown after a fixed "completion condition:" prefix, and the reward
        // is converted to a String the same way.
        viewHolder.tv_instr.setText("完成条件:"+entityT.getLimited());
        viewHolder.tv_money.setText(""+entityT.getRed_packet());

        // Refresh is a string code: "1" means once only, "2" once per day and "3" once per week.
        if(entityT.getRefresh().equals("1")){
            viewHolder.tv_term.setText("仅限完成1次");
        }
        if(entityT.getRefresh().equals("2")){
            viewHolder.tv_term.setText("仅限每天完成1次");
        }
        if(entityT.getRefresh().equals("3")){
            viewHolder.tv_term.setText("仅限每周完成1次");
        }

        // Status is an int: 0 is pending with a yellow drawable, 1 is ready to claim and 2 is
        // already claimed with a gray drawable. Each drawable is resolved by name.
        if(entityT.getStatus()==0){
            //待完成
            viewHolder.tv_btn.setText("待完成");
            viewHolder.tv_btn.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_hb_yellow_4")));
        }
        if(entityT.getStatus()==1){
            //领取红包
            viewHolder.tv_btn.setText("领取红包");
            viewHolder.tv_btn.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_hb_time_4")));
        }
        if(entityT.getStatus()==2){
            //已领取
            viewHolder.tv_btn.setText("已领取");
            viewHolder.tv_btn.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_hb_gray_4")));
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tv_name;
        TextView tv_instr;
        TextView tv_term;
        TextView tv_plus;
        TextView tv_money;
        TextView tv_btn;

        /**
         * Resolves the row's views by name once, when the row is inflated.
         */
        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_name"));
            tv_instr = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_instr"));
            tv_term = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_term"));
            tv_plus = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.ll_click"));
            tv_money = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_money"));
            tv_btn = (TextView) convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_btn"));
        }
    }
}
