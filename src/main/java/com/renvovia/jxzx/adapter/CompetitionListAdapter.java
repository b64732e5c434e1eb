/*
 * Shows a ranked list of competition entries in a ListView, with one row per CompetitionZiNode in
 * list order. Each row shows a rank number, a badge for the first three places, the entrant's
 * names, an avatar and a vote count. The owning activity fills the list through setmList or
 * AddListInfos and then calls notifyDataSetChanged, and getView reads the list by position. The
 * vote button checks the application's logged-in user: with one, it hands the entry to the
 * activity's vote popup, and without one it opens the login screen. Tapping the avatar opens the
 * entrant's personal page.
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
import com.renvovia.jxzx.activity.CompetitionVoteListActivity;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.activity.mine.PersonalMainPageActivity;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.view.RoundImageViewBian;

import java.util.ArrayList;
import java.util.List;

public class CompetitionListAdapter extends BaseAdapter {
    /**
     * The index in this list is shown as the rank, so the list's order is the displayed ranking.
     */
    private List<CompetitionZiNode> mList = new ArrayList<CompetitionZiNode>();
    /**
     * The owning screen, used only to open the vote popup for a tapped entry.
     */
    CompetitionVoteListActivity mParent;

    public CompetitionListAdapter(CompetitionVoteListActivity parent) {
        mParent = parent;
    }

    public List<CompetitionZiNode> getmList() {
        return mList;
    }

    public void setmList(List<CompetitionZiNode> mList) {
        // Keeps the caller's list itself rather than a copy, so later changes made on either side
        // are shared; a null list makes getCount return 0.
        this.mList = mList;
    }

    /**
     * Appends a further page of entries without redrawing, so notifyDataSetChanged must be called
     * on this adapter afterwards.
     */
    public void AddListInfos(List<CompetitionZiNode> listNodes) {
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
        // Ids are plain positions, so an entry's id changes when entries before it are added or
        // removed.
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
            // Every call inflates a fresh adapter_competitionlist row and stores its child views
            // in a holder attached as the row's tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_competitionlist, null);
            holderView.headIv = (RoundImageViewBian) convertView.findViewById(R.id.headIv);
            holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holderView.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holderView.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holderView.tv_vote = (TextView) convertView.findViewById(R.id.tv_vote);
            holderView.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            holderView.iv_levelpic = (ImageView) convertView.findViewById(R.id.iv_levelpic);
            convertView.setTag(holderView);
        }
        else {
            holderView = (HolderView) convertView.getTag();
        }

        // Positions 0, 1 and 2 get the first, second and third badge drawables; every later row
        // hides the badge with GONE, so it takes no space.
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

        // Final so that the click listeners below keep this row's own entry.
        final CompetitionZiNode mBean = getItem(position);
        holderView.tv_name.setText(mBean.getFullname());
        holderView.tv_nickname.setText(mBean.getNickname());
        // Shows the vote count followed by the vote unit 票; for example, 12 becomes "12票".
        holderView.tv_number.setText(mBean.getNumber()+"票");
        // Evaluated left to right, so the int sum is computed first: position 0 shows "1", not
        // "01".
        holderView.tv_level.setText(position + 1 + "");
        // The avatar path is loaded only when Utility.isShowString accepts it; otherwise the
        // loader still receives this view, with an empty string.
        if (Utility.isShowString(mBean.getHead())) {
            AsyncImageLoader.getInstance().displayHeadImage(mBean.getHead(), holderView.headIv);
        }
        else {
            AsyncImageLoader.getInstance().displayHeadImage("", holderView.headIv);
        }
        
      //投票
        holderView.tv_vote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login state is read when the button is clicked, not when the row was built.
                LogionUserNode userNode = JXZXApplication.getInstance().getUserNode();
                if (null != userNode) {
                    // Logged in: the activity shows its vote popup for this row's entry.
                    mParent.showVotepop(mBean);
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
                // Opens the entrant's personal page with type 1 and the whole entry serialized
                // under the key competitionZiNode.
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
     * Caches a row's child views so that each one is found once per inflated row.
     */
    class HolderView {
        public RoundImageViewBian headIv;
        public TextView tv_name, tv_nickname, tv_number, tv_vote, tv_level;
        public ImageView iv_levelpic;
    }
}
