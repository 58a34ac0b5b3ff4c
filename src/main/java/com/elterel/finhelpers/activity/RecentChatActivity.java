/*
 * Shows the recent-chat list in a RecentChatFrag and keeps it current while the screen is in the
 * foreground. onResume registers a content observer on the chat provider URI and binds XXService,
 * and onPause undoes both, so the observer and the binding only exist between resume and pause.
 * Any change under the chat URI makes the observer call the fragment's updateRoster on the main
 * thread. When the service connects and reports it is not authenticated, it is logged in with the
 * account and password kept in preferences.
 */
package com.elterel.finhelpers.activity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseFragmentActivity;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.fragment.RecentChatFrag;
import com.elterel.finhelpers.service.XXService;
import com.elterel.finhelpers.util.ChatUtil;
import com.elterel.finhelpers.util.FragmentUtil;
import com.elterel.finhelpers.util.L;
import com.elterel.finhelpers.util.PreferenceUtils;

public class RecentChatActivity extends BaseFragmentActivity{
	/**
	 * Created on the thread that builds the activity, the main thread, so observer callbacks
	 * arrive there and may touch the fragment's views.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * Fields initialise in declaration order, so mainHandler already exists when the observer's
	 * constructor passes it to super.
	 */
	private ContentObserver mChatObserver = new NewChatObserver();
	private ContentResolver mContentResolver;
	/**
	 * Non-null only while connected: set in onServiceConnected and cleared in
	 * onServiceDisconnected.
	 */
	private XXService mXxService;
	
	private RecentChatFrag mFrag;
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mXxService = ((XXService.XXBinder) service).getService();
			// Credentials default to empty strings when nothing has been saved under "account" or
			// "password".
			if (!mXxService.isAuthenticated()) {
				String usr = PreferenceUtils.getPrefString(RecentChatActivity.this,	"account", "");
				String password = PreferenceUtils.getPrefString(RecentChatActivity.this, "password", "");
				// The stored account goes through ChatUtil.splitAndSaveServer before it reaches
				// Login.
				mXxService.Login(ChatUtil.splitAndSaveServer(RecentChatActivity.this, usr), password);
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Android calls this when the service's connection is lost unexpectedly, not on a
			// normal unbindService.
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}

	};
	
	private void unbindXMPPService() {
		// unbindService throws IllegalArgumentException for a connection that is not bound, so a
		// pause without a live binding only logs an error.
		try {
			unbindService(mServiceConnection);
			L.i(LoginActivity.class, "[SERVICE] Unbind");
		} catch (IllegalArgumentException e) {
			L.e(LoginActivity.class, "Service wasn't bound!");
		}
	}
	
	private void bindXMPPService() {
		L.i(LoginActivity.class, "[SERVICE] Unbind");
		bindService(new Intent(this, XXService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestCustomTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_chat_activity);
		setCustomTitle();
		setTitle("消息中心");
		mContentResolver = getContentResolver();
		mFrag = new RecentChatFrag();
		FragmentUtil.setFragment(this, R.id.ll_recent_chat_container, mFrag);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // The true flag also delivers changes for descendant URIs of CONTENT_URI, not only the
        // exact URI.
        mContentResolver.registerContentObserver(ChatProvider.CONTENT_URI, true,mChatObserver);
		bindXMPPService();
	}
	
	 @Override
	    public void onPause() {
	        super.onPause();
	        // Pairs with the registration in onResume, so no callback reaches the fragment while
	        // the activity is paused.
	        getContentResolver().unregisterContentObserver(mChatObserver);
	        unbindXMPPService();
	    }
	
	private class NewChatObserver extends ContentObserver {
		
		public NewChatObserver() {
			super(mainHandler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			// selfChange is ignored; every change reloads the whole list.
			mFrag.updateRoster();
		}
		
	}
	
}
