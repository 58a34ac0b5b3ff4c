/*
 * Helpers around the chat screens. Two methods open ChatActivity or ChatHistoryActivity with the
 * same intent setup. One stores a FinMessage through SmackImpl, one cuts a name down to the part
 * before '@', and one counts unread incoming messages through ChatProvider.
 */
package com.elterel.finhelpers.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.elterel.finhelpers.activity.ChatActivity;
import com.elterel.finhelpers.activity.ChatHistoryActivity;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.bean.FinMessage;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.smack.SmackImpl;

import org.jivesoftware.smack.packet.Message;

public class ChatUtil {

    /**
     * The account is both the intent's data Uri and the INTENT_EXTRA_USERNAME extra, and conObject
     * travels under the key "ConsultObject".
     */
    public static void toChat(Activity activity, String account,ConsultObject conObject){
        Uri userNameUri = Uri.parse(account);
        Intent toChatIntent = new Intent(activity, ChatActivity.class);
        toChatIntent.setData(userNameUri);
        toChatIntent.putExtra("ConsultObject", conObject);
        toChatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, account);
        activity.startActivity(toChatIntent);
    }
    /**
     * Builds the same intent as toChat, so both screens read the account and the ConsultObject the
     * same way; change the keys in both places together.
     */
    public static void toChatHistory(Activity activity, String account,ConsultObject conObject){
        Uri userNameUri = Uri.parse(account);
        Intent toChatIntent = new Intent(activity, ChatHistoryActivity.class);
        toChatIntent.setData(userNameUri);
        toChatIntent.putExtra("ConsultObject", conObject);
        toChatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, account);
        activity.startActivity(toChatIntent);
    }
    
    /**
     * 将聊天记录保存到本地
     * @param mContext
     * @param mMsg
     */
    public static void saveMsgToDB(Context mContext, FinMessage mMsg) {
    	// The empty Smack Message is built only to obtain a fresh packet id, which is stored with
    	// the row; the other fields come from mMsg.
    	Message newMessage = new Message("", Message.Type.chat);
		SmackImpl.addChatMessageToDB(mContext.getContentResolver(),
				mMsg.getDirection(), mMsg.getJID(), mMsg.getMessage(), 1,
				mMsg.getTime(), newMessage.getPacketID(),mMsg.getEventid(),mMsg.getSerEventid());
	}
    
    /**
     * 截取@前面的名字
     *
     * @param mContext
     * @param userName
     * @return
     */
    public static String splitAndSaveServer(Context mContext, String userName) {
            // Keeps only the text before the first '@', e.g. "user@host/res" becomes "user"; a
            // null userName throws NullPointerException.
            if (userName.contains("@")) {
                userName = userName.split("@")[0];
            }
            return userName;
        }

    /**
     * How many received messages that the selection finds in the chats table are unread.
     */
    public static int countUnread(Context mContext, String selection, String[] selectionArgs) {
        int count = 0;
        // selection is placed in front of the fixed unread filter, so it must be a non-empty SQL
        // condition. The count(pid) projection returns one row whose first column is the count; a
        // null cursor or an empty result leaves 0.
        Cursor c = mContext.getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { "count(pid)" },
                selection + " AND from_me = 0 AND read = 0", selectionArgs, null);
        if (c != null) {
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

}
