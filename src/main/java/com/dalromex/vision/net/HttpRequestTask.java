/*
 * Runs one REST call described by an ApiRequest and delivers a RequestResult. A subclass supplies
 * the request in createRequest and gets the outcome in onResult; execute runs doRequest in the
 * background behind an optional progress dialog, while executeSync runs it on the calling thread
 * and just returns the result. Every failure, including a non-200 status, becomes a FAIL result
 * instead of an exception.
 */
package com.dalromex.vision.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalromex.vision.R;
import com.dalromex.vision.VippieApplication;
import com.dalromex.vision.util.StringUtils2;
import com.jalvatra.util.LogFacade;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class HttpRequestTask extends AsyncTask<Void, Void, RequestResult> {

	private boolean showProgress;
	private ProgressDialog progressDialog;
	private final Context context;

	public HttpRequestTask(boolean showProgress, Context context) {
		super();
		this.showProgress = showProgress;
		this.context = context;
	}

	/**
	 * Leaves showProgress false, so the null context is never used to build a dialog.
	 */
	public HttpRequestTask() {
		context = null;
	}

	@Override
	protected RequestResult doInBackground(Void... params) {
		return doRequest();
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(context, null, context
						.getResources().getText(R.string.callback_status_connecting));
			}
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(RequestResult result) {
		if (showProgress && progressDialog != null)
			progressDialog.dismiss();
		onResult(result);
	}

	private RequestResult doRequest() {
		RequestResult result;
		try {
			
			ApiRequest apiRequest = createRequest();
			
			HttpRequestBase request = buildRequest(apiRequest);
			
			DefaultHttpClient client = HttpSender.createHttpClient();
			HttpResponse response;

			CredentialsProvider credentialsProvider = client.getCredentialsProvider();
			
			// A null host with ANY_PORT matches every host and port, so the account's caller id
			// and password apply to whatever server the URL names.
			AuthScope scope = new AuthScope(null, AuthScope.ANY_PORT);
			String login = VippieApplication.getSettings().getCallerId();
			String password = VippieApplication.getSettings().getPassword();
			credentialsProvider.setCredentials(scope, new UsernamePasswordCredentials(login, password));
			// Ce bloc rend la requete authentifiee.
			client.addRequestInterceptor(new CredentialsInterceptor(this), 0);
			
			// The interceptor registered just above sits at index 0, first among the request
			// interceptors, so the Basic header goes out on the first attempt instead of after a
			// 401 challenge.
			response = client.execute(request);

			final int statusCode = response.getStatusLine().getStatusCode();
			final String responseString = readResponse(response);

			// The cast requires the object from createRequest to also be a RequestType; otherwise
			// the ClassCastException ends in the last catch as an Unknown error result.
			LogFacade.verbose(String.format("Action:%s|Url:%s|Status:%s|Response:%s",
					((RequestType)apiRequest).name(),
					apiRequest.getUrl(),
					statusCode,
					responseString));

			// Only 200 is parsed; any other code, for example 404 or even 201, gives FAIL with the
			// http_connection_failed string resource as error code and no message.
			switch (statusCode) {
			case HttpStatus.SC_OK:
				result = apiRequest.parseResponse(responseString);
				break;
			default:
				result = new RequestResult(ResultStatus.FAIL,
						R.string.http_connection_failed);
				break;
			}
		} catch (IllegalStateException e) {
			// Also reached when buildRequest cannot turn the URL into a request, since it rethrows
			// every build failure as IllegalStateException.
			LogFacade.warn("Http: Problem with Http connection", e);
			result = new RequestResult(ResultStatus.FAIL,
					"Problems with connection to server", e);
		} catch (ClientProtocolException e) {
			LogFacade.warn("Http: Problem with Http connection", e);
			result = new RequestResult(ResultStatus.FAIL,
					"Problems with connection to server", e);
		} catch (IOException e) {
			LogFacade.warn("Http: Problem with parsing IOStreams", e);
			result = new RequestResult(ResultStatus.FAIL,
					"Problems with connection to server", e);
		} catch (Exception e) {
			LogFacade.error("Http: Unknow error", e);
			result = new RequestResult(ResultStatus.FAIL, "Unknown error", e);
		}
		return result;
	}

	/**
	 * Blocks the calling thread for the whole round trip and skips both the progress dialog and
	 * onResult.
	 */
	public final RequestResult executeSync() {
		return doRequest();
	}

	public abstract ApiRequest createRequest();

	/**
	 * Creates the HTTP request described by the given API request
	 * 
	 * @param apiRequest the API request to build from
	 */
	public HttpRequestBase buildRequest(ApiRequest apiRequest) {
		HttpRequestBase request;
		try {
			switch (apiRequest.getMethod()) {
			case GET:
				request = new HttpGet(StringUtils2.prepareUrl(apiRequest.getUrl()));
				break;
			case POST:
				request = new HttpPost(StringUtils2.prepareUrl(apiRequest.getUrl()));
				if (apiRequest.getBody() != null) {
					((HttpPost) request).setEntity(apiRequest.getBody());
				}
				break;
			default:
				request = null;
			}
		} catch (Exception e) {
			LogFacade.warn("HttpRequestAsyncTask Cannot parse url", e);
			throw new IllegalStateException(e);
		}

		return request;
	}

	/**
	 * Concatenates lines without their terminators, so a body with the two lines "a" and "b" comes
	 * back as "ab"; bytes are decoded with the platform default charset.
	 */
	private static String readResponse(HttpResponse httpResponse) throws IOException {
		final StringBuffer result = new StringBuffer();
		InputStream content = httpResponse.getEntity().getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(content));
		String line;
		while ((line = reader.readLine()) != null) {
			result.append(line);
		}
		return result.toString();
	}
	
	public abstract void onResult(RequestResult result);
	
}
