/*
 * Binds small-account entries to rows from yun_sdk_item_small_account. Each row shows the account
 * name, plus a last-login tag only when the entry's last_login equals 1.
 */
package com.game.tudousdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.tudousdk.bean.SmallAccountBean;
import com.game.tudousdk.utils.MResource;

/**
 * 小号
 *
 */
public class SmallAccountAdapter extends BaseSimpleAdapter<SmallAccountBean> {


    public SmallAccountAdapter(Activity activity) {
        super(activity);
    }


    @Override
    public View simpleGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            int id= MResource.getLayoutIdByName(mActivity, "yun_sdk_item_small_account");
            convertView =View.inflate(mActivity, id, null);
            viewHolder = new ViewHolder( convertView); // 创建一个ViewHolder
            convertView.setTag(viewHolder);  //将ViewHolder存储在View中（即将控件的引用存储在View中）
        } else {
            viewHolder = (ViewHolder) convertView.getTag();     // 重获取Viewholder
        }
        SmallAccountBean bean=list.get(position);
        viewHolder.tv_username.setText(""+bean.getName());
        // Both branches set the visibility because rows are recycled; without GONE, a reused row
        // could keep an earlier item's tag. Any value other than 1, such as 0, hides the tag.
        if (bean.getLast_login()==1){
            viewHolder.tv_lastlogin.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_lastlogin.setVisibility(View.GONE);
        }

        return convertView;

    }


    /**
     * Holds the name and last-login views of one inflated row.
     */
    public class ViewHolder{

        TextView tv_username;
        TextView tv_lastlogin;

        public ViewHolder(View view) {
            this.tv_username=(TextView)view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.tv_username"));
            this.tv_lastlogin=(TextView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.tv_lastlogin"));
        }
    }
}
