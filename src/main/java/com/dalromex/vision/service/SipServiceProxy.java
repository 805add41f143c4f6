/*
 * Client-side binder proxy for ISipService that turns each interface call into a blocking
 * transaction on a remote IBinder. Every method obtains a request and a reply Parcel, writes
 * SipServiceStub.DESCRIPTOR and then its arguments, and calls transact with the matching
 * TRANSACTION_ code. It then lets readException rethrow any error the far side reported and reads
 * a return value if the method has one. Both parcels go back to the pool in a finally block. The
 * write order in each method must mirror the read order in SipServiceStub.onTransact, or the far
 * side reads fields out of place.
 */
package com.dalromex.vision.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * SipServiceStub.asInterface builds one of these when the binder has no local ISipService
 * registered under DESCRIPTOR, so calls made through it go to the far side by transaction.
 */
final class SipServiceProxy implements ISipService {
	/**
	 * The remote binder that every transaction goes through; it is set once in the constructor and
	 * not reassigned anywhere in this class.
	 */
	private IBinder binder;

	SipServiceProxy(IBinder remote) {
		binder = remote;
	}

	/**
	 * Returns the wrapped remote binder rather than this object, so anything that parcels or
	 * compares the binder refers to the remote endpoint.
	 */
	@Override
	public final IBinder asBinder() {
		return binder;
	}

	/**
	 * Writes eight values in a fixed order: three strings, an int, two more strings, then the two
	 * booleans, each as an int that is 1 for true and 0 for false. The stub reads them back in
	 * that same order, so adding or reordering a parameter has to be done on both sides.
	 */
	@Override
	public final void submitRegistration(String arg0, String arg1, String arg2, int arg3, String arg4, String arg5, boolean arg6, boolean arg7)
			throws RemoteException {
		// Parcels come from a shared pool; each obtain here is paired with a recycle in the
		// finally block, so the pool gets them back even when transact or readException throws.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The stub checks this token with enforceInterface before it reads any argument, so it
			// has to be the first thing written.
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeString(arg0);
			data.writeString(arg1);
			data.writeString(arg2);
			data.writeInt(arg3);
			data.writeString(arg4);
			data.writeString(arg5);
			data.writeInt(arg6 ? 1 : 0);
			data.writeInt(arg7 ? 1 : 0);
			// Flags 0 makes the call wait until the far side has written its reply. The boolean
			// that transact returns is not checked; readException on the next line is what
			// surfaces a failure the stub reported.
			binder.transact(SipServiceStub.TRANSACTION_submitRegistration, data, reply, 0);
			// Reads the status header the stub writes with writeNoException; if the far side wrote
			// an exception instead, it is rethrown here on the caller's thread.
			reply.readException();
		} finally {
			// Both parcels are recycled in finally, reply first, whichever step above threw.
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Sends only the interface token; nothing is read back except the exception header.
	 */
	@Override
	public final void onRegistrationStarted()
		throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			binder.transact(SipServiceStub.TRANSACTION_onRegistrationStarted, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * The int sits after the exception header in the reply, because the stub calls
	 * writeNoException before writeInt.
	 */
	@Override
	public final int getState()
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			binder.transact(SipServiceStub.TRANSACTION_getState, data, reply, 0);
			reply.readException();

			// The return inside try reads the value before finally recycles the reply, so the
			// parcel is still valid when readInt runs.
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}


	/**
	 * Sends a string, then the boolean as 1 or 0, and returns the int the stub writes after
	 * calling its own verifyAccountState.
	 */
	@Override
	public final int verifyAccountState(String arg0, boolean arg1)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeString(arg0);
			data.writeInt(arg1 ? 1 : 0);
			binder.transact(SipServiceStub.TRANSACTION_verifyAccountState, data, reply, 0);
			reply.readException();

			int r = reply.readInt();
			return r;
		}
		finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Same layout as verifyAccountState with a third string appended after the boolean; the stub
	 * reads that trailing string last.
	 */
	@Override
	public final int verifyAccountStateWithKey(String arg0, boolean arg1, String arg2)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeString(arg0);
			data.writeInt(arg1 ? 1 : 0);
			data.writeString(arg2);
			binder.transact(SipServiceStub.TRANSACTION_verifyAccountStateWithKey, data, reply, 0);
			reply.readException();

