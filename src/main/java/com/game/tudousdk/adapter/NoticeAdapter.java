/*
 * Binds notices to rows from yun_sdk_item_notice and shows only each notice's title and publish
 * time. Rows are recycled through a ViewHolder stored in the view's tag, so each view lookup by
 * name runs once per inflated row.
 */
package com.game.tudousdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.tudousdk.bean.NoticeBean;
import com.game.tudousdk.utils.MResource;

/**
 * 公告
 *
 */
public class NoticeAdapter extends BaseSimpleAdapter<NoticeBean> {


    public NoticeAdapter(Activity activity) {
        super(activity);
    }


    @Override
    public View simpleGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            int id= MResource.getLayoutIdByName(mActivity, "yun_sdk_item_notice");
            convertView =View.inflate(mActivity, id, null);
            viewHolder = new ViewHolder( convertView); // 创建一个ViewHolder
            convertView.setTag(viewHolder);  //将ViewHolder存储在View中（即将控件的引用存储在View中）
        } else {
            viewHolder = (ViewHolder) convertView.getTag();     // 重获取Viewholder
        }
        NoticeBean bean=list.get(position);
        // String concatenation accepts any value type and shows a null title or time as the text
        // "null".
        viewHolder.tv_title.setText(""+bean.getTitle());
        viewHolder.tv_time.setText(""+bean.getPublish_time());

        return convertView;

    }


    public class ViewHolder{
        TextView tv_title;
        TextView tv_time;

        LinearLayout ll_click;
        public ViewHolder(View view) {
            this.tv_title=(TextView)view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.tv_title"));
            this.tv_time=(TextView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.tv_time"));
            this.ll_click=(LinearLayout) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.ll_click"));
        }
    }
}
