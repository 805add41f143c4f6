/*
 * Shares one partial wake lock among any number of holder objects, with all three methods
 * synchronized on the manager. acquire records the holder and takes the lock if it is not already
 * held. release drops the holder and frees the lock once no holder remains. releaseAll drops every
 * holder and releases until the lock is no longer held.
 */
package com.jalvatra.util;

import android.os.PowerManager;

import java.util.HashSet;

public final class WakeLockManager {

	private PowerManager powerManager;

	private PowerManager.WakeLock wakeLock;

	private HashSet holders = new HashSet();

	public WakeLockManager(PowerManager powerManager) {
		this.powerManager = powerManager;
	}

	public final synchronized void releaseAll() {
		this.holders.clear();
		this.release((Object)null);
		if(this.wakeLock != null) {
			// Releases repeatedly until isHeld reports false, in case the lock was acquired more
			// than once.
			while(this.wakeLock.isHeld()) {
				this.wakeLock.release();
			}
		}
	}

	public final synchronized void acquire(Object holder) {
		// Holders are kept in a set, so acquiring twice with the same holder needs only one
		// release.
		this.holders.add(holder);
		if(this.wakeLock == null) {
			this.wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SipWakeLock");
		}

		if(!this.wakeLock.isHeld()) {
			this.wakeLock.acquire();
		}

	}

	public final synchronized void release(Object holder) {
		this.holders.remove(holder);
		if(this.wakeLock != null && this.holders.isEmpty() && this.wakeLock.isHeld()) {
			this.wakeLock.release();
		}

	}
}
