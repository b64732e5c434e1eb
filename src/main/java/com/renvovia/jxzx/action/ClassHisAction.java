/*
 * Stores and reads per-user search keywords in the T_MOBILE_SEARCHLIST table through the shared
 * DBTools singleton, keyed by user id and search type. getSearchLists returns the keywords for one
 * pair and clearSearchList deletes them. insertSearchList first asks isExitsSearch whether the
 * same keyword is already stored, so a repeated search overwrites its row instead of adding
 * another. Each method checks DBTools.getInstance() for null and logs database exceptions instead
 * of passing them to the caller.
 */
package com.renvovia.jxzx.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.renvovia.jxzx.node.SearchBenDiNode;
import com.renvovia.jxzx.util.db.DBException;
import com.renvovia.jxzx.util.db.DBTools;

import java.util.ArrayList;
import java.util.List;

public class ClassHisAction {
    private final static String TAG = "ClassHisAction";
    /**
     * Created when the class loads; the private constructor keeps it the only instance, so every
     * caller shares the same table access.
     */
    private static ClassHisAction instance = new ClassHisAction();
    private final String tableName_searchlist = "T_MOBILE_SEARCHLIST";
    private ClassHisAction() {
    }   
    
    public static ClassHisAction getInstance(){
        return instance;
    }
    
    /**
     * videotype is matched against the searchtype column as a string. Returns null, not an empty
     * list, when DBTools is unavailable, the query fails or no rows match.
     */
    public List<SearchBenDiNode> getSearchLists(String userid, String videotype){
        List<SearchBenDiNode> classHisBeans = null;
        // This column order fixes the indexes read below: 1 is the keyword, 2 the user id and 3
        // the search type; id at index 0 is fetched but not copied into the node.
        String[] col = new String[]{"id","keyworld","userId","searchtype"};
        String selection = "userid = ? and searchtype = ?";
        String[] selectionArgs = new String[]{userid, videotype};
        Cursor mCursor = null;        
        try {
            if(DBTools.getInstance() != null){
                mCursor = DBTools.getInstance().query(tableName_searchlist, col, selection, selectionArgs, null, null, null);
                Log.i(TAG, "query " + tableName_searchlist + " successful! ");
            }
        } catch (Exception e) {
            Log.w(TAG, "query " + tableName_searchlist + " failed! " + e.toString());
        }
        
        // mCount stays 0 when the cursor is null, which skips the loop and leaves the result null.
        int mCount = 0;
        if(mCursor != null){
            mCount = mCursor.getCount();
        }
        
        if(mCount > 0){
            classHisBeans = new ArrayList<SearchBenDiNode>();
            for(int i=0; i<mCount; ++i){
                // A cursor starts before its first row, so moveToNext runs before each read;
                // mCount passes visit each row once.
                mCursor.moveToNext();
                SearchBenDiNode hisBean = new SearchBenDiNode();
                hisBean.setKeyworld(mCursor.getString(1));
                hisBean.setUserId(mCursor.getString(2));
                hisBean.setSearchtype(mCursor.getInt(3));
                classHisBeans.add(hisBean);
            }
        }
        // Closed after the loop, so the cursor is released whether or not any rows were read.
        if (mCursor != null) {
            mCursor.close();
        }
        
        return classHisBeans;
    }

    /**
     * Deletes every row for this user and search type; a failure is only logged, so the caller
     * cannot tell whether rows were removed.
     */
    public void clearSearchList(String uid, String videotype){
        String selection = "userid = ? and searchtype = ?";
        String[] selectionArgs = new String[]{uid, videotype};
        try {
            if(DBTools.getInstance() != null){
                DBTools.getInstance().delRecord(tableName_searchlist, selection, selectionArgs);
                Log.i(TAG, "query " + tableName_searchlist + " successful! ");
            }
        } catch (Exception e) {
            Log.w(TAG, "query " + tableName_searchlist + " failed! " + e.toString());
        }
        
    }
    
    /**
     * A null bean is ignored. The int search type becomes a string through + "" so it matches the
     * string arguments used by isExitsSearch and the where clause; for example, type 2 becomes
     * "2".
     */
    public void insertSearchList(SearchBenDiNode mBean) {
        if (null != mBean) {
            String userid = mBean.getUserId();
            String videotype = mBean.getSearchtype() + "";
            String keyworld = mBean.getKeyworld();

            DBTools dbtool = DBTools.getInstance();
            // The keyword is part of the where clause, so an update overwrites only the row for
            // this exact keyword and leaves the user's other searches alone.
            String selection = "userid = ? and searchtype = ? and keyworld = ?";
            String[] whereArgs = new String[] { userid, videotype, keyworld };
            ContentValues value = new ContentValues();
            value.put("keyworld", keyworld);
            value.put("userid", userid);
            value.put("searchtype", videotype);
            
            try {
                if (dbtool != null) {
                    // an existing keyword is updated in place rather than duplicated
                    if (isExitsSearch(userid, videotype, keyworld)) {
                        dbtool.updateRecord(tableName_searchlist, value,selection, whereArgs);
                    } else {
                        dbtool.insertRecord(tableName_searchlist, value);
                    }
                }
                Log.i(TAG,
                        String.format("UpdateDataToDB %s success! ",
                        		tableName_searchlist));
            } catch (DBException e) {
                Log.w(TAG, String.format("UpdateDataToDB %s failed! %s",
                        tableName_searchlist, e.toString()));
            }
        }
    }
    
    /**
     * Counts rows matching all three values and returns true when there is at least one. A failed
     * query or a missing DBTools leaves the cursor null and gives false, which makes
     * insertSearchList insert.
     */
    public boolean isExitsSearch(String userid, String videotype, String keyworld) {
        boolean isexits = false;
        String[] col = new String[]{"id","keyworld","userId","searchtype"};
        String selection = "userid = ? and searchtype = ? and keyworld = ?";
        String[] selectionArgs = new String[]{userid, videotype, keyworld};
        Cursor mCursor = null;        
        try {
            if(DBTools.getInstance() != null){
            	mCursor = DBTools.getInstance().query(tableName_searchlist, col, selection, selectionArgs, null, null, null);
            }
            Log.i(TAG, "query " + tableName_searchlist + " successful! ");
        } catch (Exception e) {
            Log.w(TAG, "query " + tableName_searchlist + " failed! " + e.toString());
        }
        
        int mCount = 0;
        if(mCursor != null){
            mCount = mCursor.getCount();
            // Closed right after counting, because only the row count is needed here.
            mCursor.close();
        }
        if(mCount > 0){
            isexits = true;
        }
        
        return isexits;
    }

}
