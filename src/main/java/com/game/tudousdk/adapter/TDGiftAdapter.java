/*
 * Binds a list of NewGiftBean gift packs to row views, one row per bean, recycling rows through a
 * ViewHolder kept in each view's tag. BaseSimpleAdapter supplies mActivity and list and calls
 * simpleGetView for each position. Each row's status button and the row itself forward taps to a
 * GetGift listener given at construction, so the hosting screen does the claim, copy or detail
 * work. Layout, view ids, drawables and colours are all looked up by name through MResource rather
 * than by R constants.
 */
package com.game.tudousdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.tudousdk.bean.NewGiftBean;
import com.game.tudousdk.utils.MResource;

public class TDGiftAdapter extends BaseSimpleAdapter<NewGiftBean> {
    /**
     * Receives row taps; it may be null, in which case taps do nothing.
     */
    GetGift rvAdapterListener;

    public TDGiftAdapter(Activity activity, GetGift rvAdapterListener) {
        super(activity);
        this.rvAdapterListener=rvAdapterListener;
    }

    @Override
    public View simpleGetView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final int layoutId;
        // A fresh row inflates the layout and builds a holder once, while a recycled row reuses
        // the holder stored in its tag, so findViewById lookups happen only on inflation.
        if (null == convertView) {
            layoutId = MResource.getLayoutIdByName(mActivity, "yun_sdk_item_gift_bag_td");
            convertView = View.inflate(mActivity, layoutId, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewGiftBean bean = list.get(position);
        holder.item_tv_name.setText("" + bean.getName());
        holder.item_tv_instr.setText("" + bean.getContent());
        // Received picks the status button: 0 shows the claim label with the claimable count
        // appended when above 1 (a count of 3 reads 立即领取x3), 1 shows not completed, and 2 shows
        // claimed with the geted drawable.
        if (bean.getReceived() == 0) {
            holder.tv_Status.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_yj_gift_get")));
            if (bean.getReceive_cnt()>1){
                holder.tv_Status.setText("立即领取x" + bean.getReceive_cnt());
            }else {
                holder.tv_Status.setText("立即领取");
            }
        } else if (bean.getReceived() == 1) {
            holder.tv_Status.setText("未完成");
            holder.tv_Status.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_yj_gift_get")));
        } else if (bean.getReceived() == 2) {//已领取
            holder.tv_Status.setText("已领取");
            holder.tv_Status.setBackground(mActivity.getResources().getDrawable(MResource.getObjectIdByName(mActivity,"R.drawable.yun_sdk_yj_gift_geted")));
        }
        // These resets undo what the send_type branch below may have set on a recycled row: a
        // hidden button, time and term text, and the orange code colour.
        holder.tv_Status.setVisibility(View.VISIBLE);
        holder.item_tv_gettime.setText("");
        holder.item_tv_term.setText("");
        holder.item_tv_instr.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_66")));
        // Claim time, expiry and code are shown only when send_type is positive; substring(5,16)
        // keeps the 11 characters at indexes 5 to 15, so either string must be at least 16
        // characters long.
        if (bean.getSend_type() > 0) {//部分第三方 发放到游戏内唯一码
            if (!TextUtils.isEmpty(bean.getUpdated_at())) {
                holder.item_tv_gettime.setText("领取时间:" + bean.getUpdated_at().substring(5,16));
            }
            if (!TextUtils.isEmpty(bean.getValid_end())) {
                holder.item_tv_term.setText("有效期至:" + bean.getValid_end().substring(5,16));
            }
            // With a code, the button becomes a copy action and the description shows the code;
            // without one, the button is hidden and the text says the gift went straight into the
            // game.
            if (!TextUtils.isEmpty(bean.getCode())) {//发放了唯一码
                holder.tv_Status.setText("复制");
                holder.item_tv_instr.setText("礼包码:" + bean.getCode());
                holder.item_tv_instr.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_F05E1c")));
            } else {//游戏内查看
                holder.item_tv_instr.setTextColor(mActivity.getResources().getColor(MResource.getObjectIdByName(mActivity,"R.color.yun_sdk_66")));
                holder.tv_Status.setVisibility(View.GONE);
                holder.item_tv_instr.setText("已自动发放至游戏内,进入游戏内查看");
            }
        }

        // New listeners are set on every bind so they capture this call's position and bean, not
        // those the recycled row last showed.
        holder.tv_Status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rvAdapterListener != null) {
                    rvAdapterListener.getMyGift(position);
                }
            }
        });
        // The row opens details only for gifts without a code.
        holder.item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rvAdapterListener != null) {
                    if(TextUtils.isEmpty(bean.getCode())){
                        rvAdapterListener.GiftDetail(bean);
                    }

                }

            }
        });
        return convertView;
    }

    /**
     * Holds one row's views, found once per inflated row by resource name.
     */
    public class ViewHolder {
        TextView item_tv_name;
        TextView item_tv_instr;
        TextView item_tv_gettime;
        TextView item_tv_term;
        TextView tv_Status;
        LinearLayout item_rl;

        public ViewHolder(View convertView) {
            item_tv_name = convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.item_tv_name"));
            item_tv_instr = convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.item_tv_instr"));
            item_tv_gettime = convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.item_tv_gettime"));
            item_tv_term = convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.item_tv_term"));
            tv_Status = convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.tv_Status"));
            item_rl = convertView.findViewById(MResource.getObjectIdByName(mActivity,"R.id.item_rl"));
        }
    }

    /**
     * Callbacks the hosting screen implements: getMyGift gets the tapped row's position, and
     * GiftDetail gets the bean itself.
     */
    public interface GetGift {
        void getMyGift(int position);
        void GiftDetail(NewGiftBean bean);
    }
}
