package com.dalromex.vision.callslog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.VippieListActivity;
import com.dalromex.vision.contacts.ContactInfoActivity;
import com.jalvatra.history.DatabaseListener;
import com.jalvatra.history.HistoryEntry;
import com.jalvatra.history.MessageDatabase;
import com.jalvatra.sip.SipMessageHandler;

/**
 * The calls log tab: every call, newest first, with its direction icon; calls of the same party
 * in a row share one entry. A tap opens the party's contact; the menu clears the log. The list is
 * read again on a separate thread whenever the log changes.
 */
public class CallsLogActivity extends VippieListActivity implements Handler.Callback, DatabaseListener {

	final MessageDatabase callLogManager = VippieApplication.getCallLogs();
	/** The number the log is narrowed to, or null for all calls. */
	String number;
	final Handler handler = new Handler(this);
	BaseCallsLogAdapter adapter;
	private final SipMessageHandler presenceListener = new CallsLogListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callslog);
		adapter = new BaseCallsLogAdapter(this, true, false) {
		};
		setListAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		callLogManager.addListener(this);
		VippieApplication.getSipManager().getPresenceService().addPresenceListener(presenceListener);
		onChanged();
	}

	@Override
	protected void onPause() {
		VippieApplication.getSipManager().getPresenceService().removePresenceListener(presenceListener);
		callLogManager.removeListener(this);
		super.onPause();
	}

	@Override
	public final void onChanged() {
		new Thread(new CallsLogFetchTask(this, 0, true, null)).start();
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			adapter.setResult((CallsLogResult) msg.obj);
			return true;
		}
		return false;
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		HistoryEntry call = adapter.getCall(position);
		Intent intent = new Intent(this, ContactInfoActivity.class);
		intent.putExtra("EXTRA_CONTACT_SIP_URI", call.getNumber());
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.id.callslog_clear, 0, R.string.callslog_clear);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.callslog_clear) {
			callLogManager.clearCalls(number);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
