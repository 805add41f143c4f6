/*
 * Server-side base for ISipService: a concrete subclass supplies the method bodies, while this
 * class handles registration and unmarshalling. The constructor attaches the object under
 * DESCRIPTOR. That lets asInterface hand back the object itself to callers in the same process and
 * wrap any other binder in a SipServiceProxy. onTransact switches on the transaction code, checks
 * the interface token, reads arguments in the order SipServiceProxy writes them, and calls the
 * matching method on this. It then writes writeNoException followed by the result, if there is
 * one. Codes not listed fall through to Binder's own handling.
 */
package com.dalromex.vision.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Abstract because it leaves the ISipService methods other than asBinder to a subclass; onTransact
 * calls them on this, so for remote callers they run on a binder thread.
 */
public abstract class SipServiceStub extends Binder implements ISipService {
	/**
	 * The interface token that every proxy call writes first and enforceInterface checks; it is
	 * also the key for attachInterface and queryLocalInterface, so all of these must use this same
	 * string.
	 */
	static final String DESCRIPTOR = "com.dalromex.vision.service.ISipService";
	/**
	 * Transaction codes shared with SipServiceProxy; each one selects a case in onTransact, so a
	 * number must never be reused or changed on one side only. They start at 1, the value of
	 * IBinder.FIRST_CALL_TRANSACTION.
	 */
	static final int TRANSACTION_submitRegistration = 1;
	static final int TRANSACTION_onRegistrationStarted = 2;
	static final int TRANSACTION_getState = 3;
	static final int TRANSACTION_verifyAccountState = 4;
	static final int TRANSACTION_verifyAccountStateWithKey = 5;
	static final int TRANSACTION_setProgressState = 6;
	static final int TRANSACTION_setFlag = 7;
	static final int TRANSACTION_getStringFor = 8;
	static final int TRANSACTION_setMode = 9;
	static final int TRANSACTION_hasCredentials = 10;
	static final int TRANSACTION_hasCredentialsWithExtra = 11;
	static final int TRANSACTION_showMessageWithCode = 12;
	static final int TRANSACTION_setFlagFor = 13;
	static final int TRANSACTION_setModeChecked = 14;
	static final int TRANSACTION_onDelay = 15;
	static final int TRANSACTION_onError = 16;
	static final int TRANSACTION_showMessage = 17;
	static final int TRANSACTION_setProgressStateWithValue = 18;
	static final int TRANSACTION_onNotificationRequest = 19;
	static final int TRANSACTION_isActive = 20;
	static final int TRANSACTION_setEnabled = 21;
	static final int TRANSACTION_isBusy = 22;
	static final int TRANSACTION_setActive = 23;
	static final int TRANSACTION_onFinish = 24;
	static final int TRANSACTION_showStatus = 25;
	static final int TRANSACTION_setStatusWithCodes = 26;
	static final int TRANSACTION_getStateFor = 27;
	static final int TRANSACTION_getCodeChecked = 28;
	static final int TRANSACTION_countChecked = 29;
	static final int TRANSACTION_getCodeFor = 30;
	static final int TRANSACTION_countFor = 31;

	/**
	 * attachInterface records this object as the local implementation for DESCRIPTOR, which is
	 * what queryLocalInterface later finds.
	 */
	public SipServiceStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Returns null for a null binder, the binder's own local ISipService when one is attached in
	 * this process, and otherwise a new SipServiceProxy that marshals each call.
	 */
	public static ISipService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

