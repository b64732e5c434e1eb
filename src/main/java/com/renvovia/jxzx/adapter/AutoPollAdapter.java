/*
 * Supplies judge cards (JudgesNode) to a RecyclerView as an endless strip. The item count is
 * Integer.MAX_VALUE, and getItem wraps every position back into the judge list. Each card shows
 * the judge's name and avatar in a circular image and is sized to a quarter of the home screen
 * width minus a margin. Clicks go to an optional OnItemClickListener with the raw position.
 */
package com.renvovia.jxzx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.node.JudgesNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Utility;

import java.util.List;

public class AutoPollAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public OnItemClickListener mOnItemClickListener;

    /**
     * Held by reference, not copied, so changes the caller makes to the list show up on the next
     * bind.
     */
    private final List<JudgesNode> mData;
    private final Context mContext;

    public AutoPollAdapter(Context context, List<JudgesNode> list) {
        mContext = context;
        mData = list;
    }

    /**
     * 设置item点击事件监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public JudgesNode getItem(int position) {
        // Wraps by modulo, so with 5 judges position 12 gives judge 2. An empty list would divide
        // by zero, which onBindViewHolder avoids by checking the size first.
        return mData.get(position % mData.size());
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activityitem_judges, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // Position i shows judge i % mData.size(), so the strip starts over past the last judge.
        if (mData.size() > 0) {
            JudgesNode mBean = getItem(position);
            if (mBean != null) {
                holder.tv_name.setText(mBean.getFullname());
                if (Utility.isShowString(mBean.getAvatar())) {
                    AsyncImageLoader.getInstance().displayHeadBigImage(mBean.getAvatar(), holder.cfindimage);
                } else {
                    AsyncImageLoader.getInstance().displayHeadBigImage("", holder.cfindimage);
                }
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.ll_bujuhw.getLayoutParams();
                // Width is a quarter of widthReal minus a margin, and height keeps a 210:163
                // ratio. For example, width 1080 and margin 160 give a width of 230 and a height
                // of 230*210/163 ≈ 296.
                linearParams.width = (int) ((HomeActivity.widthReal - this.mContext.getResources().getDimension(R.dimen.picdetail_marginwushiwu)) / 4.0f);
                linearParams.height = (int) ((HomeActivity.widthReal - this.mContext.getResources().getDimension(R.dimen.picdetail_marginwushiwu)) / 4.0f * 210.0f / 163.0f);
                holder.ll_bujuhw.setLayoutParams(linearParams);
            }
            //判断是否设置了监听器
            if (mOnItemClickListener != null) {
                //为ItemView设置监听器
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the raw adapter position; getItem maps it to a judge.
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });

            }
        }

    }

    @Override
    public int getItemCount() {
        // 返回0表示没有Item项，在RecyclerView的getItemCount方法中，我们使用无限循环列表，传取出一个最大值
        return Integer.MAX_VALUE;
    }

    /**
     * 自定义的item点击监听器的接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }
}