			int r = reply.readInt();
			return r;
		}
		finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * This and the other void setters below follow one pattern: token, the int or boolean
	 * arguments in declaration order, transact, then readException, with nothing else read from
	 * the reply.
	 */
	@Override
	public final void setProgressState(int arg0)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0);
			binder.transact(SipServiceStub.TRANSACTION_setProgressState, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setFlag(int arg0, boolean arg1)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0);
			data.writeInt(arg1 ? 1 : 0);
			binder.transact(SipServiceStub.TRANSACTION_setFlag, data, reply, 0);
			reply.readException();
		}
		finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * The result is held in r outside the try, so it is returned only after both parcels are
	 * recycled; a null string written by the stub comes back here as null.
	 */
	@Override
	public final String getStringFor(int arg0)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String r;
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0);
			binder.transact(SipServiceStub.TRANSACTION_getStringFor, data, reply, 0);
			reply.readException();

			r = reply.readString();
		}	finally {
			reply.recycle();
			data.recycle();
		}

		return r;
	}

	@Override
	public final void setMode(int arg0)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0);
			binder.transact(SipServiceStub.TRANSACTION_setMode, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Four strings go out in order; the reply carries the boolean result as an int.
	 */
	@Override
	public final boolean hasCredentials(String arg0, String arg1, String arg2, String arg3)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeString(arg0);
			data.writeString(arg1);
			data.writeString(arg2);
			data.writeString(arg3);
			binder.transact(SipServiceStub.TRANSACTION_hasCredentials, data, reply, 0);
			reply.readException();

			// Any nonzero value counts as true, matching the stub, which writes 1 for true and 0
			// for false.
			boolean r = reply.readInt() != 0;
			return r;
		}
		finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Same as hasCredentials with a fifth string written last.
	 */
	@Override
	public final boolean hasCredentialsWithExtra(String arg0, String arg1, String arg2, String arg3, String arg4)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeString(arg0);
			data.writeString(arg1);
			data.writeString(arg2);
			data.writeString(arg3);
			data.writeString(arg4);
			binder.transact(SipServiceStub.TRANSACTION_hasCredentialsWithExtra, data, reply, 0);
			reply.readException();

			boolean r = reply.readInt() != 0;
			return r;
		}
		finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * The order is int, string, int, and the stub's showMessageWithCode case reads them in that
	 * order.
	 */
	@Override
	public final void showMessageWithCode(int arg0, String arg1, int arg2)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0);
			data.writeString(arg1);
			data.writeInt(arg2);
			binder.transact(SipServiceStub.TRANSACTION_showMessageWithCode, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setFlagFor(int arg0, boolean arg1)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0);
			data.writeInt(arg1 ? 1 : 0);
			binder.transact(SipServiceStub.TRANSACTION_setFlagFor, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setModeChecked(int arg0, boolean arg1)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0);
			data.writeInt(arg1 ? 1 : 0);
			binder.transact(SipServiceStub.TRANSACTION_setModeChecked, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void onDelay(int arg0)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0);
			binder.transact(SipServiceStub.TRANSACTION_onDelay, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void onError(int arg0)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0);
			binder.transact(SipServiceStub.TRANSACTION_onError, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void showMessage(int arg0, String arg1)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0);
			data.writeString(arg1);
			binder.transact(SipServiceStub.TRANSACTION_showMessage, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setProgressStateWithValue(int arg0, int arg1)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0);
			data.writeInt(arg1);
			binder.transact(SipServiceStub.TRANSACTION_setProgressStateWithValue, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * The single boolean travels as an int, 1 or 0.
	 */
	@Override
	public final void onNotificationRequest(boolean arg0)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0 ? 1 : 0);
			binder.transact(SipServiceStub.TRANSACTION_onNotificationRequest, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Takes no arguments; the reply holds the exception header followed by an int that is turned
	 * back into a boolean.
	 */
	@Override
	public final boolean isActive()
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean r;
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			binder.transact(SipServiceStub.TRANSACTION_isActive, data, reply, 0);
			reply.readException();

			r = reply.readInt() != 0;
		}	finally {
			reply.recycle();
			data.recycle();
		}

		return r;
	}

	@Override
	public final void setEnabled(boolean arg0)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0 ? 1 : 0);
			binder.transact(SipServiceStub.TRANSACTION_setEnabled, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Same shape as isActive, sent under the TRANSACTION_isBusy code.
	 */
	@Override
	public final boolean isBusy()
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		boolean r;
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			binder.transact(SipServiceStub.TRANSACTION_isBusy, data, reply, 0);
			reply.readException();
			r = reply.readInt() != 0;
		}	finally {
			reply.recycle();
			data.recycle();
		}

		return r;
	}

	@Override
	public final void setActive(boolean arg0)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0 ? 1 : 0);
			binder.transact(SipServiceStub.TRANSACTION_setActive, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

  @Override
  public final void onFinish(int arg0)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0);
			binder.transact(SipServiceStub.TRANSACTION_onFinish, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void showStatus(String arg0)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeString(arg0);
			binder.transact(SipServiceStub.TRANSACTION_showStatus, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * The string goes first here, then two ints, unlike showMessageWithCode, which leads with an
	 * int; mixing the two layouts would misread the parcel.
	 */
	@Override
	public final void setStatusWithCodes(String arg0, int arg1, int arg2)
	  throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeString(arg0);
			data.writeInt(arg1);
			data.writeInt(arg2);
			binder.transact(SipServiceStub.TRANSACTION_setStatusWithCodes, data, reply, 0);
			reply.readException();
		}	finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Writes the int before the string; the stub reads them in that order and sends back a single
	 * int.
	 */
	@Override
	public final int getStateFor(int arg0, String arg1)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int r;
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeInt(arg0);
			data.writeString(arg1);
			binder.transact(SipServiceStub.TRANSACTION_getStateFor, data, reply, 0);
			reply.readException();

			r = reply.readInt();
		}	finally {
			reply.recycle();
			data.recycle();
		}

		return r;
	}

	/**
	 * getCodeChecked and countChecked send the same string-then-boolean payload and differ only in
	 * transaction code, so the code alone picks which method runs on the far side.
	 */
	@Override
	public final int getCodeChecked(String arg0, boolean arg1)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int r;
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeString(arg0);
			data.writeInt(arg1 ? 1 : 0);

			binder.transact(SipServiceStub.TRANSACTION_getCodeChecked, data, reply, 0);
			reply.readException();
			r = reply.readInt();
		}	finally {
			reply.recycle();
			data.recycle();
		}

		return r;
	}

	@Override
	public final int countChecked(String arg0, boolean arg1)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int r;
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeString(arg0);
			data.writeInt(arg1 ? 1 : 0);

			binder.transact(SipServiceStub.TRANSACTION_countChecked, data, reply, 0);
			reply.readException();
			r = reply.readInt();
		}	finally {
			reply.recycle();
			data.recycle();
		}

		return r;
	}

	/**
	 * getCodeFor and countFor likewise share one payload, a single string, and are told apart only
	 * by TRANSACTION_getCodeFor versus TRANSACTION_countFor.
	 */
	@Override
	public final int getCodeFor(String arg0)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int r;
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeString(arg0);
			binder.transact(SipServiceStub.TRANSACTION_getCodeFor, data, reply, 0);
			reply.readException();
			r = reply.readInt();
		}	finally {
			reply.recycle();
			data.recycle();
		}

		return r;
	}

	@Override
	public final int countFor(String arg0)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int r;
		try {
			data.writeInterfaceToken(SipServiceStub.DESCRIPTOR);
			data.writeString(arg0);
			binder.transact(SipServiceStub.TRANSACTION_countFor, data, reply, 0);
			reply.readException();
			r = reply.readInt();
		}	finally {
			reply.recycle();
			data.recycle();
		}

		return r;
	}
}
