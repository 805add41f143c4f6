/*
 * Sends one SOAP call in the background with an optional progress dialog and a 30-second timeout.
 * A subclass provides the SoapRequest through createRequest and gets a SoapResult in onResult; the
 * timeout handler cancels the task, which makes Android call onCancelled instead of onPostExecute,
 * so a timed-out run shows an error dialog and never reaches onResult.
 */
package com.dalromex.vision.net;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dalromex.vision.R;
import com.jalvatra.util.LogFacade;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapTask extends AsyncTask<Void, Void, SoapResult> {

	private Handler handler;
	protected Context context;
	private boolean showProgress;
	private ProgressDialog progressDialog;

	public SoapTask(Context context, boolean showProgress) {
		super();
		// A Handler binds to the looper of the thread that creates it, so the task must be
		// constructed on a thread that has one, such as the UI thread.
		handler = new TimeoutHandler(this);
		this.context = context;
		this.showProgress = showProgress;
	}

	@Override
	protected SoapResult doInBackground(Void... params) {
		return executeSoap();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (showProgress)
			progressDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.regstate_error_title);
		builder.setMessage(R.string.regstate_server_error);
		builder.setPositiveButton(R.string.callback_message_ok, null);
		builder.show();
	}

	@Override
	protected void onPreExecute() {
		if (showProgress)
			progressDialog = ProgressDialog.show(context, null, context
					.getResources().getText(R.string.callback_message_connecting));
	}

	@Override
	protected void onPostExecute(SoapResult result) {
		if (showProgress)
			progressDialog.dismiss();
		onResult(result);
	}

	private SoapResult executeSoap() {
		// Message code 0 is the one TimeoutHandler acts on; posting it before the call starts the
		// 30-second clock (1000 * 30 ms).
		handler.sendEmptyMessageDelayed(0, 1000 * 30);
		SoapRequest request = createRequest();

		SoapResult result;
		try {

			final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);
			// Switches ksoap2 to the serialization style that ASP.NET web services expect.
			envelope.dotNet = true;
			final HttpTransportSE transport;
			envelope.setOutputSoapObject(request.getRequestObject());
			transport = new HttpTransportSE(request.getEndpoint());
			transport.call(request.getAction(), envelope);
			final SoapObject response = (SoapObject) envelope.getResponse();
			result = new SoapResult(SoapResult.SUCCESS, response, null);
		} catch (IOException e) {
			LogFacade.warn("IOStream problem with connection to remote server", e);
			result = new SoapResult(SoapResult.FAILURE, null, e);
		}
		 catch (XmlPullParserException e) {
			LogFacade.warn("XmlPullParserException problem with connection to remote server", e);
			result = new SoapResult(SoapResult.FAILURE, null, e);
		}
		return result;
	}

	public abstract SoapRequest createRequest();

	public abstract void onResult(SoapResult result);

}
