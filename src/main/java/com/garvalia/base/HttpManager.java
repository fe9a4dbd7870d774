/*
 * Background task that issues a GET to the server base URL plus action plus a query string. It
 * parses a 200 reply as a ReturnResult and delivers it, or null, to the callback on the UI thread.
 */
package com.garvalia.base;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * httpget请求
 */
public class HttpManager extends AsyncTask<String, Void, ReturnResult> {

	private HttpManager.CallBack callback;
	private String action = "GARVALIA_WZCWEB/login/LoginAction.action?";
	private String TAG;

	public HttpManager(String TAG, HttpManager.CallBack callback) {
		this.callback = callback;
		this.TAG = TAG;
	}

	public interface CallBack {
		void CallBack(ReturnResult resultMsg);
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	protected ReturnResult doInBackground(String... params) {
		ReturnResult returnResult = null;
		HttpURLConnection conn = null;
		try {
			// params[0] is appended directly. With the default action and "a=1", the request goes
			// to UitlBase.URL + "GARVALIA_WZCWEB/login/LoginAction.action?a=1", so callers pass
			// the query already encoded.
			URL url = new URL(UitlBase.URL + action
					+ params[0]);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// The 5-second limits are much shorter than the 60 seconds the file tasks use, so a
			// slow server ends in a null result.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024 * 4];
				int len;
				while ((len = inputStream.read(buffer)) != -1) {
					sb.write(buffer, 0, len);
				}
				// This step is reached only on HTTP 200. Other statuses, timeouts and JSON errors
				// all leave returnResult null.
				returnResult = UitlBase.jsonToObject(sb.toString(),
						ReturnResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return returnResult;
	}

	@Override
	protected void onPostExecute(ReturnResult resultMsg) {
		super.onPostExecute(resultMsg);
		// Runs on the UI thread and passes the parsed result, or null on any failure, to the
		// callback.
		callback.CallBack(resultMsg);
	}

}
