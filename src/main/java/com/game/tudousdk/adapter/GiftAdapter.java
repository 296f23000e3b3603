/*
 * Binds gift-pack items to list rows from the yun_sdk_item_gift_bag layout and reuses recycled
 * rows through a ViewHolder kept in the view's tag. Each bind fills in the name, validity and
 * description. It then sets the status button to a claim prompt, to a copy prompt with the gift
 * code, or hides it. A tap on that button reports the row position to the GetGift listener passed
 * to the constructor, and does nothing when that listener is null.
 */
package com.game.tudousdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.tudousdk.bean.GiftBean;
import com.game.tudousdk.utils.MResource;

/**
 * 礼包适配
 *
 */
public class GiftAdapter extends BaseSimpleAdapter<GiftBean> {

    public GiftAdapter(Activity activity, GetGift rvAdapterListener) {
        super(activity);
        this.rvAdapterListener=rvAdapterListener;
    }

    @Override
    public View simpleGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            int id = MResource.getLayoutIdByName(mActivity, "yun_sdk_item_gift_bag");
            convertView = View.inflate(mActivity, id, null);
            viewHolder = new ViewHolder(convertView); // 创建一个ViewHolder
            convertView.setTag(viewHolder);  //将ViewHolder存储在View中（即将控件的引用存储在View中）
        } else {
            viewHolder = (ViewHolder) convertView.getTag();     // 重获取Viewholder
        }
        GiftBean bean=list.get(position);
        viewHolder.item_tv_name.setText(""+bean.getGift_name());
        if (!TextUtils.isEmpty(bean.getGift_term())){
            // The term must be at least 16 characters long, because substring keeps the 11
            // characters at indexes 5 to 15. A shorter non-empty term throws
            // StringIndexOutOfBoundsException.
            viewHolder.item_tv_term.setText("有效期至："+bean.getGift_term().substring(5,16));
        }else {
            viewHolder.item_tv_term.setText("");
        }
        viewHolder.item_tv_instr.setText(""+bean.getGift_content());
        // The button is hidden first because a recycled row may still show it for another item.
        // Only the two branches below make it visible again, so a received item with no gift code
        // keeps it hidden.
        viewHolder.ivStatus.setVisibility(View.GONE);
        //是否需要复制礼包码  0没领取过  1领取过
        if (bean.getIs_get().equals("0")){
            viewHolder.ivStatus.setVisibility(View.VISIBLE);
            viewHolder.ivStatus.setText("立即领取");
            viewHolder.ivStatus.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_orange")));
        }else {
            if (!TextUtils.isEmpty(bean.getGift_code())){
                viewHolder.ivStatus.setVisibility(View.VISIBLE);
                // This replaces the description set above, so a received item shows its code
                // instead of its content.
                viewHolder.item_tv_instr.setText("礼包码:"+bean.getGift_code());
                viewHolder.ivStatus.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_copy")));
                viewHolder.ivStatus.setText("复制");
            }
        }

        // A new listener is attached on every bind, so a recycled row reports the position it
        // shows now and not the one it was built for.
        viewHolder.ivStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rvAdapterListener!=null){
                    rvAdapterListener.getMyGift(position);
                }
            }
        });
        return convertView;

    }

    public class ViewHolder{
        TextView item_tv_name;
        TextView item_tv_instr;
        TextView item_tv_term;
        TextView ivStatus;

        public ViewHolder(View view) {
            this.item_tv_name=(TextView)view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.item_tv_name"));
            this.item_tv_instr=(TextView)view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.item_tv_instr"));
            this.item_tv_term=(TextView)view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.item_tv_term"));
            this.ivStatus=(TextView) view.findViewById(MResource.getObjectIdByName(mActivity, "R.id.ivStatus"));
        }
    }

    /**
     * Callback for the status button; the position indexes the adapter's list.
     */
    public interface GetGift {
        void getMyGift(int position);
    }

    GetGift rvAdapterListener;
}
