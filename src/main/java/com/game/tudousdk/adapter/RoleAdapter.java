/*
 * Binds roles to rows from yun_sdk_item_role and shows only each role's server_role text. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.game.tudousdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.tudousdk.bean.RoleBean;
import com.game.tudousdk.utils.MResource;

/**
 * 角色
 *
 */
public class RoleAdapter extends BaseSimpleAdapter<RoleBean> {


    public RoleAdapter(Activity activity) {
        super(activity);
    }


    @Override
    public View simpleGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            int id= MResource.getLayoutIdByName(mActivity, "yun_sdk_item_role");
            convertView =View.inflate(mActivity, id, null);
            viewHolder = new ViewHolder( convertView); // 创建一个ViewHolder
            convertView.setTag(viewHolder);  //将ViewHolder存储在View中（即将控件的引用存储在View中）
        } else {
            viewHolder = (ViewHolder) convertView.getTag();     // 重获取Viewholder
        }
        RoleBean bean=list.get(position);
        // The value is passed straight to setText rather than through string concatenation as in
        // the other adapters. A null value therefore reaches setText unchanged instead of becoming
        // "null".
        viewHolder.tv_role.setText(bean.getServer_role());


        return convertView;

    }


    public class ViewHolder{

        TextView tv_role;

        LinearLayout ll_click;
        public ViewHolder(View view) {
            this.ll_click=(LinearLayout) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.ll_click"));
            this.tv_role=(TextView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.tv_role"));
        }
    }
}
