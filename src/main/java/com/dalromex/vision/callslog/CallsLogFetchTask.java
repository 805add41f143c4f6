/*
 * Loads call history for the calls-log activity and hands it back through the activity's handler
 * as message 1, carrying a CallsLogResult. It first waits for an optional earlier thread to end.
 * It then queries the activity's call-log manager by filter and number, and sums all durations.
 * Optionally it folds runs of consecutive entries with the same name into one entry.
 */
package com.dalromex.vision.callslog;

import android.os.Message;

import com.jalvatra.history.HistoryEntry;

final class CallsLogFetchTask implements Runnable {

	final CallsLogActivity activity;

	// kind of calls which are fetched from CallsLogStore:
	// 0 - all, 1 - incoming, 2 - outgoing, 3 - missed
	private int callType;
	private boolean mergeDuplicates;
	private Thread waitThread;

	public CallsLogFetchTask(CallsLogActivity activity, int callType, boolean mergeDuplicates, Thread waitThread) {
		this.activity = activity;
		this.callType = callType;
		this.mergeDuplicates = mergeDuplicates;
		this.waitThread = waitThread;
	}

	@Override
	public final void run() {

		HistoryEntry[] calls = null;

		// The query starts only after the given thread has ended. An interrupt is printed and the
		// query runs anyway.
		if (waitThread != null) {
			try {
				waitThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Filter values are one above the stored type: filter 1 asks for type 0, filter 2 for type
		// 1, filter 3 for type 2. Any other value leaves calls null, and that null is still
		// posted.
		switch (callType) {
		case 0: // all
			calls = this.activity.callLogManager.queryCalls(this.activity.number);
			break;
		case 1: // incoming
			calls = this.activity.callLogManager.queryCallsByType(0, this.activity.number);
			break;
		case 2: // outgoing
			calls = this.activity.callLogManager.queryCallsByType(1, this.activity.number);
			break;
		case 3: // missed
			calls = this.activity.callLogManager.queryCallsByType(2, this.activity.number);
			break;
		}

		// The total covers every fetched call before merging, so merged rows do not lose any time.
		long totalDuration = 0;
		if (calls != null) {
			if (calls != null) {

				// calculate total duration
				for (HistoryEntry historyEntry : calls) {
					totalDuration += historyEntry.getDuration();
				}
			}
			if (mergeDuplicates) {
				if (calls.length > 0) {
					// consecutive entries with the same name are merged into one
					HistoryEntry[] newCalls = new HistoryEntry[calls.length];
					// Entries are changed in place. Each kept entry gets its access count raised
					// and an id added once per call it stands for, starting with the first. For
					// example, names A, A, B, A give A(2), B(1), A(1), because only neighbours
					// merge.
					newCalls[0] = calls[0];
					newCalls[0].incrementAccessCount();
					newCalls[0].addItem(calls[0].getId());
					int newCallsPointer = 1;
					for (int i = 1; i < calls.length; ++i) {
						if (newCalls[newCallsPointer - 1].getName().equals(calls[i].getName())) {
							newCalls[newCallsPointer - 1].incrementAccessCount();
							newCalls[newCallsPointer - 1].addItem(calls[i].getId());
						}
						else {
							newCalls[newCallsPointer] = calls[i];
							newCalls[newCallsPointer].incrementAccessCount();
							newCalls[newCallsPointer++].addItem(calls[i].getId());
						}
					}

					// Copies the filled part into an array of exactly the merged length.
					calls = new HistoryEntry[newCallsPointer];
					for (int i = 0; i < newCallsPointer; ++i) {
						calls[i] = newCalls[i];
					}
				}
			}
		}

		CallsLogResult callsLogResult = new CallsLogResult(calls, totalDuration);
		// The message is handled on the handler's thread, where the adapter can be updated.
		Message msg = this.activity.handler.obtainMessage(1, callsLogResult);
		this.activity.handler.sendMessage(msg);
	}
}
