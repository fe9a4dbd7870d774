/*
 * Exposes methods that JavaScript in a WebView can call. Each takes a JSON string, reads a file
 * name from it, builds a URL under the shared server base plus the GARVALIA_WZCWEB folder, and
 * opens SimplePlayer from the fragment passed to setFragment. setFragment must be called before
 * the page calls in. The last file name handled stays readable through getFileName.
 */
package com.garvalia.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

import com.garvalia.login.bean.PlayVideoBean;
import com.garvalia.my.activity.SimplePlayer;

/**
 * 与js交互
 */
public class AndroidtoJs {

	private Activity activity;
	private String fileName = "";
	private Fragment fragment;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 播放视频
	 * @param json
	 */
	@JavascriptInterface
	public void playVideo(String json) {
		// Any failure, from bad JSON to a fragment that was never set, is caught and only printed,
		// so the page gets no error back.
		try {
			PlayVideoBean tag = UitlBase.jsonToObject(json, PlayVideoBean.class);
			fileName = tag.getFilename();
			String url_video = UitlBase.URL + "GARVALIA_WZCWEB/"
					+ fileName;
			Intent mIntent = new Intent(fragment.getActivity(), SimplePlayer.class);
			mIntent.putExtra("videoPath", url_video);
			// The player's result returns to the fragment's onActivityResult with request code
			// 999.
			fragment.startActivityForResult(mIntent, 999);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 播放图片
	 * @param json
	 */
	@JavascriptInterface
	public void picturePreview(String json) {
		try {
			// The picture takes the same path as a video: its URL goes to SimplePlayer under the
			// same videoPath extra.
			PlayVideoBean tag = UitlBase.jsonToObject(json, PlayVideoBean.class);
			fileName = tag.getFilename();
			String url_video = UitlBase.URL + "GARVALIA_WZCWEB/"
					+ fileName;
			Intent mIntent = new Intent(fragment.getActivity(), SimplePlayer.class);
			mIntent.putExtra("videoPath", url_video);
			fragment.startActivityForResult(mIntent, 999);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getFileName() {
		return fileName;
	}
	
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

}
