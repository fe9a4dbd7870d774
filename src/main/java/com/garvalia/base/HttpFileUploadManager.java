/*
 * Background task that POSTs a JSON string to the server base URL plus action. It parses a 200
 * reply into a ReturnResult and passes it to the callback on the UI thread. The action defaults to
 * the main JSON endpoint and can be changed with setAction before execute.
 */
package com.garvalia.base;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件上传
 */
public class HttpFileUploadManager extends AsyncTask<String, Void, ReturnResult> {

	private HttpFileUploadManager.CallBack callback;
	private String action = "GARVALIA_WZCWEB/mainjson/MainJsonAction.action";
	private String TAG;

	public HttpFileUploadManager(String TAG, HttpFileUploadManager.CallBack callback) {
		this.callback = callback;
		this.TAG = TAG;
	}

	public interface CallBack {
		void CallBack(ReturnResult returnResult);
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	protected ReturnResult doInBackground(String... params) {
		HttpURLConnection conn = null;
		ReturnResult returnResult = null;
		try {
			URL url = new URL(UitlBase.URL + action);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			// The body is sent as application/json, encoded as UTF-8 from params[0].
			conn.setRequestProperty("Content-Type", "application/json");
			// 准备数据
			String data = params[0];
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.flush();
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 从服务器获得一个输入流
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024 * 4];
				int len;
				// The response is buffered in 4 KB reads. toString() then decodes it with the
				// platform default charset before JSON parsing.
				while ((len = inputStream.read(buffer)) != -1) {
					sb.write(buffer, 0, len);
				}
				returnResult = UitlBase.jsonToObject(sb.toString(), ReturnResult.class);
				if (conn != null) {
					conn.disconnect();
				}
				return returnResult;
			}
			// A non-200 status gives null, and so does any exception, since returnResult is still
			// null when the catch runs.
			return null;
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
		// The callback receives null whenever the request or the parsing failed.
		callback.CallBack(resultMsg);
	}

}
