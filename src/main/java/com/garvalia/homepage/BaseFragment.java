/*
 * Base for fragments that supply a layout id and an initView step. onCreateView inflates the
 * layout, runs initView, and turns any exception into a toast instead of a crash. It also offers
 * one reusable progress dialog: dialogShow builds and shows it, and dismiss closes and forgets it.
 */
package com.garvalia.homepage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.R;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    /**
     * Activity的实例对象
     */
    private FragmentActivity activity;
    /**
     * Together with dialog, this holds the most recent progress dialog; both are cleared by
     * dismiss.
     */
    private android.app.AlertDialog.Builder builder;
    private android.app.AlertDialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false means the view is not attached here; the fragment manager adds it to the
        // container.
        View view = inflater.inflate(getLayoutId(), container, false);
        try {
            // The view is returned even when initView fails, so the screen shows whatever was set
            // up before the error.
            initView(view);
        } catch (Exception ex) {
            showMsg(getActivity(), ex.getMessage());
        }
        return view;
    }

    /**
     * 初始化界面
     */
    protected abstract int getLayoutId();

    protected abstract void initView(View view) throws Exception;

    public void showMsg(Context app, String msg) {
        Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call builds a new dialog and overwrites the stored reference, so dismiss closes only
     * the most recent one.
     */
    public void dialogShow(Context mContext, String message) throws Exception {
        try {
            builder = new android.app.AlertDialog.Builder(mContext);
            View dialog = View.inflate(mContext, R.layout.public_progress, null);
            TextView tView = dialog.findViewById(R.id.tv_dialog);
            tView.setText(message);
            builder.setView(dialog);
            this.dialog = builder.create();
            // Touching outside does not close the dialog; it closes only through dismiss or the
            // back key.
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
            // A transparent background with zero dim shows only the inflated layout, without a
            // darkened screen behind it.
            this.dialog.getWindow().setBackgroundDrawableResource(R.color.public_dialog_bg_transparent);
            this.dialog.getWindow().setDimAmount(0f);
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * Nulls the references after closing, so calling it again with nothing open does nothing.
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
}
