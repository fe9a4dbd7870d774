/*
 * Binds and unbinds ServiceFragment's WebView field for ButterKnife: the constructor looks up
 * main_index_wv in the given view and assigns it, and unbind clears it again.
 */
package com.garvalia.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvalia.R;

public class ServiceFragment_ViewBinding implements Unbinder {
  private ServiceFragment target;

  @UiThread
  public ServiceFragment_ViewBinding(ServiceFragment target, View source) {
    this.target = target;

    target.mainIndexWv = Utils.findRequiredViewAsType(source, R.id.main_index_wv, "field 'mainIndexWv'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceFragment target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainIndexWv = null;
  }
}
