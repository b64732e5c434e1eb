/*
 * Feeds contestant entries (CompetitionZiNode) to an AdapterView. Each entry gets a row showing
 * full name, nickname, flower count and a head image whose height is derived from a screen width.
 * One of three hosts builds it: AmbassadorActivity, HomeActivity with a screen name, or
 * AmbassadorSearchResultFrament. Whichever host reference is set receives the send-flower popup
 * request for the tapped entry. Without a logged-in user, that tap opens LoginActivity instead,
 * while tapping the row itself opens PersonalMainPageActivity with the entry. Callers fill the
 * list with setmList or AddListInfos and empty it with RemoveAll.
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
import com.renvovia.jxzx.activity.AmbassadorActivity;
import com.renvovia.jxzx.activity.HomeActivity;
import com.renvovia.jxzx.activity.logion.LoginActivity;
import com.renvovia.jxzx.activity.mine.PersonalMainPageActivity;
import com.renvovia.jxzx.frament.AmbassadorSearchResultFrament;
import com.renvovia.jxzx.node.CompetitionZiNode;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class AmbassadorAdapter extends BaseAdapter {
    private List<CompetitionZiNode> mList = new ArrayList<>();
    /**
     * Only the reference passed to the constructor that was used is set, and the send-flower click
     * tries them in this order: activity, home activity, then fragment.
     */
    AmbassadorActivity mactivity;
    HomeActivity mhomeactivity;
    AmbassadorSearchResultFrament mFrament;
    /**
     * Set only by the HomeActivity constructor; the value "home" caps getCount at six rows.
     */
    String strName="";
    public AmbassadorAdapter(AmbassadorActivity mParent) {
        mactivity = mParent;
    }
    public AmbassadorAdapter(HomeActivity mParent,String activityname) {
        mhomeactivity = mParent;
        strName=activityname;
    }
    public AmbassadorAdapter(AmbassadorSearchResultFrament mParent) {
        mFrament = mParent;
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

    /**
     * Appends to whatever list is current and does not notify observers, so the caller refreshes
     * the view.
     */
    public void AddListInfos(List<CompetitionZiNode> listNodes) {
        mList.addAll(listNodes);
    }

    @Override
    public int getCount() {
        // On the home screen the count is capped at six: a list of 10 gives 6 and a list of 4
        // gives 4. Elsewhere it is the full size, and a null list gives 0 either way.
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
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void RemoveAll() {
        mList.clear();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final HolderView holderView;
        if (true) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ambassadoritem, null);
            holderView.headIv = (ImageView) convertView.findViewById(R.id.headIv);
            holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holderView.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holderView.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holderView.tv_sendflower = (TextView) convertView.findViewById(R.id.tv_sendflower);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Final so both click listeners below capture this row's entry.
        final CompetitionZiNode mBean = getItem(position);
        holderView.tv_name.setText(mBean.getFullname());
        holderView.tv_nickname.setText(mBean.getNickname());
        // The count is shown with a unit character appended.
        holderView.tv_number.setText(mBean.getNumber()+"朵");
        // Takes the first positive static screen width among AmbassadorActivity and
        // AmbassadorSearchResultFrament, falling back to HomeActivity's value even when that is
        // zero.
        int miwidth=0;
        if(AmbassadorActivity.widthReal>0){
            miwidth=AmbassadorActivity.widthReal;
        }
        else if(AmbassadorSearchResultFrament.widthReal>0){
            miwidth=AmbassadorSearchResultFrament.widthReal;
        }
        else{
            miwidth=HomeActivity.widthReal;
        }
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) holderView.headIv.getLayoutParams();
        // Height is a third of the width minus a margin dimension, scaled by 254/230. For example,
        // width 1080 and margin 48 give 1032/3 = 344, then 344*254/230 ≈ 379.9, cast to 379 px.
        linearParams.height = (int) ((miwidth-parent.getContext().getResources().getDimension(R.dimen.picdetail_marginshiliu))/3*254.0f/230.0f);
        holderView.headIv.setLayoutParams(linearParams);
        if(Utility.isShowString(mBean.getHead())) {
            AsyncImageLoader.getInstance().displayHeadFangImage(mBean.getHead(), holderView.headIv);
        }else{
            AsyncImageLoader.getInstance().displayHeadFangImage("", holderView.headIv);
        }
        holderView.tv_sendflower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at tap time, so signing in after the list is shown takes effect
                // without a rebind.
                LogionUserNode userNode= JXZXApplication.getInstance().getUserNode();
                if(userNode!=null) {

                    if(mactivity!=null){
                        mactivity.showPophttp(mBean);
                    }
                    else if(mhomeactivity!=null){
                        mhomeactivity.showPophttp(mBean);
                    }
                    else{
                        // Reached when neither activity reference is set, that is, when the
                        // fragment constructor was used.
                        mFrament.showPophttp(mBean);
                    }
                }
                else{
                    Intent intent = new Intent(parent.getContext(), LoginActivity.class);
                    // After this tap the popup is not shown; the user lands on the login screen
                    // with type 8.
                    intent.putExtra("type",8);
                    parent.getContext().startActivity(intent);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(parent.getContext(), PersonalMainPageActivity.class);
                // Passes type 2 and the serialized entry under "competitionZiNode";
                // CompetitionAdapter uses the same key with type 1.
                intent.putExtra("type",2);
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
        public TextView tv_sendflower;
    }



}
