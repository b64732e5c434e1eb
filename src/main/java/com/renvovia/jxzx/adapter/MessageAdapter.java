/*
 * Lists messages in a ListView, with one row per MessageNode, showing a title, a formatted time,
 * an unread dot and a category icon. Category 1 rows show the notice icon and the summary; all
 * other categories show the news icon and hide the summary. Tapping a row opens
 * MessageDetailsActivity with the whole node. The MessageActivity passed in serves only as the
 * context for date formatting, and callers must call notifyDataSetChanged after changing the list.
 */
package com.renvovia.jxzx.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.home.MessageActivity;
import com.renvovia.jxzx.activity.home.MessageDetailsActivity;
import com.renvovia.jxzx.node.MessageNode;
import com.renvovia.jxzx.util.DateUtil;
import com.renvovia.jxzx.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<MessageNode> mList = new ArrayList<MessageNode>();
    /**
     * Used only as the context handed to DateUtil.getDate.
     */
    MessageActivity mactivity;

    public MessageAdapter(MessageActivity activity) {
        mactivity = activity;
    }

    public List<MessageNode> getmList() {
        return mList;
    }

    public void setmList(List<MessageNode> mList) {
        // Stores the caller's list itself rather than a copy; a null list makes getCount return 0.
        this.mList = mList;
    }

    public void AddListInfos(List<MessageNode> listNodes) {
        // Appends messages without redrawing, so notifyDataSetChanged must follow.
        mList.addAll(listNodes);
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public MessageNode getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and shift when messages are added or removed.
        return position;
    }

    public void RemoveAll() {
        mList.clear();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        HolderView holderView = null;
        if (null == holderView) {
            holderView = new HolderView();
            // Every call inflates a fresh adapter_messageitem row and tags it with a new holder.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_messageitem, null);
            holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holderView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holderView.tv_conyent = (TextView) convertView.findViewById(R.id.tv_conyent);
            holderView.iv_messisread = (CircleImageView) convertView.findViewById(R.id.iv_messisread);
            holderView.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holderView);
        }
        else {
            holderView = (HolderView) convertView.getTag();
        }

        // Final so that the row's click listener opens this exact message.
        final MessageNode mBean = getItem(position);

        holderView.tv_name.setText(mBean.getTitle());
        // The time is a numeric string: null, an empty string or the literal text "null" leave the
        // time view as inflated, and any other non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        if (null == mBean.getTime() || "".equals(mBean.getTime()) || "null".equals(mBean.getTime())) {
        }
        else {
            holderView.tv_time.setText(DateUtil.getDate(mactivity, Long.parseLong(mBean.getTime())));
        }
        holderView.tv_conyent.setText(mBean.getSummary());
        // The dot is shown only for messages not yet read.
        if (mBean.isIs_read()) {
            holderView.iv_messisread.setVisibility(View.GONE);
        }
        else {
            holderView.iv_messisread.setVisibility(View.VISIBLE);
        }
        // Category 1 shows the notice icon together with its summary; any other value, such as 0
        // or 2, shows the news icon and hides the summary.
        switch (mBean.getCategory()) {
        case 1:
            holderView.iv_image.setImageResource(R.drawable.message_notice);
            holderView.tv_conyent.setVisibility(View.VISIBLE);
            break;
        default:
            holderView.iv_image.setImageResource(R.drawable.message_news);
            holderView.tv_conyent.setVisibility(View.GONE);
            break;
        }

        // The whole row is clickable, not just the title.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(parent.getContext(), MessageDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The whole node is serialized under the key messageItemNode for the detail
                // screen.
                bundle.putSerializable("messageItemNode", mBean);
                intent.putExtras(bundle);
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    class HolderView {
        public ImageView iv_image;
        public CircleImageView iv_messisread;
        public TextView tv_name, tv_time, tv_conyent;
    }
}
