/*
 * Feeds contestant entries (CompetitionZiNode) to an AdapterView for either HomeActivity, given a
 * screen name, or ContestantFrament. Each row shows full name, nickname, vote count and a head
 * image whose height comes from a screen width. With a logged-in user, tapping the vote text asks
 * the host for its vote popup; without one, it opens LoginActivity with type 8. Tapping the row
 * opens PersonalMainPageActivity with type 1 and the entry. On the home screen only the first six
 * entries are listed.
 */
package com.renvovia.jxzx.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.R;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.activity.mine.PersonalMainPageActivity;
import com.renvovia.jxzx.frament.ContestantFrament;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class CompetitionAdapter extends BaseAdapter {
    private List<CompetitionZiNode> mList = new ArrayList<>();
    /**
     * Only one host reference is set. The vote click picks a host by strName, not by which field
     * is set: "home" calls mactivity and any other name calls mframent.
     */
    HomeActivity mactivity;
    ContestantFrament mframent;
    String strName="";
    public CompetitionAdapter(HomeActivity mParent,String activityname) {
        mactivity = mParent;
        strName=activityname;
    }
    public CompetitionAdapter(ContestantFrament mParent) {
        mframent = mParent;
    }

    public List<CompetitionZiNode> getmList() {
        return mList;
    }

    /**
     * Keeps the caller's list object itself, so later AddListInfos and RemoveAll change that same
     * list.
     */
    public void setmList(List<CompetitionZiNode> mList) {
        this.mList = mList;
    }

    public void AddListInfos(List<CompetitionZiNode> listNodes) {
        mList.addAll(listNodes);
    }

    @Override
    public int getCount() {
        // With strName "home" a list of 8 gives 6 and a list of 3 gives 3. Otherwise the full size
        // is used, and a null list gives 0.
        int count = 0;
        if("home".equals(strName)) {
            if(mList!=null){
                if(mList.size()>6) {
                    count = 6;
                }else if(mList!=null){
                    count =mList.size();
                }
            }
        }
        else {
            count = mList==null?0:mList.size();
        }
        return count;
    }

    @Override
    public CompetitionZiNode getItem(int position) {
        // Positions come from getCount, so on the home screen only the first six entries are read.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the current list in place, which after setmList is the caller's own list.
     */
    public void RemoveAll() {
        mList.clear();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final HolderView holderView;
        if (true) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_masteritem, null);
            holderView.headIv = (ImageView) convertView.findViewById(R.id.headIv);
            holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holderView.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holderView.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holderView.tv_vote = (TextView) convertView.findViewById(R.id.tv_vote);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final CompetitionZiNode mBean = getItem(position);
        holderView.tv_name.setText(mBean.getFullname());
        holderView.tv_nickname.setText(mBean.getNickname());
        // The vote count is shown with a unit character appended.
        holderView.tv_number.setText(mBean.getNumber()+"票");
        int miwidth=0;
        // Uses ContestantFrament's static width when positive, otherwise HomeActivity's, even if
        // that is zero.
        if(ContestantFrament.widthReal>0){
            miwidth=ContestantFrament.widthReal;
        }
        else{
            miwidth=HomeActivity.widthReal;
        }
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) holderView.headIv.getLayoutParams();
        // Height is a third of the width minus a margin, scaled by 254/230. For example, width 720
        // and margin 32 give 688/3 ≈ 229.33, then 229.33*254/230 ≈ 253.3, cast to 253 px.
        linearParams.height = (int) ((miwidth-parent.getContext().getResources().getDimension(R.dimen.picdetail_marginshiliu))/3*254.0f/230.0f);
        holderView.headIv.setLayoutParams(linearParams);
       if(Utility.isShowString(mBean.getHead()))
            AsyncImageLoader.getInstance().displayHeadFangImage(mBean.getHead(), holderView.headIv);
        else{
           AsyncImageLoader.getInstance().displayHeadFangImage("",holderView.headIv);
        }
        holderView.tv_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login is checked at tap time rather than when the row is bound.
                LogionUserNode userNode= JXZXApplication.getInstance().getUserNode();
                if(userNode!=null) {
                    if("home".equals(strName)){
                        mactivity.showVotepop(mBean);
                    }else{
                        mframent.showVotepop(mBean);
                    }
                }
                else{
                    Intent intent = new Intent(parent.getContext(), LoginActivity.class);
                    intent.putExtra("type",8);
                    parent.getContext().startActivity(intent);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(parent.getContext(), PersonalMainPageActivity.class);
                // Type 1 with the entry under "competitionZiNode"; AmbassadorAdapter sends the
                // same key with type 2.
                intent.putExtra("type",1);
                Bundle bundle=new Bundle();
                bundle.putSerializable("competitionZiNode", mBean);
                intent.putExtras(bundle);
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Caches the row's subviews and is stored as the row's tag.
     */
    class HolderView {
        public ImageView headIv;
        public TextView tv_name;
        public TextView tv_nickname;
        public TextView tv_number;
        public TextView tv_vote;
    }


}
