/*
 * Pairs the fetched call array, which may be null, with the summed duration of all fetched calls
 * before merging. The two travel together in one handler message to the adapter's setResult.
 */
package com.dalromex.vision.callslog;

import com.jalvatra.history.HistoryEntry;

public final class CallsLogResult {
	
	private HistoryEntry[] calls;
	private long totalDuration;
	
	public CallsLogResult(HistoryEntry[] calls, long totalDuration) {
		this.calls = calls;
		this.totalDuration = totalDuration;
	}

	public final HistoryEntry[] getCalls() {
		return calls;
	}

	public final long getTotalDuration() {
		return totalDuration;
	}

}
