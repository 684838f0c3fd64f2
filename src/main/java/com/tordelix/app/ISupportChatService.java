/*
 * Declares a Binder interface for a chat service with six calls (start, stop, session id, send a
 * text message, register and unregister a callback), split in the usual way into a server-side
 * Stub and a client-side Proxy. A Proxy call writes the interface token and arguments into a
 * Parcel, calls transact with a fixed code, then reads the remote exception and any result.
 * Stub.onTransact checks the token, calls the matching method on the implementation, and writes
 * its reply in the order the Proxy reads it. asInterface chooses between the local object and a
 * Proxy.
 */
package com.tordelix.app;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Binder;

/**
 * 客服聊天服务接口
 */
public interface ISupportChatService extends IInterface {

	/**
	 * 开启服务
	 * @throws android.os.RemoteException
	 */
	public void start() throws RemoteException;
	
	/**
	 * 停止服务
	 * @throws android.os.RemoteException
	 */
	public void stop() throws RemoteException;
	
	/**
	 * 获取当前客服回话ID
	 * @return 当前客服ID
	 * @throws android.os.RemoteException
	 */
	public String getSessionId() throws RemoteException;

	/**
	 * 发送一条文本信息
	 * @param content 发送的文本信息
	 * @throws android.os.RemoteException
	 */
	public void sendMessage(String content) throws RemoteException;
	
	/**
	 * 注册接口
	 * @param callback 监听器
	 * @throws android.os.RemoteException
	 */
	public boolean registerCallback(ISupportChatCallback callback) throws RemoteException;
	
	/**
	 * 注销接口
	 * @param callback 监听器
	 * @throws android.os.RemoteException
	 */
	public boolean unregisterCallback(ISupportChatCallback callback) throws RemoteException;
	
	/**
	 * Subclassed by the service implementation; its constructor registers it under DESCRIPTOR so
	 * callers in the same process get it back directly.
	 */
	abstract class Stub extends Binder implements ISupportChatService {
		
		static class Proxy implements ISupportChatService {
			/**
			 * Binder of the remote Stub; every call goes through its transact.
			 */
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void start() throws RemoteException {
				// Both parcels come from the pool and are recycled in finally, on success or on
				// exception.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// The token must be written first, because the Stub's enforceInterface rejects
					// a parcel that does not start with it.
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_start, data, reply, 0);
					// Rethrows any exception the remote side wrote before a result is read.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void stop() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_stop, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public String getSessionId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getSessionId, data, reply, 0);
					reply.readException();
					// Read after readException, matching the order in which the Stub writes status
					// and result.
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public void sendMessage(String content) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(content);
					remote.transact(TRANSACTION_sendMessage, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean registerCallback(ISupportChatCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A callback travels as its binder, and null travels as a null binder.
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					remote.transact(TRANSACTION_registerCallback, data, reply, 0);
					reply.readException();
					// The Stub encodes the boolean as 1 or 0.
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			

			@Override
			public boolean unregisterCallback(ISupportChatCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					remote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
		
		public Stub() {
			// Registers this object as the local interface, which queryLocalInterface then returns
			// to callers in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Cast an IBinder object into an ISupportChatService interface, generating
		 * a proxy if needed.
		 */
		public static ISupportChatService asInterface(IBinder obj) {
			// A null binder gives a null interface.
			if (obj == null) {
				return null;
			}
			// In the same process this finds the Stub itself and calls skip marshalling; across
			// processes it is null and a Proxy wraps the binder.
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			return iface != null && iface instanceof ISupportChatService ? (ISupportChatService) iface : new Proxy(obj);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// System query for the interface name, answered without a token check.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_start: {
				data.enforceInterface(DESCRIPTOR);
				start();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stop: {
				data.enforceInterface(DESCRIPTOR);
				stop();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getSessionId: {
				data.enforceInterface(DESCRIPTOR);
				String result = getSessionId();
				reply.writeNoException();
				// Writes the exception status first and the result second, the order in which
				// Proxy reads them.
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_sendMessage: {
				data.enforceInterface(DESCRIPTOR);
				this.sendMessage(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				// Turns the received binder back into a callback interface before passing it on.
				boolean result = registerCallback(ISupportChatCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = unregisterCallback(ISupportChatCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Token written by every Proxy call and checked by every Stub case.
		 */
		private static final String DESCRIPTOR = "com.tordelix.app.ISupportChatService";

		/**
		 * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order, and both sides use
		 * these constants, so a peer built with different numbers would run the wrong method.
		 */
		static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getSessionId = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 5;

	}
}
