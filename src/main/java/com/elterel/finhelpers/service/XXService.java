/*
 * Owns the single chat connection and serialises all work on it: Login, sendMessage and logout
 * each queue a task on one background thread that builds a SmackImpl, sends, or disconnects.
 * Messages sent while no connection is authenticated wait in mPending until the next successful
 * login. SmackImpl calls connectionLost and messageReceived from its own thread, and both status
 * changes and chat-screen updates are posted to the main thread. Activities bind through XXBinder
 * to reach the instance.
 */
package com.elterel.finhelpers.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.elterel.finhelpers.activity.ChatActivity;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.bean.FinMessage;
import com.elterel.finhelpers.smack.SmackImpl;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the user signed in to the chat server. Login, sending and logout run in this order on one
 * background thread; the registered callback hears of each connection change on the main thread.
 */
public class XXService extends Service {
	public static final int CONNECTED = 0;
	public static final int CONNECTING = 1;
	public static final int DISCONNECTED = -1;

	private final IBinder mBinder = new XXBinder();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One thread runs every login, send and logout in submission order, so mPending needs no lock
	 * and a logout queued after a login always runs after it.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/** Messages sent while signed out; sent after the next login. Used on mExecutor only. */
	private final List<Message> mPending = new ArrayList<Message>();
	private volatile SmackImpl mSmackable;
	private volatile IConnectionStatusCallback mConnectionStatusCallback;
	private volatile String mAccount;
	private volatile String mPassword;
	/**
	 * Set at once by logout on the calling thread, so a login task still queued behind it returns
	 * without connecting.
	 */
	private volatile boolean mLoggedOut;

	private final Runnable mLoginTask = new Runnable() {
		@Override
		public void run() {
			doLogin();
		}
	};

	public class XXBinder extends Binder {
		public XXService getService() {
			return XXService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// The logout task is queued before shutdown; shutdown still runs tasks already queued, so
		// the disconnect happens, but no new task is accepted afterwards.
		logout();
		mExecutor.shutdown();
		super.onDestroy();
	}

	public void registerConnectionStatusCallback(IConnectionStatusCallback cb) {
		mConnectionStatusCallback = cb;
	}

	public void unRegisterConnectionStatusCallback() {
		mConnectionStatusCallback = null;
	}

	public boolean isAuthenticated() {
		SmackImpl smackable = mSmackable;
		return smackable != null && smackable.isAuthenticated();
	}

	/**
	 * Signs in as account (the user id, without the domain) in the background; does nothing when
	 * already signed in.
	 */
	public void Login(String account, String password) {
		mAccount = account;
		mPassword = password;
		mLoggedOut = false;
		mExecutor.execute(mLoginTask);
	}

	private void doLogin() {
		if (mLoggedOut || isAuthenticated()) {
			return;
		}
		notifyStatus(CONNECTING, null);
		// A new SmackImpl per attempt; a failed one is dropped, its connection already closed
		// inside SmackImpl.login.
		SmackImpl smackable = new SmackImpl(this);
		try {
			smackable.login(mAccount, mPassword);
		} catch (XMPPException e) {
			notifyStatus(DISCONNECTED, e.getMessage());
			return;
		}
		mSmackable = smackable;
		notifyStatus(CONNECTED, null);
		// Sent in the order they were queued; each row was already stored in the chats table when
		// sendMessage was called.
		for (Message message : mPending) {
			smackable.sendMessage(message);
		}
		mPending.clear();
	}

	/**
	 * Sends a chat message to msg's JID with its consult and service ids, and stores it as sent
	 * by me. Sent after the login when not signed in yet.
	 */
	public void sendMessage(FinMessage msg) {
		// Missing ids become empty strings, so the message properties and the stored row never
		// hold null.
		String eventid = msg.getEventid() == null ? "" : msg.getEventid();
		String serEventid = msg.getSerEventid() == null ? "" : msg.getSerEventid();
		final Message message = new Message(msg.getJID(), Message.Type.chat);
		message.setBody(msg.getMessage());
		message.setProperty(SmackImpl.EVENT_ID, eventid);
		message.setProperty(SmackImpl.SER_EVENT_ID, serEventid);
		// Stored on the calling thread before the send is queued, as from_me 1 and read 1 under
		// the new Message's packet id, so the row exists whether the message goes out now or after
		// a later login.
		SmackImpl.addChatMessageToDB(getContentResolver(), 1, msg.getJID(), msg.getMessage(), 1,
				System.currentTimeMillis(), message.getPacketID(), eventid, serEventid);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Checked on the executor, not at the call, so a login queued earlier has already
				// finished or failed.
				if (isAuthenticated()) {
					mSmackable.sendMessage(message);
				} else {
					mPending.add(message);
				}
			}
		});
	}

	public void logout() {
		mLoggedOut = true;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Taken and cleared before disconnecting, so isAuthenticated turns false at once
				// and a later Login starts a fresh connection.
				SmackImpl smackable = mSmackable;
				mSmackable = null;
				if (smackable != null) {
					smackable.logout();
				}
			}
		});
	}

	/** From SmackImpl: the connection dropped; the screens sign in again when they resume. */
	public void connectionLost(String reason) {
		mSmackable = null;
		notifyStatus(DISCONNECTED, reason);
	}

	/**
	 * From SmackImpl, after storing a received message. A consult opened in the chat screen
	 * before any adviser answered has no peer yet; the first reply to it names the peer.
	 */
	public void messageReceived(final String from, final String eventid, final String serEventid) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The chat screen is reached only when it is the registered status callback; with
				// any other callback the reply is ignored here.
				if (mConnectionStatusCallback instanceof ChatActivity) {
					ChatActivity chat = (ChatActivity) mConnectionStatusCallback;
					ConsultObject consult = (ConsultObject) chat.getIntent()
							.getSerializableExtra("ConsultObject");
					if (consult != null && eventid.equals(consult.getConsulteventid())) {
						chat.setWithJabberID(from, serEventid);
					}
				}
			}
		});
	}

	private void notifyStatus(final int state, final String reason) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Read when the post runs, so a callback unregistered in between receives nothing.
				IConnectionStatusCallback cb = mConnectionStatusCallback;
				if (cb != null) {
					cb.connectionStatusChanged(state, reason);
				}
			}
		});
	}
}
