/*
 * Background task that fetches the server base URL plus a relative path with GET. It wraps the
 * body bytes and the Content-Type header in a FileModel and hands that to the callback on the UI
 * thread through onPostExecute. A non-200 reply or any exception still yields a FileModel, but an
 * empty one, so callers must check its bytes rather than expect null.
 */
package com.garvalia.base;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * httpDowload下载
 */
public class HttpFileDowloadManager extends AsyncTask<String, Void, FileModel> {

	private HttpFileDowloadManager.CallBack callback;
	private String action = "GARVALIA_GZJYWEB/main/MainAction.action?";
	private String TAG;

	public HttpFileDowloadManager(String TAG, HttpFileDowloadManager.CallBack callback) {
		this.callback = callback;
		this.TAG = TAG;
	}

	public interface CallBack {
		void CallBack(FileModel fileModel);
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	protected FileModel doInBackground(String... path) {
		FileModel fileModel = new FileModel();
		HttpURLConnection conn = null;
		try {
			// path[0] is URL-decoded first; for example, "a%2Fb.pdf" becomes "a/b.pdf" before it
			// is appended to UitlBase.URL.
			String URLPath = URLDecoder.decode(path[0]);
			URL url = new URL(UitlBase.URL + URLPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Connect and read each allow up to 60 seconds.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				// 把输入流转化为字节数组
				byte[] byteArray = input2byte(is);
				String contentType = conn.getHeaderField("Content-Type");
				fileModel.setContextType(contentType);
				fileModel.setBytes(byteArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is released on every path, success or failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return fileModel;
	}

	/**
	 * 读取输入流中的数据保存至字节数组
	 * 
	 * @param inStream
	 * @return 字节数组
	 * @throws IOException
	 */
	public static final byte[] input2byte(InputStream inStream) throws IOException {
		// Copies the stream in 100-byte chunks until read returns -1 at end of stream. A 250-byte
		// body is read as 100, 100 and 50 bytes. The caller's stream is not closed here.
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[100];
		int rc = 0;
		while ((rc = inStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		return swapStream.toByteArray();
	}

	@Override
	protected void onPostExecute(FileModel resultMsg) {
		super.onPostExecute(resultMsg);
		// Runs on the UI thread, and every outcome, empty ones included, reaches the callback.
		callback.CallBack(resultMsg);
	}

}
