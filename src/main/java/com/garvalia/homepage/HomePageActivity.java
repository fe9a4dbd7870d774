/*
 * Main screen with a four-tab bottom bar, where each tab is an icon plus a label. Clicking either
 * part of an unselected tab recolours the bar with changeSelect and swaps a freshly built fragment
 * into main_container with changeFragment. currentIvId and currentTvId are updated together so
 * repeat clicks on the current tab are ignored. The index fragment reports the bottom bar's
 * visibility through its listener; that value travels as a Handler message that shows or hides the
 * bar and resizes the container. The back key sends the task to the background instead of closing
 * the activity.
 */
package com.garvalia.homepage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalia.R;
import com.garvalia.base.BaseActivity;

public class HomePageActivity extends BaseActivity {
    private static final String TAG = "HomePageActivity";

    //    创建LinearLayout
    private LinearLayout ll_bottom;
    //    创建FrameLayout
    private FrameLayout main_container;
    //    创建底部图标
    private ImageView iv_index;
    private ImageView iv_consult;
    private ImageView iv_service;
    private ImageView iv_my;
    //    创建文本
    private TextView tv_index;
    private TextView tv_consult;
    private TextView tv_service;
    private TextView tv_my;
    /**
     * This and currentIvId always name the two views of the selected tab. Each click listener
     * updates both, so the selected tab ignores clicks on either view.
     */
    private int currentTvId = R.id.tv_index;    //存放底部文字id
    private int currentIvId = R.id.iv_index;    //存放底部图标id
    //    创建Fragment
    private Fragment fg1;
    private Fragment fg2;
    private Fragment fg3;
    private Fragment fg4;
    private Fragment fg5;

    /**
     * 监听Back键按下事件:
     * 按返回键时将应用移至后台并返回true,不再继续传播该事件.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent
            event) {
        // Back is consumed here, so the activity never finishes through the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键时的操作
            // Moves the whole task behind other apps and keeps this activity alive.
            moveTaskToBack(true);   //后台运行应用
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // 开启硬件加速
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            setContentView(R.layout.activity_hp_main);
            main_container = findViewById(R.id.main_container);
            // initView must run before doView, because doView attaches listeners to the views
            // initView looks up.
            initData();
            initView();
            doView();
        } catch (Exception ex) {
            // Setup failures are shown as a toast; the activity stays open with whatever was
            // initialised.
            showMsg(this, ex.getMessage());
        }
    }

    private void initData() {

    }

    private void initView() {
        ll_bottom = findViewById(R.id.ll_bottom);
        iv_index = findViewById(R.id.iv_index);
        iv_consult = findViewById(R.id.iv_consult);
        iv_service = findViewById(R.id.iv_service);
        iv_my = findViewById(R.id.iv_my);
        tv_index = findViewById(R.id.tv_index);
        tv_consult = findViewById(R.id.tv_consult);
        tv_service = findViewById(R.id.tv_service);
        tv_my = findViewById(R.id.tv_my);
        // Matches the default current ids, so the index tab starts selected.
        iv_index.setSelected(true);
        tv_index.setSelected(true);
        // 设置默认
        iv_index.setImageDrawable(getResources().getDrawable(R.mipmap.tab_index_after));
        tv_index.setTextColor(Color.RED);
    }

    private void doView() {

        fg1 = new IndexFragment();
        ((IndexFragment) fg1).addOnItemClickListener(new IndexFragment.OnItemClickListener() {
            @Override
            public void bottomVisibility(int visib) {
                // The visibility value is sent as msg.what so handleMessage can apply it on the
                // main thread.
                handler.sendMessage(handler.obtainMessage(visib, null));
            }
        });

        // Shows the index tab at startup; replace drops anything already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fg1).commit();
        // 初始化事件
        iv_index.setOnClickListener(tabIvClickListener);
        iv_consult.setOnClickListener(tabIvClickListener);
        iv_service.setOnClickListener(tabIvClickListener);
        iv_my.setOnClickListener(tabIvClickListener);
        tv_index.setOnClickListener(tabTvClickListener);
        tv_consult.setOnClickListener(tabTvClickListener);
        tv_service.setOnClickListener(tabTvClickListener);
        tv_my.setOnClickListener(tabTvClickListener);

    }

    /**
     * A matching id always builds a new fragment instance, so the outgoing tab's fragment and its
     * state are discarded. The index fragment gets a fresh visibility listener each time.
     */
    private void changeFragment(int rId) {
        if (rId == R.id.iv_index || rId == R.id.tv_index) {
            fg1 = new IndexFragment();
            ((IndexFragment) fg1).addOnItemClickListener(new IndexFragment.OnItemClickListener() {
                @Override
                public void bottomVisibility(int visibility) {
                    handler.sendMessage(handler.obtainMessage(visibility, null));
                }
            });
        } else if (rId == R.id.iv_consult || rId == R.id.tv_consult) {
            fg1 = new ConsultFragment();
        } else if (rId == R.id.iv_service || rId == R.id.tv_service) {
            fg1 = new ServiceFragment();
        } else if (rId == R.id.iv_my || rId == R.id.tv_my) {
            fg1 = new MyFragment();
        }

        // commit() is asynchronous; the swap happens on a later main-thread pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fg1).commit();
    }

