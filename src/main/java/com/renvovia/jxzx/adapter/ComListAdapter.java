/*
 * Shows the comments of a CommentFrament, one row each with avatar, nickname, formatted time, text
 * and a like icon that reflects the comment's zan status. Tapping the icon sends a like through
 * requestPost when the status is 0, and a cancel through requestDetele otherwise. A successful
 * reply updates both the comment node in the list and the tapped row's icon. The node therefore
 * keeps the liked state, and the flower id a later cancel needs, across rebinds. A failed request,
 * or a cancel the server rejects, shows a toast.
 */
package com.renvovia.jxzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovia.jxzx.R;
import com.renvovia.jxzx.frament.CommentFrament;
import com.renvovia.jxzx.node.ComZiNode;
import com.renvovia.jxzx.node.ZanNode;
import com.renvovia.jxzx.util.AsyncImageLoader;
import com.renvovia.jxzx.util.Constants;
import com.renvovia.jxzx.util.DateUtil;
import com.renvovia.jxzx.util.ParseJson;
import com.renvovia.jxzx.util.ToastUtil;
import com.renvovia.jxzx.util.Utility;
import com.renvovia.jxzx.util.http.HttpCallBack;
import com.renvovia.jxzx.util.http.HttpManager;
import com.renvovia.jxzx.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComListAdapter extends BaseAdapter {
    private List<ComZiNode> mList = new ArrayList<>();
    CommentFrament mFrament;
    private Context mContext;


    public ComListAdapter(CommentFrament mParent) {
        mFrament = mParent;
    }

    public Context getContext() {
        return mContext;
    }

    public List<ComZiNode> getmList() {
        return mList;
    }

    /**
     * Keeps the caller's list object itself, so AddListInfos and RemoveAll later change that same
     * list.
     */
    public void setmList(List<ComZiNode> mList) {
        this.mList = mList;
    }

    public void AddListInfos(List<ComZiNode> listNodes) {
        mList.addAll(listNodes);
    }

    @Override
    public int getCount() {
        // A null list is reported as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ComZiNode getItem(int position) {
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comlist, null);
            holderView.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holderView.tv_commentpeoname = (TextView) convertView.findViewById(R.id.tv_commentpeoname);
            holderView.tv_commenttime = (TextView) convertView.findViewById(R.id.tv_commenttime);
            holderView.tv_commentcontent = (TextView) convertView.findViewById(R.id.tv_commentcontent);
            holderView.iv_zan=(ImageView)convertView.findViewById(R.id.iv_zan);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Final so the like listener and the request callbacks update this exact node.
        final ComZiNode mBean = getItem(position);
        holderView.tv_commentpeoname.setText(mBean.getNickname());
        try {
            // The creation time is stored as a numeric string and is parsed to a long before
            // DateUtil formats it.
            holderView.tv_commenttime.setText(DateUtil.getDate(parent.getContext(), Long.parseLong(mBean.getCtime())));
        } catch (NumberFormatException e) {
            // A null, empty or non-numeric ctime leaves the time blank.
        }
        holderView.tv_commentcontent.setText(mBean.getContents());
        if(Utility.isShowString(mBean.getAvatar())) {
            AsyncImageLoader.getInstance().displayHeadImage(mBean.getAvatar(), holderView.iv_head);
        }else{
            AsyncImageLoader.getInstance().displayHeadImage("",holderView.iv_head);
        }
        // Status 0 shows the outline icon. Any other value, not only 1, shows the filled icon.
        switch (mBean.getZanStatus()) {
            case 0:
                holderView.iv_zan.setImageResource(R.drawable.zan);
                break;
            default:
                holderView.iv_zan.setImageResource(R.drawable.zanfill);
                break;
        }

        holderView.iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read at tap time, so a reply that changed the node since binding
                // makes the next tap send the opposite request.
                switch (mBean.getZanStatus()) {
                    case 0:
                        HttpZan(mBean,holderView);
                        break;
                    default:
                        HttpCancelZan(mBean,holderView);
                        break;
                }
            }
        });

        return convertView;
    }

    protected void HttpCancelZan(final ComZiNode mBean, final HolderView holderView) {
        Map<String, Object> params = new HashMap<>();
        // A cancel needs both the comment id and the flower id; HttpZan stores the flower id on
        // the node after a successful like.
        String strUrl= Constants.getGetCancelZanURL(mBean.getComment_id(),mBean.getFlower_id());

        // The params map is empty; both ids travel in the URL.
        HttpManager.getInstance().requestDetele(strUrl, params, "取消中...", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(mContext, "失败!");
            }

            @Override
            public void onRequestEnd(String buf) {
                // A null reply leaves the node and icon unchanged and shows no toast.
                if (buf != null) {
                    // Only a reply that parseReqSuccess accepts flips the node to 0 and the icon
                    // to outline. Otherwise the message in ParseJson's static description field is
                    // shown.
                    if (ParseJson.parseReqSuccess(buf)) {
                        mBean.setZanStatus(0);
                        holderView.iv_zan.setImageResource(R.drawable.zan);
                    } else {
                        ToastUtil.makeText(mContext, ParseJson.description);
                    }
                }

            }


        });
    }

    protected void HttpZan(final ComZiNode mBean, final HolderView holderView) {
        Map<String, Object> params = new HashMap<>();
        // A like only needs the comment id in its URL.
        String strUrl= Constants.getGetZanURL(mBean.getComment_id());

        HttpManager.getInstance().requestPost(strUrl, params, "点赞中...", new HttpCallBack() {
            @Override
            public void onRequestFailed() {
                ToastUtil.makeText(mContext, "失败!");
            }

            @Override
            public void onRequestEnd(String buf) {
                if (buf != null) {
                    // Success here means parseZanNode returned a node, not a parseReqSuccess
                    // check. A null node leaves the state unchanged with no toast.
                    ZanNode mnode = ParseJson.parseZanNode(buf);
                    if (mnode != null) {
                        mBean.setZanStatus(1);
                        // Stored so that a later cancel on this comment can build its URL.
                        mBean.setFlower_id(mnode.getFlower_id());
                        holderView.iv_zan.setImageResource(R.drawable.zanfill);
                    }
                }

            }
        },mContext);
    }

   /**
    * Caches the row's subviews and is stored as the row's tag.
    */
   class HolderView {
        public CircleImageView iv_head;
        public TextView tv_commentpeoname;
        public TextView tv_commenttime;
        public TextView tv_commentcontent;
       ImageView iv_zan;
    }
}
