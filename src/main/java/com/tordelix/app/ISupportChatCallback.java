package com.tordelix.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 客服聊天回调接口: SupportChatService reports the websocket events through it to every callback
 * registered with ISupportChatService.registerCallback.
 */
public interface ISupportChatCallback extends IInterface {

	/**
	 * The server refused or failed a request ("status" false).
	 * @param userId the user id the server names
	 * @param errMsg the server's error text
	 */
	public void onError(String userId, String errMsg) throws RemoteException;

	/**
	 * A chat message this client has just sent.
	 */
	public void onOutgoingMessage(String from, String content, long timestamp) throws RemoteException;

	/**
	 * A chat message from the support side.
	 */
	public void onMessage(String from, String to, String content, long timestamp) throws RemoteException;

	/**
	 * The server's "handshaking" message: the user and the agent now serving the chat.
	 */
	public void onHandshake(String userId, String kefuId, String kefuName, String phone) throws RemoteException;

	/**
	 * The connection was closed because the same user connected elsewhere.
	 */
	public void onKicked() throws RemoteException;

	/**
	 * The connection was closed.
	 */
	public void onDisconnected() throws RemoteException;

	/**
	 * Client-side base, the same shape as ISupportChatService.Stub: subclasses implement the
	 * methods, and onTransact unpacks each call in the order the Proxy packed it.
	 */
	abstract class Stub extends Binder implements ISupportChatCallback {

		/**
		 * Service side. Every call writes the interface token first, then the arguments in the
		 * order onTransact reads them.
		 */
		static class Proxy implements ISupportChatCallback {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onError(String userId, String errMsg) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(userId);
					data.writeString(errMsg);
					remote.transact(TRANSACTION_onError, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onOutgoingMessage(String from, String content, long timestamp) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(from);
					data.writeString(content);
					data.writeLong(timestamp);
					remote.transact(TRANSACTION_onOutgoingMessage, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onMessage(String from, String to, String content, long timestamp) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(from);
					data.writeString(to);
					data.writeString(content);
					data.writeLong(timestamp);
					remote.transact(TRANSACTION_onMessage, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onHandshake(String userId, String kefuId, String kefuName, String phone) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(userId);
					data.writeString(kefuId);
					data.writeString(kefuName);
					data.writeString(phone);
					remote.transact(TRANSACTION_onHandshake, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onKicked() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_onKicked, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onDisconnected() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_onDisconnected, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ISupportChatCallback interface, generating a proxy if
		 * needed. A null binder gives null.
		 */
		public static ISupportChatCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			return iface != null && iface instanceof ISupportChatCallback ? (ISupportChatCallback) iface : new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onError: {
				data.enforceInterface(DESCRIPTOR);
				String userId = data.readString();
				String errMsg = data.readString();
				onError(userId, errMsg);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onOutgoingMessage: {
				data.enforceInterface(DESCRIPTOR);
				String from = data.readString();
				String content = data.readString();
				long timestamp = data.readLong();
				onOutgoingMessage(from, content, timestamp);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onMessage: {
				data.enforceInterface(DESCRIPTOR);
				String from = data.readString();
				String to = data.readString();
				String content = data.readString();
				long timestamp = data.readLong();
				onMessage(from, to, content, timestamp);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onHandshake: {
				data.enforceInterface(DESCRIPTOR);
				String userId = data.readString();
				String kefuId = data.readString();
				String kefuName = data.readString();
				String phone = data.readString();
				onHandshake(userId, kefuId, kefuName, phone);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onKicked: {
				data.enforceInterface(DESCRIPTOR);
				onKicked();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onDisconnected: {
				data.enforceInterface(DESCRIPTOR);
				onDisconnected();
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static final String DESCRIPTOR = "com.tordelix.app.ISupportChatCallback";

		static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onOutgoingMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_onHandshake = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_onKicked = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_onDisconnected = IBinder.FIRST_CALL_TRANSACTION + 5;
	}
}