    private void hideFragments(FragmentTransaction ft) {
        if (fg1 != null) {
            ft.hide(fg1);
        }
        if (fg2 != null) {
            ft.hide(fg2);
        }
        if (fg3 != null) {
            ft.hide(fg3);
        }

        if (fg4 != null) {
            ft.hide(fg4);
        }
        if (fg5 != null) {
            ft.hide(fg5);
        }
    }

    /**
     * 回复默认
     */
    private void changeSelect(int rId) {

        // Every tab is first reset to its unselected icon and white text, then only the clicked
        // tab is highlighted. An unknown id leaves every tab unselected.
        iv_index.setImageDrawable(getResources().getDrawable(R.mipmap.tab_index_before));
        tv_index.setTextColor(Color.WHITE);
        iv_consult.setImageDrawable(getResources().getDrawable(R.mipmap.tab_message_before));
        tv_consult.setTextColor(Color.WHITE);
        iv_service.setImageDrawable(getResources().getDrawable(R.mipmap.tab_app_before));
        tv_service.setTextColor(Color.WHITE);
        iv_my.setImageDrawable(getResources().getDrawable(R.mipmap.tab_my_before));
        tv_my.setTextColor(Color.WHITE);

        switch (rId) {
            case R.id.iv_index:
            case R.id.tv_index:
                iv_index.setImageDrawable(getResources().getDrawable(R.mipmap.tab_index_after));
                tv_index.setTextColor(Color.RED);
                break;
            case R.id.iv_consult:
            case R.id.tv_consult:
                iv_consult.setImageDrawable(getResources().getDrawable(R.mipmap.tab_message_after));
                tv_consult.setTextColor(Color.RED);
                break;
            case R.id.iv_service:
            case R.id.tv_service:
                iv_service.setImageDrawable(getResources().getDrawable(R.mipmap.tab_app_after));
                tv_service.setTextColor(Color.RED);
                break;
            case R.id.iv_my:
            case R.id.tv_my:
                iv_my.setImageDrawable(getResources().getDrawable(R.mipmap.tab_my_after));
                tv_my.setTextColor(Color.RED);
                break;
        }

    }

    /**
     * 导航监听器
     */
    private View.OnClickListener tabIvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the icon of the tab already shown does nothing.
            if (v.getId() != currentIvId) {
                changeSelect(v.getId());
                changeFragment(v.getId());
                currentIvId = v.getId();
                // Updates the matching label id too, so the label listener treats this tab as
                // current.
                switch (currentIvId) {
                    case R.id.iv_index:
                        currentTvId = R.id.tv_index;
                        break;
                    case R.id.iv_consult:
                        currentTvId = R.id.tv_consult;
                        break;
                    case R.id.iv_service:
                        currentTvId = R.id.tv_service;
                        break;
                    case R.id.iv_my:
                        currentTvId = R.id.tv_my;
                        break;
                }
            }


        }
    };
    /**
     * 导航监听器
     */
    private View.OnClickListener tabTvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the label of the tab already shown does nothing; the switch below keeps the
            // icon id matched.
            if (v.getId() != currentTvId) {
                changeSelect(v.getId());
                changeFragment(v.getId());
                currentTvId = v.getId();
                switch (currentTvId) {
                    case R.id.tv_index:
                        currentIvId = R.id.iv_index;
                        break;
                    case R.id.tv_consult:
                        currentIvId = R.id.iv_consult;
                        break;
                    case R.id.tv_service:
                        currentIvId = R.id.iv_service;
                        break;
                    case R.id.tv_my:
                        currentIvId = R.id.iv_my;
                        break;
                }
            }
        }
    };

    /**
     * Created during construction on the main thread, so it runs messages on the main looper.
     */
    private Handler handler = new Handler() {
        // msg.what为底部导航栏的可见性,据此调整内容区高度
        @Override
        public void handleMessage(Message msg) {

            int visiflag = msg.what;
            // msg.what goes straight to setVisibility, so senders must pass View.VISIBLE,
            // INVISIBLE or GONE.
            ll_bottom.setVisibility(visiflag);

            Display display = HomePageActivity.this.getWindowManager().getDefaultDisplay();
            display.getWidth();
            // For example, a 1920-pixel display with a 150-pixel bar gives the container 1770
            // pixels when the bar is visible, and the full 1920 otherwise.
            int heightPixel = display.getHeight();
            if (visiflag == View.VISIBLE) {
                int height_tab = ll_bottom.getHeight();
                main_container.getLayoutParams().height = heightPixel - height_tab;
            } else {
                main_container.getLayoutParams().height = heightPixel;
            }
        }
    };
}
