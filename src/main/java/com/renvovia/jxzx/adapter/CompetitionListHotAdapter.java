/*
 * Shows a read-only ranked list of competition entries in a ListView, with one row per
 * CompetitionZiNode in list order. Each row shows a rank, a badge for the top three places, the
 * entrant's names, an avatar and a plain count. The only action is tapping the avatar, which opens
 * the entrant's personal page. Callers fill the list with setmList or AddListInfos and then call
 * notifyDataSetChanged, because neither method redraws the list.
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
import com.renvovia.jxzx.activity.mine.PersonalMainPageActivity;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.view.RoundImageViewBian;

import java.util.ArrayList;
import java.util.List;

public class CompetitionListHotAdapter extends BaseAdapter {
    /**
     * The rank shown in each row is its index in this list plus one.
     */
    private List<CompetitionZiNode> mList = new ArrayList<CompetitionZiNode>();

    public List<CompetitionZiNode> getmList() {
        return mList;
    }

    public void setmList(List<CompetitionZiNode> mList) {
        // Stores the given list itself, not a copy; a null list makes getCount return 0.
        this.mList = mList;
    }

    public void AddListInfos(List<CompetitionZiNode> listNodes) {
        // Appends entries without redrawing, so a call to notifyDataSetChanged must follow.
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
        // Ids are plain positions and shift when the list changes.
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
            // Every call inflates a fresh adapter_competitionhotlist row and attaches its holder
            // as the row's tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_competitionhotlist, null);
            holderView.headIv = (RoundImageViewBian) convertView.findViewById(R.id.headIv);
            holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holderView.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holderView.tv_number = (TextView) convertView.findViewById(R.id.tv_number);

            holderView.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            holderView.iv_levelpic = (ImageView) convertView.findViewById(R.id.iv_levelpic);
            convertView.setTag(holderView);
        }
        else {
            holderView = (HolderView) convertView.getTag();
        }

        // Positions 0 to 2 show the first, second and third badges; all other rows remove the
        // badge with GONE.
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

        // Final so that the avatar listener keeps this row's entry.
        final CompetitionZiNode mBean = getItem(position);
        holderView.tv_name.setText(mBean.getFullname());
        holderView.tv_nickname.setText(mBean.getNickname());
        // Shows the count with no unit; for example, 12 shows "12".
        holderView.tv_number.setText(mBean.getNumber()+"");
        // The int sum is computed before the string concatenation, so position 0 shows "1".
        holderView.tv_level.setText(position + 1 + "");
        // The avatar path is loaded only when Utility.isShowString accepts it; otherwise the
        // loader is given an empty string for this view.
        if (Utility.isShowString(mBean.getHead())) {
            AsyncImageLoader.getInstance().displayHeadImage(mBean.getHead(), holderView.headIv);
        }
        else {
            AsyncImageLoader.getInstance().displayHeadImage("", holderView.headIv);
        }
        holderView.headIv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), PersonalMainPageActivity.class);
                // Opens the personal page with type 1 and the entry serialized under the key
                // competitionZiNode.
                intent.putExtra("type", 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("competitionZiNode", mBean);
                intent.putExtras(bundle);
                parent.getContext().startActivity(intent);
            }
        });
        
        return convertView;
    }

    /**
     * Holds the row's views; unlike the vote list, it has no vote button.
     */
    class HolderView {
        public RoundImageViewBian headIv;
        public TextView tv_name, tv_nickname, tv_number, tv_level;
        public ImageView iv_levelpic;
    }
}
