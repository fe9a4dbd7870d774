/*
 * Base activity that locks screens to portrait and owns a single progress dialog, kept in builder
 * and dialog. That dialog is shown by dialogShow and cleared by dismiss, isDiaLogDismiss or
 * onDestroy. It also makes the toolbar's home arrow finish the screen, shows icons in overflow
 * menus, and reads the app's version from the package manager.
 */
package com.garvalia.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.R;

import java.lang.reflect.Method;

/**
 * 基类
 */
public class BaseActivity extends AppCompatActivity {

	private static final String TAG = "BaseActivity";
	private AlertDialog.Builder builder;
	private AlertDialog dialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Builds the dialog from the public_progress layout, with msg in its tv_dialog text. A tap
	 * outside does not close it. Any failure is rethrown as a plain Exception that keeps only the
	 * original message.
	 */
	public void dialogShow(Context context, String msg) throws Exception {
		try {
			builder = new AlertDialog.Builder(context);
			View view = View.inflate(context, R.layout.public_progress, null);
			TextView tv_dialog = view.findViewById(R.id.tv_dialog);
			tv_dialog.setText(msg);
			builder.setView(view);
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The window is made transparent with no dimming, so only the inflated layout is seen
			// over the screen.
			dialog.getWindow().setBackgroundDrawableResource(R.color.public_dialog_bg_transparent);
			dialog.getWindow().setDimAmount(0f);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Clears both fields so a later isDiaLogDismiss reports true. It is safe to call when nothing
	 * is showing.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (builder != null) {
			builder = null;
		}
	}

	/**
	 * True only when no dialog is held, meaning before the first dialogShow or after dismiss.
	 */
	public boolean isDiaLogDismiss() {
		boolean flag = false;
		if (dialog == null && builder == null) {
			flag = true;
		}
		return flag;
	}

	public void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The package is looked up by this app's own name. Lookup errors come back as a plain
	 * Exception with the same message.
	 */
	private static PackageInfo getPackageInfo(Context context) throws Exception {
		try {
			PackageManager pm = context.getPackageManager();
			return pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 版本号
	 */
	public static int getVersionCode(Context context) throws Exception {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * 版本名称
	 */
	public static String getVersionName(Context context) throws Exception {
		return getPackageInfo(context).versionName;
	}

	/*
	 * 显示Menu菜单的图标
	 * 
	 * @see android.app.Activity#onMenuOpened(int, android.view.Menu)
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menu != null) {
			// The check is on the class's simple name only. Through reflection it then turns on
			// setOptionalIconsVisible(true), and if that method is missing or refuses access the
			// error is silently ignored.
			if (menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	/*
	 * 返回按钮事件
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up arrow reports android.R.id.home, and this screen closes on it.
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The layout must contain the views toolbar and toolbar_tv, otherwise the error is rethrown.
	 * The toolbar's own title is blanked so that only toolbar_tv shows str, beside a custom up
	 * icon.
	 */
	public void setTitle(String str) throws Exception {
		try {
			Toolbar mToolbar = findViewById(R.id.toolbar);
			mToolbar.setTitle("");
			setSupportActionBar(mToolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.mipmap.public_app_return);
			TextView toolbar_tv = findViewById(R.id.toolbar_tv);
			toolbar_tv.setText(str);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before the activity is torn down, so it does not outlive its
		// window.
		dismiss();
		super.onDestroy();
	}
}