		// The instanceof check means a local interface attached under the same descriptor that is
		// not an ISipService gets a proxy instead of a failing cast.
		if (iin != null && iin instanceof ISipService) {
			return (ISipService) iin;
		}
		// A new proxy is made on every call for a remote binder; nothing here caches it.
		return new SipServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Returns true for each code it handles. Each handler reads arguments in exactly the order the
	 * proxy wrote them. It writes writeNoException before any return value, because the proxy
	 * calls readException before it reads the result.
	 */
	@Override
	public boolean onTransact(int code, Parcel data,
							  Parcel reply, int flags) throws RemoteException {
		switch (code) {
			// Answers the framework's descriptor query; unlike the other cases, it reads nothing
			// from data.
			case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
			case TRANSACTION_submitRegistration:
				{
					// enforceInterface reads the token and throws if it differs from DESCRIPTOR,
					// so a parcel built for another interface is rejected before any argument is
					// read.
					data.enforceInterface(DESCRIPTOR);

					String arg0_ = data.readString();
					String arg1_ = data.readString();
					String arg2_ = data.readString();
					int arg3_ = data.readInt();
					String arg4_ = data.readString();
					String arg5_ = data.readString();

					// Booleans arrive as ints and any nonzero value reads as true, although the
					// proxy sends only 1 or 0.
					boolean isValid = data.readInt() != 0;
					boolean canceled = data.readInt() != 0;

					this.submitRegistration(arg0_, arg1_, arg2_, arg3_, arg4_, arg5_,
							isValid, canceled);

					// Written only after submitRegistration returns; if the implementation throws,
					// this line is skipped.
					reply.writeNoException();
					return true;
				}
			case TRANSACTION_onRegistrationStarted: {
				data.enforceInterface(DESCRIPTOR);
				onRegistrationStarted();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getState: {
				data.enforceInterface(DESCRIPTOR);
				int r = this.getState();
				reply.writeNoException();
				// The result follows the exception header, matching the proxy's readException
				// followed by readInt.
				reply.writeInt(r);
				return true;
			}
			case TRANSACTION_verifyAccountState: {
				data.enforceInterface(DESCRIPTOR);
				String arg0_ = data.readString();
				boolean arg1_ = data.readInt() != 0;
				int r = this.verifyAccountState(arg0_, arg1_);
				reply.writeNoException();
				reply.writeInt(r);
				return true;
			}
			case TRANSACTION_verifyAccountStateWithKey: {
				data.enforceInterface(DESCRIPTOR);

				String arg0_ = data.readString();
				boolean arg1_ = data.readInt() != 0;
				String arg2_ = data.readString();

				int r = this.verifyAccountStateWithKey(arg0_, arg1_, arg2_);
				reply.writeNoException();
				reply.writeInt(r);
				return true;
			}
			case TRANSACTION_setProgressState: {
				data.enforceInterface(DESCRIPTOR);
				int arg0_ = data.readInt();
				this.setProgressState(arg0_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setFlag: {
				data.enforceInterface(DESCRIPTOR);

				int arg0_ = data.readInt();
				boolean arg1_ = data.readInt() != 0;
				this.setFlag(arg0_, arg1_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getStringFor: {
				data.enforceInterface(DESCRIPTOR);
				int arg0_ = data.readInt();
				String r = this.getStringFor(arg0_);
				reply.writeNoException();
				// writeString accepts null, so a null result from getStringFor reaches the caller
				// as null.
				reply.writeString(r);
				return true;
			}
			case TRANSACTION_setMode: {
				data.enforceInterface(DESCRIPTOR);
				int arg0_ = data.readInt();
				this.setMode(arg0_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_hasCredentials: {
				data.enforceInterface(DESCRIPTOR);

				String arg0_ = data.readString();
				String arg1_ = data.readString();
				String arg2_ = data.readString();
				String arg3_ = data.readString();

				boolean r = this.hasCredentials(arg0_, arg1_, arg2_, arg3_);
				reply.writeNoException();
				// Booleans go back as the ints 1 or 0; the proxy turns any nonzero value into
				// true.
				reply.writeInt(r ? 1 : 0);
				return true;
			}
			case TRANSACTION_hasCredentialsWithExtra: {
				data.enforceInterface(DESCRIPTOR);

				String arg0_ = data.readString();
				String arg1_ = data.readString();
				String arg2_ = data.readString();
				String arg3_ = data.readString();
				String arg4_ = data.readString();

				boolean r = this.hasCredentialsWithExtra(arg0_, arg1_, arg2_, arg3_, arg4_);
				reply.writeNoException();
				reply.writeInt(r ? 1 : 0);
				return true;
			}
			case TRANSACTION_showMessageWithCode: {
				data.enforceInterface(DESCRIPTOR);

				int arg0_ = data.readInt();
				String arg1_ = data.readString();
				int arg2_ = data.readInt();

				this.showMessageWithCode(arg0_, arg1_, arg2_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setFlagFor: {
				data.enforceInterface(DESCRIPTOR);

				int arg0_ = data.readInt();
				boolean arg1_ = data.readInt() != 0;

				this.setFlagFor(arg0_, arg1_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setModeChecked: {
				data.enforceInterface(DESCRIPTOR);

				int arg0_ = data.readInt();
				boolean arg1_ = data.readInt() != 0;

				this.setModeChecked(arg0_, arg1_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onDelay: {
				data.enforceInterface(DESCRIPTOR);

				int arg0_ = data.readInt();

				this.onDelay(arg0_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onError: {
				data.enforceInterface(DESCRIPTOR);

				int arg0_ = data.readInt();

				this.onError(arg0_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_showMessage: {
				data.enforceInterface(DESCRIPTOR);

				int arg0_ = data.readInt();
				String arg1_ = data.readString();

				this.showMessage(arg0_, arg1_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setProgressStateWithValue: {
				data.enforceInterface(DESCRIPTOR);

				int arg0_ = data.readInt();
				int arg1_ = data.readInt();
				this.setProgressStateWithValue(arg0_, arg1_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onNotificationRequest: {
				data.enforceInterface(DESCRIPTOR);
				boolean arg0_ = data.readInt() != 0;
				this.onNotificationRequest(arg0_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isActive: {
				data.enforceInterface(DESCRIPTOR);

				boolean r = this.isActive();
				reply.writeNoException();
				reply.writeInt(r ? 1 : 0);
				return true;
			}
			case TRANSACTION_setEnabled: {
				data.enforceInterface(DESCRIPTOR);
				boolean arg0_ = data.readInt() != 0;
				this.setEnabled(arg0_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isBusy: {
				data.enforceInterface(DESCRIPTOR);
				boolean r = this.isBusy();
				reply.writeNoException();
				reply.writeInt(r ? 1 : 0);
				return true;
			}
			case TRANSACTION_setActive: {
				data.enforceInterface(DESCRIPTOR);
				boolean arg0_ = data.readInt() != 0;
				this.setActive(arg0_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onFinish: {
				data.enforceInterface(DESCRIPTOR);

				int arg0_ = data.readInt();
				this.onFinish(arg0_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_showStatus: {
				data.enforceInterface(DESCRIPTOR);

				String arg0_ = data.readString();

				this.showStatus(arg0_);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setStatusWithCodes: {
				data.enforceInterface(DESCRIPTOR);

				String arg0_ = data.readString();
				int arg1_ = data.readInt();
				int arg2_ = data.readInt();

				this.setStatusWithCodes(arg0_, arg1_, arg2_);
				reply.writeNoException();
				return true;
			}
			// The int is read before the string here, the reverse of the string-first cases below,
			// matching the write order in SipServiceProxy.getStateFor.
			case TRANSACTION_getStateFor: {
				data.enforceInterface(DESCRIPTOR);

				int arg0_ = data.readInt();
				String arg1_ = data.readString();

				int r = this.getStateFor(arg0_, arg1_);
				reply.writeNoException();
				reply.writeInt(r);
				return true;
			}
			case TRANSACTION_getCodeChecked: {
				data.enforceInterface(DESCRIPTOR);
				String arg0_ = data.readString();
				boolean arg1_ = data.readInt() != 0;

				int r = this.getCodeChecked(arg0_, arg1_);
				reply.writeNoException();
				reply.writeInt(r);
				return true;
			}
			case TRANSACTION_countChecked: {
				data.enforceInterface(DESCRIPTOR);

				String arg0_ = data.readString();
				boolean arg1_ = data.readInt() != 0;

				int r = this.countChecked(arg0_, arg1_);
				reply.writeNoException();
				reply.writeInt(r);
				return true;
			}
			case TRANSACTION_getCodeFor: {
				data.enforceInterface(DESCRIPTOR);

				String arg0_ = data.readString();

				int r = this.getCodeFor(arg0_);
				reply.writeNoException();
				reply.writeInt(r);
				return true;
			}
			case TRANSACTION_countFor: {
				data.enforceInterface(DESCRIPTOR);

				String arg0_ = data.readString();
				int r = this.countFor(arg0_);
				reply.writeNoException();
				reply.writeInt(r);
				return true;
			}
		}
		// Any other code goes to Binder.onTransact, which handles the framework's own codes and
		// returns false for the rest.
		return super.onTransact(code, data, reply, flags);
	}
}
