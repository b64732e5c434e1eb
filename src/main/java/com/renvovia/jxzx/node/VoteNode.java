/*
 * Parses one page of vote records into VoteZiNode entries carrying avatar, nickname, count and
 * ctime, and stores the total count. VoteJson fills totalcnt and lists, and IsEnd then compares
 * the page with the fixed page size of 15 to tell the caller whether paging should stop.
 */
package com.renvovia.jxzx.node;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteNode {


    private static final int PAGE_SIZE = 15;
    public List<VoteZiNode> lists = new LinkedList<VoteZiNode>();

    public int totalcnt = 0;

    /**
     * True unless exactly 15 entries were parsed: 15 gives false, and 0 to 14 give true.
     */
    public boolean IsEnd() {
        return lists.size() != PAGE_SIZE;
    }


    /**
     * Returns true whenever nothing throws, including for a non-zero result that parses nothing;
     * returns false after any exception, with lists holding whatever was added before it.
     */
    public boolean VoteJson(String strData) {

        boolean mRet = false;

        try {
            final JSONObject JsonRoot = new JSONObject(strData);

            final int iRet = JsonRoot.getInt("result");
            if (iRet == 0) {

                final String dataString = JsonRoot.getString("data");
                if (dataString != null) {

                    final JSONObject jsonData = new JSONObject(dataString);

                    if (jsonData.has("total")) {
                        totalcnt = jsonData.getInt("total");
                    }
                    if (jsonData.has("votes")) {

                        if (jsonData.getString("votes") != null) {

                            final JSONArray listArray = jsonData.getJSONArray("votes");
                            final int iLen = listArray.length();
                            // Cleared only when votes is present, so a reply without it leaves the
                            // previous page in lists.
                            lists.clear();

                            for (int i = 0; i < iLen; i++) {
                                final JSONObject mClasss = listArray.getJSONObject(i);
                                final VoteZiNode node = new VoteZiNode();

                                if (mClasss.has("avatar")) {
                                    node.setAvatar(mClasss.getString("avatar"));
                                }
                                if (mClasss.has("nickname")) {
                                    node.setNickname(mClasss.getString("nickname"));
                                }


                                if (mClasss.has("count")) {
                                    // optInt gives 0 when count cannot be read as a number.
                                    node.setCount(mClasss.optInt("count"));
                                }

                                if (mClasss.has("ctime")) {
                                    node.setCtime(mClasss.getString("ctime"));
                                }
                                lists.add(node);
                            }

                        }

                    }

                }
            }
            mRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRet;
    }


}
