package com.elterel.finhelpers.smack;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.service.XXService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One signed-in connection to the chat server (Config.IM_HOST:IM_PORT, domain Config.IM without
 * the "@"), for XXService. Incoming messages are stored in the chats table; a dropped connection
 * is reported to the service.
 */
public class SmackImpl {
	/** Jive properties that carry a message's consult and service ids. */
	public static final String EVENT_ID = "event_id";
	public static final String SER_EVENT_ID = "ser_event_id";

	private final XXService mService;
	private final ContentResolver mContentResolver;
	private XMPPConnection mXMPPConnection;

	public SmackImpl(XXService service) {
		mService = service;
		mContentResolver = service.getContentResolver();
	}

	/**
	 * Connects over STARTTLS and signs in. Only a certificate chain that ends in the chat server's
	 * own certificate (res/raw/chat_truststore) and names the chat domain is accepted.
	 * Throws with the server's reason when either step fails.
	 */
	public void login(String account, String password) throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(Config.IM_HOST,
				Config.IM_PORT, Config.IM.replace("@", ""));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		config.setTruststorePath(truststore());
		config.setTruststoreType("PKCS12");
		config.setTruststorePassword("finhelpers");
		config.setSelfSignedCertificateEnabled(false);
		config.setVerifyChainEnabled(true);
		config.setVerifyRootCAEnabled(true);
		config.setNotMatchingDomainCheckEnabled(true);
		// XXService logs in again itself after a drop.
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		// Added before login, so messages kept offline for this user, delivered at login, are
		// stored too.
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				receive((Message) packet);
			}
		}, new OrFilter(new MessageTypeFilter(Message.Type.chat),
				new MessageTypeFilter(Message.Type.normal)));
		try {
			connection.login(account, password);
		} catch (XMPPException e) {
			connection.disconnect();
			throw e;
		}
		connection.addConnectionListener(new ConnectionListener() {
			@Override
			public void connectionClosedOnError(Exception e) {
				mService.connectionLost(e.getMessage());
			}

			@Override
			public void connectionClosed() {
			}

			@Override
			public void reconnectingIn(int seconds) {
			}

			@Override
			public void reconnectionSuccessful() {
			}

			@Override
			public void reconnectionFailed(Exception e) {
			}
		});
		mXMPPConnection = connection;
	}

	/**
	 * The trust store as a file, which smack reads it from. A store that can't be written fails
	 * the login, as smack would otherwise stop checking the root certificate.
	 */
	private String truststore() throws XMPPException {
		File file = new File(mService.getFilesDir(), "chat_truststore");
		InputStream in = mService.getResources().openRawResource(R.raw.chat_truststore);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(FileUtil.readAll(in));
		} catch (IOException e) {
			throw new XMPPException(e);
		} finally {
			FileUtil.closeQuietly(in);
			FileUtil.closeQuietly(out);
		}
		return file.getPath();
	}

	public boolean isAuthenticated() {
		return mXMPPConnection != null && mXMPPConnection.isAuthenticated();
	}

	public void sendMessage(Message message) {
		mXMPPConnection.sendPacket(message);
	}

	public void logout() {
		if (mXMPPConnection != null) {
			mXMPPConnection.disconnect();
		}
	}

	/**
	 * Stores a received message under the sender's bare, lower-case JID, unread.
	 */
	private void receive(Message message) {
		if (message.getBody() == null) {
			return;
		}
		String from = StringUtils.parseBareAddress(message.getFrom()).toLowerCase();
		String eventid = property(message, EVENT_ID);
		String serEventid = property(message, SER_EVENT_ID);
		addChatMessageToDB(mContentResolver, 0, from, message.getBody(), 0,
				System.currentTimeMillis(), message.getPacketID(), eventid, serEventid);
		mService.messageReceived(from, eventid, serEventid);
	}

	private static String property(Message message, String name) {
		Object value = message.getProperty(name);
		return value == null ? "" : value.toString();
	}

	/**
	 * Writes one chats row: direction is from_me (1 sent, 0 received), deliveryStatus is read
	 * (0 unread).
	 */
	public static void addChatMessageToDB(ContentResolver contentResolver, int direction,
			String jid, String message, int deliveryStatus, long ts, String packetId,
			String eventid, String serEventid) {
		ContentValues values = new ContentValues();
		values.put("from_me", direction);
		values.put("jid", jid);
		values.put("message", message);
		values.put("read", deliveryStatus);
		values.put("date", ts);
		values.put("pid", packetId);
		values.put("event_id", eventid);
		values.put("ser_event_id", serEventid);
		contentResolver.insert(ChatProvider.CONTENT_URI, values);
	}
}
