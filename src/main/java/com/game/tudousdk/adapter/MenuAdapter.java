/*
 * Binds menu tabs to rows from yun_sdk_item_menu and styles each row by its isClick flag and by
 * the type fixed at construction. Type 1 hides the icon, paints the row background and uses white
 * text when selected. Types 0 and 2 leave the background alone and only switch the text between
 * their own on and off colours. The icon always gets the bean's on or off image resource, even
 * when it is hidden.
 */
package com.game.tudousdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.tudousdk.bean.MenuBean;
import com.game.tudousdk.utils.MResource;

/**
 * tab
 *
 */
public class MenuAdapter extends BaseSimpleAdapter<MenuBean> {


    public MenuAdapter(Activity activity, int type) {
        super(activity);
        this.type=type;
    }


    @Override
    public View simpleGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            int id= MResource.getLayoutIdByName(mActivity, "yun_sdk_item_menu");
            convertView =View.inflate(mActivity, id, null);
            viewHolder = new ViewHolder( convertView); // 创建一个ViewHolder
            convertView.setTag(viewHolder);  //将ViewHolder存储在View中（即将控件的引用存储在View中）
        } else {
            viewHolder = (ViewHolder) convertView.getTag();     // 重获取Viewholder
        }
        MenuBean bean=list.get(position);
        viewHolder.tv_name.setText(""+bean.getName());
        // Nothing in this method sets the icon back to visible, so with type 1 it stays hidden on
        // every row.
        if (type==1){
            viewHolder.iv_icon.setVisibility(View.GONE);
        }

        // For each type, the selected and unselected branches set the same properties. This means
        // a recycled row never keeps another item's colours or background.
        if (bean.isClick()){
            viewHolder.iv_icon.setImageResource(bean.getImg_on());
            if (type==1){
                viewHolder.tv_name.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_white")));
                // Row 0 gets a drawable while the other rows get a flat colour. For example, with
                // three tabs and the second selected, row 0 uses yun_sdk_bg_tab_left, row 1 orange
                // and row 2 white.
                if (position==0){
                    viewHolder.ll_bg.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_bg_tab_left_orange")));
                }else {
                    viewHolder.ll_bg.setBackgroundColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_orange")));
                }
            }else {
                // A type other than 0, 1 or 2 leaves the text colour unchanged.
                if (type==0){
                    viewHolder.tv_name.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_orange")));
                }
                if (type==2){//hb
                    viewHolder.tv_name.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_hb_main_color")));
                }
            }
        }else {
            viewHolder.iv_icon.setImageResource(bean.getImg_off());
            if (type==1){
                if (position==0){
                    viewHolder.ll_bg.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_bg_tab_left")));
                }else {
                    viewHolder.ll_bg.setBackgroundColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_white")));
                }
                viewHolder.tv_name.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_menu_off")));
            }else {
                if (type==0) {
                    viewHolder.tv_name.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity, "R.color.yun_sdk_menu_off")));
                }
                if (type==2){//hb
                    viewHolder.tv_name.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_hb_main_color_off")));
                }
            }
        }
        return convertView;

    }



    public class ViewHolder{

        ImageView iv_icon;

        TextView tv_name;

        LinearLayout ll_bg;

        public ViewHolder(View view) {
            this.iv_icon=(ImageView)view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.iv_icon"));
            this.tv_name=(TextView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.tv_name"));
            this.ll_bg=(LinearLayout) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.ll_bg"));
        }
    }

    /**
     * Style selector set once in the constructor; the bind code checks for 0, 1 and 2.
     */
    int type;
}
