package com.dalromex.vision.callslog;

import com.jalvatra.history.HistoryEntry;

import java.util.Date;

/**
 * A row of the calls log: the login called (the name that merges rows), the number shown, the
 * direction (0 incoming, 1 outgoing, 2 missed, 3 failed), the duration and the start.
 */
final class CallLogEntry extends HistoryEntry {

	final void setId(long id) {
		this.id = id;
	}

	final void setLogin(String login) {
		this.name = login;
	}

	final void setNumber(String number) {
		this.number = number;
	}

	final void setType(int type) {
		this.type = type;
	}

	final void setDuration(int duration) {
		this.duration = duration;
	}

	final void setStartTime(Date date) {
		this.date = date;
	}
}
