/*
 * Shows a flower ranking of competition entries in a ListView, with one row per CompetitionZiNode
 * in list order. Each row shows a rank, a badge for the top three places, the entrant's names, an
 * avatar and a flower count. When a logged-in user taps the send-flower button, the
 * FlowerListActivity passed in receives the entry through showPophttp; without a logged-in user,
 * the login screen opens instead. Tapping the avatar opens the personal page with type 2. After
 * setmList, AddListInfos or RemoveAll, the caller must call notifyDataSetChanged.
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

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.FlowerListActivity;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.activity.mine.PersonalMainPageActivity;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.view.RoundImageViewBian;

import java.util.ArrayList;
import java.util.List;

public class FlowerListAdapter extends BaseAdapter {
    /**
     * List order is the ranking: the row at index i is shown as rank i + 1.
     */
    private List<CompetitionZiNode> mList = new ArrayList<CompetitionZiNode>();

    /**
     * The owning screen, which is handed the tapped entry to send flowers to.
     */
    FlowerListActivity mActivity;

    public FlowerListAdapter(FlowerListActivity parent) {
        mActivity = parent;
    }

    public List<CompetitionZiNode> getmList() {
        return mList;
    }

    public void setmList(List<CompetitionZiNode> mList) {
        // Keeps the caller's list itself rather than a copy; a null list makes getCount return 0.
        this.mList = mList;
    }

    public void AddListInfos(List<CompetitionZiNode> listNodes) {
        // Appends entries without redrawing, so notifyDataSetChanged must follow.
        mList.addAll(listNodes);
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public CompetitionZiNode getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across changes to the list.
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
            // Every call inflates a fresh adapter_flowerlist row and tags it with a new holder.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flowerlist, null);
            holderView.headIv = (RoundImageViewBian) convertView.findViewById(R.id.headIv);
            holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holderView.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holderView.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holderView.tv_sendflower = (TextView) convertView.findViewById(R.id.tv_sendflower);
            holderView.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            holderView.iv_levelpic = (ImageView) convertView.findViewById(R.id.iv_levelpic);
            convertView.setTag(holderView);
        }
        else {
            holderView = (HolderView) convertView.getTag();
        }

        // Final so that both click listeners below act on this row's entry.
        final CompetitionZiNode mBean = getItem(position);

        // Rows 0, 1 and 2 get the first, second and third badges; later rows hide the badge with
        // GONE.
        switch (position) {
        case 0:
            holderView.iv_levelpic.setVisibility(View.VISIBLE);
            holderView.iv_levelpic.setImageResource(R.drawable.first);
            break;
        case 1:
            holderView.iv_levelpic.setVisibility(View.VISIBLE);
            holderView.iv_levelpic.setImageResource(R.drawable.second);
            break;
        case 2:
            holderView.iv_levelpic.setVisibility(View.VISIBLE);
            holderView.iv_levelpic.setImageResource(R.drawable.thrid);
            break;
        default:
            holderView.iv_levelpic.setVisibility(View.GONE);
            break;
        }

        holderView.tv_name.setText(mBean.getFullname());
        holderView.tv_nickname.setText(mBean.getNickname());
        // Shows the flower count followed by the unit 朵; for example, 5 becomes "5朵".
        holderView.tv_number.setText(mBean.getNumber() + "朵");
        // The int addition happens before the string concatenation, so position 2 shows "3".
        holderView.tv_level.setText(position + 1 + "");
        // The avatar path is loaded only when Utility.isShowString accepts it; otherwise the
        // loader is given an empty string.
        if (Utility.isShowString(mBean.getHead())) {
            AsyncImageLoader.getInstance().displayHeadImage(mBean.getHead(), holderView.headIv);
        }
        else {
            AsyncImageLoader.getInstance().displayHeadImage("", holderView.headIv);
        }

        // 送花
        holderView.tv_sendflower.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login state is checked when the button is tapped.
                LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
                if (null != userNode) {
                    // Logged in: the activity opens its send-flower popup for this entry.
                    mActivity.showPophttp(mBean);
                }
                else {
                    Intent intent = new Intent(parent.getContext(), LoginActivity.class);
                    // Not logged in: the login screen is started with the extra type set to 8.
                    intent.putExtra("type", 8);
                    parent.getContext().startActivity(intent);
                }
            }
        });
        holderView.headIv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(parent.getContext(), PersonalMainPageActivity.class);
                // Opens the personal page with type 2, unlike the competition lists, and passes
                // the entry serialized under the key competitionZiNode.
                intent.putExtra("type", 2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("competitionZiNode", mBean);
                intent.putExtras(bundle);
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views, including the send-flower button.
     */
    class HolderView {
        public RoundImageViewBian headIv;
        public TextView tv_name, tv_nickname, tv_number, tv_sendflower, tv_level;
        public ImageView iv_levelpic;
    }
}
