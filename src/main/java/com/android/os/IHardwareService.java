/*
 * Binder interface for flashlight, torch brightness and XFalsh feature calls, built the way AIDL
 * builds one. Callers obtain it through Stub.asInterface, which returns the local object or a
 * Proxy that writes the interface token and arguments into a Parcel and sends them under a
 * numbered code; the service's Stub.onTransact checks the token, reads the same arguments, calls
 * the method and writes an exception marker followed by any result. Codes 1 to 8 must stay paired
 * between Proxy and onTransact, and booleans cross as ints, non-zero meaning true.
 */
package com.android.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHardwareService extends IInterface {
	abstract class Stub extends Binder implements IHardwareService {
		/**
		 * Each call blocks until the remote side replies, since transact is called with flags 0,
		 * and recycles both parcels however it ends.
		 */
		private static class Proxy implements IHardwareService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public boolean getFlashlightEnabled() throws RemoteException {
				boolean _result = true;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// The token is checked by enforceInterface in onTransact, which rejects a
					// parcel written for a different interface.
					_data.writeInterfaceToken("com.android.os.IHardwareService");
					this.mRemote.transact(1, _data, _reply, 0);
					// readException rethrows an exception reported by the service, and must come
					// before the result is read.
					_reply.readException();
					// Zero means false; any other value keeps the true default.
					if (_reply.readInt() == 0) {
						_result = false;
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void setFlashlightEnabled(boolean _arg0) throws RemoteException {
				int _i = 0;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.android.os.IHardwareService");
					// Sent as 1 or 0 and decoded by code 2 in onTransact.
					if (_arg0) {
						_i = 1;
					}
					_data.writeInt(_i);
					this.mRemote.transact(2, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public boolean isTorchLightExist() throws RemoteException {
				boolean _result = false;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.android.os.IHardwareService");
					this.mRemote.transact(3, _data, _reply, 0);
					_reply.readException();
					if (_reply.readInt() != 0) {
						_result = true;
					}
					// Recycled here and again in the catch that rethrows, covering both ways out
					// of the call.
					_reply.recycle();
					_data.recycle();
					return _result;
				} catch (Throwable th) {
					_reply.recycle();
					_data.recycle();
					throw th;
				}
			}

			public void setTorchBrightness(int _arg0) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.android.os.IHardwareService");
					_data.writeInt(_arg0);
					this.mRemote.transact(4, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Code 5; the int read from the reply is returned as is.
			 */
			public int getTorchBrightness() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					int _result;
					_data.writeInterfaceToken("com.android.os.IHardwareService");
					this.mRemote.transact(5, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
					_reply.recycle();
					_data.recycle();
					return _result;
				} catch (Throwable th) {
					_reply.recycle();
					_data.recycle();
					throw th;
				}
			}

			public boolean isXFalshExist() throws RemoteException {
				boolean _result = false;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.android.os.IHardwareService");
					this.mRemote.transact(6, _data, _reply, 0);
					_reply.readException();
					if (_reply.readInt() != 0) {
						_result = true;
					}
					_reply.recycle();
					_data.recycle();
					return _result;
				} catch (Throwable th) {
					_reply.recycle();
					_data.recycle();
					throw th;
				}
			}

			public void setXFalshFeature(byte[] _arg0) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.android.os.IHardwareService");
					_data.writeByteArray(_arg0);
					this.mRemote.transact(7, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public byte[] getXFalshFeature() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					byte[] _result;
					_data.writeInterfaceToken("com.android.os.IHardwareService");
					this.mRemote.transact(8, _data, _reply, 0);
					_reply.readException();
					// The array is copied out of the reply before the finally block recycles the
					// parcel.
					_result = _reply.createByteArray();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Returns null for a null binder, the binder's own object when it lives in this process
		 * and implements the interface, so calls skip parceling, and a new Proxy otherwise.
		 */
		public static IHardwareService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface("com.android.os.IHardwareService");
			if (iin == null || !(iin instanceof IHardwareService)) {
				return new Proxy(obj);
			}
			return (IHardwareService) iin;
		}

		/**
		 * The outer and inner switch together handle codes 1 to 8 and the interface query; any
		 * other code goes to Binder.onTransact.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean _result;
			boolean _arg0;
			switch (code) {
				case 5:
					data.enforceInterface("com.android.os.IHardwareService");
					int _result2 = getTorchBrightness();
					// writeNoException precedes the result so the proxy's readException and
					// readInt line up.
					reply.writeNoException();
					reply.writeInt(_result2);
					return true;
				case 6:
					data.enforceInterface("com.android.os.IHardwareService");
					_result = isXFalshExist();
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					return true;
				case 7:
					data.enforceInterface("com.android.os.IHardwareService");
					// The array is read with createByteArray, matching the proxy's writeByteArray.
					setXFalshFeature(data.createByteArray());
					reply.writeNoException();
					return true;
				case 8:
					data.enforceInterface("com.android.os.IHardwareService");
					byte[] _result3 = getXFalshFeature();
					reply.writeNoException();
					reply.writeByteArray(_result3);
					return true;
				// It answers with the descriptor without checking a token.
				case IBinder.INTERFACE_TRANSACTION:
					reply.writeString("com.android.os.IHardwareService");
					return true;
				default:
					switch (code) {
						case 1:
							data.enforceInterface("com.android.os.IHardwareService");
							_result = getFlashlightEnabled();
							reply.writeNoException();
							reply.writeInt(_result ? 1 : 0);
							return true;
						case 2:
							data.enforceInterface("com.android.os.IHardwareService");
							// Any non-zero int becomes true, matching the proxy's 1 or 0 encoding.
							if (data.readInt() != 0) {
								_arg0 = true;
							} else {
								_arg0 = false;
							}
							setFlashlightEnabled(_arg0);
							reply.writeNoException();
							return true;
						case 3:
							data.enforceInterface("com.android.os.IHardwareService");
							_result = isTorchLightExist();
							reply.writeNoException();
							reply.writeInt(_result ? 1 : 0);
							return true;
						case 4:
							data.enforceInterface("com.android.os.IHardwareService");
							// The brightness int is passed through unchanged.
							setTorchBrightness(data.readInt());
							reply.writeNoException();
							return true;
						default:
							return super.onTransact(code, data, reply, flags);
					}
			}
		}
	}

	void setFlashlightEnabled(boolean enabled) throws RemoteException;

	boolean getFlashlightEnabled() throws RemoteException;

	boolean isTorchLightExist() throws RemoteException;

	void setTorchBrightness(int brightness) throws RemoteException;

	int getTorchBrightness() throws RemoteException;

	boolean isXFalshExist() throws RemoteException;

	void setXFalshFeature(byte[] feature) throws RemoteException;

	byte[] getXFalshFeature() throws RemoteException;
}
