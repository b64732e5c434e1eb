/*
 * Persists the signed-in user's profile in USER_TABLE and tracks login state through its
 * exitstatus column, using the DBTools singleton. updateUserNode writes all seventeen columns,
 * choosing update or insert by asking isExits whether the user id already has a row, and then
 * hands the node to the application object. getUserNode reads back a user whose exitstatus is
 * below 1. exitUserNode logs the user out by reading that user, setting exitstatus to 1 and saving
 * it through updateUserNode, so getUserNode no longer returns it. Database errors are logged, not
 * thrown.
 */
package com.renvovia.jxzx.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.renvovia.jxzx.JXZXApplication;
import com.renvovia.jxzx.node.LogionUserNode;
import com.renvovia.jxzx.util.db.DBException;
import com.renvovia.jxzx.util.db.DBTools;

public class UserAction {
    private final static String TAG = "UserAction";
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static UserAction instance = new UserAction();
    private final String tableName = "USER_TABLE";
    private UserAction() {
    }   
    
    public static UserAction getInstance(){
        return instance;
    }
    
    // returns the last stored user that has not logged out (exitstatus < 1), or null
    public LogionUserNode getUserNode() {
        LogionUserNode userNode = null;   
        // This order sets the indexes read below: 0 (userId) through 14 (expire_time) are read as
        // strings, 15 (exitstatus) and 16 (usegender) as ints.
        String[] col = new String[]{"userId","fullname","nickname","province", "city", "area", "specialty","about",
        		"avatar","category","type","phone_no","id_no","access_token","expire_time", "exitstatus","usegender"};
        // Selects users not yet marked as logged out; exitUserNode sets exitstatus to 1, which
        // fails this test.
        String selection = "exitstatus < ?";
        String[] selectionArgs = new String[]{"1"};
        Cursor mCursor = null;        
        try {
            mCursor = DBTools.getInstance().query(tableName, col, selection, selectionArgs, null, null, null);
            Log.i(TAG, "query userinfo successful! ");
        } catch (DBException e) {
            Log.w(TAG, "query userinfo failed! " + e.toString());
        }
        
        int mCount = 0;
        if(mCursor != null){
            mCount = mCursor.getCount();
        }
        
        if(mCount > 0){
            // Each pass builds a new node and overwrites userNode, so with several matching rows
            // only the node from the cursor's final row is kept; with none, userNode stays null.
            for(int i=0; i<mCount; ++i){
                // A cursor starts before its first row, so it must be advanced before each read.
                mCursor.moveToNext();
                userNode = new LogionUserNode();
                userNode.userId = mCursor.getString(0);
                userNode.fullname = mCursor.getString(1);
                userNode.nickname = mCursor.getString(2);
                userNode.province = mCursor.getString(3);
                userNode.city = mCursor.getString(4);
                userNode.area= mCursor.getString(5);
                userNode.specialty= mCursor.getString(6);
                userNode.about= mCursor.getString(7);
                userNode.avatar= mCursor.getString(8);
                userNode.category= mCursor.getString(9);
                userNode.type= mCursor.getString(10);
                userNode.phone_no= mCursor.getString(11);
                userNode.id_no= mCursor.getString(12);
                userNode.access_token= mCursor.getString(13);
                userNode.expire_time= mCursor.getString(14);
                userNode.exitstatus = mCursor.getInt(15);
                userNode.usegender = mCursor.getInt(16);
            }
        }
        if (mCursor != null) {
            mCursor.close();
        }        
        return userNode;
    }

    /**
     * True when any row has this user id. A failed query leaves the cursor null and gives false,
     * so updateUserNode will insert.
     */
    public boolean isExits(String userid) {
        boolean isexits = false;
        String[] col = new String[]{"userId","fullname","nickname","province", "city", "area", "specialty","about",
        		"avatar","category","type","phone_no","id_no","access_token","expire_time", "exitstatus","usegender"};
        String selection = "userid = ?";
        String[] selectionArgs = new String[]{userid};
        Cursor mCursor = null;        
        try {
            mCursor = DBTools.getInstance().query(tableName, col, selection, selectionArgs, null, null, null);
            Log.i(TAG, "query userinfo successful! ");
        } catch (DBException e) {
            Log.w(TAG, "query userinfo failed! " + e.toString());
        }
        
        int mCount = 0;
        if(mCursor != null){
            mCount = mCursor.getCount();
            // Closed right after counting, because only the count is used.
            mCursor.close();
        }
        if(mCount > 0){
            isexits = true;
        }
        
        return isexits;
    }
    
    public void updateUserNode(LogionUserNode mEntity) {
        if (null != mEntity) {
            // Formatting with %s turns a null userId into the text "null", so neither the where
            // argument nor the stored userId is ever null.
            String userid = String.format("%s", mEntity.userId);
            DBTools dbtool = DBTools.getInstance();
            String selection = "userid = ?";
            String[] whereArgs = new String[] { userid };
            ContentValues value = new ContentValues();
            value.put("userId", userid);
            value.put("fullname", mEntity.fullname);
            value.put("nickname", mEntity.nickname);
            value.put("province", mEntity.province);
            value.put("city", mEntity.city);
            value.put("area", mEntity.area);
            value.put("specialty", mEntity.specialty);
            value.put("about", mEntity.about);
            value.put("avatar", mEntity.avatar);
            value.put("category", mEntity.category);
            value.put("type", mEntity.type);
            value.put("phone_no", mEntity.phone_no);
            value.put("id_no", mEntity.id_no);
            value.put("access_token", mEntity.access_token);
            value.put("expire_time", mEntity.expire_time);
            // exitstatus and usegender are stored as ints; the remaining fields are stored as
            // strings.
            value.put("exitstatus", mEntity.exitstatus);
            value.put("usegender", mEntity.usegender);
          
            try {
                // Updates by user id when a row exists and inserts otherwise, so saving the same
                // user id again replaces its row instead of adding a second one.
                if (isExits(userid)) {
                    dbtool.updateRecord(tableName, value,selection, whereArgs);
                } else {
                    dbtool.insertRecord(tableName, value);
                }
                // The application-wide user is replaced only after the write succeeds; a
                // DBException skips this line and leaves the in-memory user unchanged.
                JXZXApplication.getInstance().setUserNode(mEntity);
                Log.i(TAG, String.format("UpdateDataToDB userinfo success! "));
            } catch (DBException e) {
                Log.w(TAG, String.format("UpdateDataToDB userinfo failed! %s", e.toString()));
            }
        }
    }
    
    // marks the current user as logged out
    public void exitUserNode() {
        // When no user is currently logged in, getUserNode gives null and nothing is written.
        LogionUserNode userNode = getUserNode();
    	if(userNode != null){
    		// After the update, getUserNode's exitstatus < 1 filter skips this row while the rest
    		// of the profile stays stored. The application object also receives this node with
    		// exitstatus 1.
    		userNode.exitstatus = 1;
    		updateUserNode(userNode);
    	}       
    }
    
}
