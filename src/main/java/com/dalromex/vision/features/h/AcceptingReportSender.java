package com.dalromex.vision.features.h;

/**
 * Accepts every report without sending it, so reportSuccessfulConnection drops any record older
 * than 24h.
 */
public final class AcceptingReportSender implements ReportListener {
	@Override
	public boolean send(final ConnectionRecord record) {
		// Do nothing and return that send succeeded
		return true;
	}
}
