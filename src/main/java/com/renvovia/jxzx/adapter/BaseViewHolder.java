/*
 * Holds the circular avatar, name text and sizing layout of one judge card, looked up once when
 * the card is created so AutoPollAdapter binds without repeated lookups; the item view is also
 * tagged with this holder.
 */
package com.renvovia.jxzx.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.view.CircleImageView;

class BaseViewHolder extends RecyclerView.ViewHolder {
    CircleImageView cfindimage;
    TextView tv_name;
    LinearLayout ll_bujuhw;
    public BaseViewHolder(View itemView) {
        super(itemView);
        cfindimage = (CircleImageView) itemView.findViewById(R.id.cfindimage);
        tv_name=(TextView) itemView.findViewById(R.id.tv_name);
        ll_bujuhw=(LinearLayout)itemView.findViewById(R.id.ll_bujuhw);
        itemView.setTag(this);
    }
}
