/*
 * Binds grid items to single text cells from yun_sdk_item_mygv, styled as checked or unchecked.
 * Checked cells get white text and unchecked ones the yun_sdk_33 colour. The cell background comes
 * from a drawable pair chosen by the constructor's type: 0 picks the _22 pair and 1 picks the _4
 * pair. For any other type only the text colour changes, so a recycled cell keeps its earlier
 * background.
 */
package com.game.tudousdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.tudousdk.bean.MyGVBean;
import com.game.tudousdk.utils.MResource;

/**
 * gv
 *
 */
public class MyGVAdapter extends BaseSimpleAdapter<MyGVBean> {


    public MyGVAdapter(Activity activity, int type) {
        super(activity);
        this.type=type;
    }


    @Override
    public View simpleGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            int id= MResource.getLayoutIdByName(mActivity, "yun_sdk_item_mygv");
            convertView =View.inflate(mActivity, id, null);
            viewHolder = new ViewHolder( convertView); // 创建一个ViewHolder
            convertView.setTag(viewHolder);  //将ViewHolder存储在View中（即将控件的引用存储在View中）
        } else {
            viewHolder = (ViewHolder) convertView.getTag();     // 重获取Viewholder
        }
        MyGVBean bean=list.get(position);
        viewHolder.tv_name.setText(""+bean.getName());

         // Both branches set the text colour and, for types 0 and 1, the background. A recycled
         // cell therefore drops the look of the item it showed before.
         if (bean.isCheck()){
            viewHolder.tv_name.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_white")));
            if (type==0){
                viewHolder.tv_name.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_orange_22")));
            }else if (type==1){
                viewHolder.tv_name.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_hb_time_4")));
            }
        }else {
            viewHolder.tv_name.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_33")));
            if (type==0){
                viewHolder.tv_name.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_white_22")));
            }else if (type==1){
                viewHolder.tv_name.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_white_4")));
            }
        }
        return convertView;

    }

    public class ViewHolder{

        TextView tv_name;

        public ViewHolder(View view) {
            this.tv_name=(TextView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.tv_name"));
        }
    }

    /**
     * Style selector set once in the constructor; only 0 and 1 change the background.
     */
    int type;
}
