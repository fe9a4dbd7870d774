/*
 * Shows the signed-in user's phone and name read from shared preferences, the installed version,
 * and entries for the privacy policy, user agreement, update check and sign-out. initView loads
 * the stored user first, because getAppVersion and exitView send the stored verify token in their
 * query strings. getAppVersion's callback stores the server's version in appVersion, which the
 * update entry later compares with the installed version code; a newer one leads through a
 * confirmation dialog and a storage permission check to a download. Sign-out also confirms through
 * a dialog, then sends the token to the server before opening LoginActivity.
 */
package com.garvalia.homepage;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalia.R;
import com.garvalia.base.BaseActivity;
import com.garvalia.base.HttpManager;
import com.garvalia.base.ReturnResult;
import com.garvalia.base.UitlBase;
import com.garvalia.login.activity.LoginActivity;
import com.garvalia.login.bean.User;
import com.garvalia.my.activity.SecretActivity;
import com.garvalia.updapk.DownloadAppUtils;

/**
 * 我的
 */
public class MyFragment extends BaseFragment {
    private final static String TAG = "MainMyFragment";

    private TextView mAppversion;
    private ImageView mAppupdicon;
    /**
     * Its fields are set by getData; every later request reads the token and phone from here.
     */
    private User user = new User();//登录人信息

    /**
     * Latest version reported by the server as an integer retcode; it stays 0 until
     * getAppVersion's callback sets it, so an update check before that reports the app as current.
     */
    private int appVersion=0;
    /**
     * Version code of the installed package from BaseActivity.getVersionCode; both the update icon
     * and the update entry compare against it.
     */
    private int appVersionApk=0;

    private LinearLayout ll_yszc;//隐私政策
    private LinearLayout ll_yhxy;//用户协议
    private LinearLayout ll_jcgx;//检测更新

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view) throws Exception {
        TextView tvCellphone = view.findViewById(R.id.tv_cellphone);
        TextView tvName = view.findViewById(R.id.tv_name);
        mAppversion = view.findViewById(R.id.appversion);
        mAppupdicon=view.findViewById(R.id.appupdicon);
        Button btnSignOut = view.findViewById(R.id.btn_sign_out);
        btnSignOut.setOnClickListener(btn_sign_outlistener);
        // Must run before getAppVersion and the two label texts below, which read the token, phone
        // and name that it copies into user.
        getData();
        appVersionApk=BaseActivity.getVersionCode(getContext());
        // appVersion changes only inside this request's callback, not from the call's return, so
        // the lines below cannot rely on it.
        getAppVersion();
        // Only the version code follows a fixed "1.0." prefix, e.g. code 7 shows "当前版本1.0.7".
        mAppversion.setText("当前版本1.0."+appVersionApk);
        tvCellphone.setText("手机号："+user.getCellphone());
        tvName.setText("姓    名："+user.getPersonname());
        //页面点击方法都在这里写
        ll_yszc=view.findViewById(R.id.ll_yszc);
        ll_yszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐私政策
                Intent intent = new Intent(getContext(), SecretActivity.class);
                // SecretActivity receives pageflag "yszc" here and "yhxy" from the agreement
                // entry; that value is the only difference between the two launches.
                intent.putExtra("pageflag", "yszc");
                startActivity(intent);
            }
        });
        ll_yhxy=view.findViewById(R.id.ll_yhxy);
        ll_yhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //用户协议
                Intent intent = new Intent(getContext(), SecretActivity.class);
                intent.putExtra("pageflag", "yhxy");
                startActivity(intent);
            }
        });
        ll_jcgx=view.findViewById(R.id.ll_jcgx);
        ll_jcgx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测更新
                try {
                    // Example: installed code 3 and server code 5 open the update dialog; server
                    // code 3, or no reply yet (appVersion 0), shows the already-latest message
                    // instead.
                    if(appVersion>appVersionApk) {
                        //更新
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setTitle("更新");
                            dialog.setMessage("发现新版本是否立即更新？");
                            // The back key can close the dialog, while
                            // setCanceledOnTouchOutside(false) below stops a tap outside from
                            // closing it.
                            dialog.setCancelable(true);
                            dialog.setPositiveButton(getString(R.string.common_certain), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    try {
                                        String[] permissions = new String[] {
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE };//定义权限数组
                                        // Request code 12 is the value handled in
                                        // onRequestPermissionsResult, which starts the same
                                        // download once storage access is granted; when flag is
                                        // false the download waits for that answer.
                                        boolean flag = UitlBase.requestPermission(MyFragment.this, permissions, 12);//检查权限
                                        if (!flag)return;//无权限，申请权限
                                        // UitlBase.APKURL supplies the download address; the file
                                        // name and title are fixed strings.
                                        DownloadAppUtils.downloadForAutoInstall(getContext(), UitlBase.APKURL, "app-shwzc-1.0.0.apk", "更新demo");
                                    }catch(Exception e){
                                        // Any failure while checking permission or starting the
                                        // download is shown to the user as a message rather than
                                        // thrown.
                                        showMsg(getActivity(), e.getMessage());
                                    }
                                }
                            });
                            dialog.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            dialog.setIcon(R.mipmap.public_help);
                            AlertDialog alertDialog = dialog.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                    }else{
                        showMsg(getActivity(), "当前版本已经是最新版本！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 退出登录
     */
    private View.OnClickListener btn_sign_outlistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Same dialog shape as the update prompt: closable by the back key but not by
                // tapping outside, with confirm and cancel labels from string resources.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle("退出");
                dialog.setMessage("您确认要退出登录吗？");
                dialog.setCancelable(true);
                dialog.setPositiveButton(getString(R.string.common_certain), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        try {
                            // exitView rethrows as a plain Exception carrying only the message,
                            // which is what gets shown here.
                            exitView();
                        }catch(Exception e){
                            showMsg(getActivity(), e.getMessage());
                        }
                    }
                });
                dialog.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.setIcon(R.mipmap.public_help);
                AlertDialog alertDialog = dialog.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void getData() throws Exception{
        try {
            // All values come from the preference file named by the pubinfo string resource, each
            // keyed by another string resource.
            SharedPreferences sharedPreferences=getActivity().getSharedPreferences(getString(R.string.pubinfo), Context.MODE_PRIVATE);
            // A missing phone or name becomes an empty string so the labels never read "null"; the
            // token stays null when absent.
            String cellphone=sharedPreferences.getString(getString(R.string.cellphone), null)==null?"": sharedPreferences.getString(getString(R.string.cellphone), null);
            String verify_token = sharedPreferences.getString(getString(R.string.verify_token), null);
            String personname = sharedPreferences.getString(getString(R.string.personname), null)==null?"": sharedPreferences.getString(getString(R.string.personname), null);
            user.setCellphone(cellphone);
            user.setVerify_token(verify_token);
            user.setPersonname(personname);
        }catch (Exception e){
            // Rewrapping keeps only the message, dropping the original exception type and stack
            // trace.
            throw new Exception(e.getMessage());
        }
    }
    /**
     * 退出登录
     * @throws Exception
     */
    public void exitView()throws Exception {
        try {
            // Sends type=login and dealkind=logouttokenverify with the stored token and phone; a
            // null token is appended as the text "null" by string concatenation.
            StringBuffer params = new StringBuffer();
            params.append("type=login").append("&dealkind=logouttokenverify");
            params.append("&verify_token=" + user.getVerify_token());
            params.append("&cellphone=" + user.getCellphone());
            HttpManager http = new HttpManager(TAG, new HttpManager.CallBack() {
                @Override
                public void CallBack(ReturnResult returnResult) {
                    // A null result is treated as the server being busy.
                    if (returnResult == null) {
                        showMsg(getActivity(), "服务器繁忙，请稍后重试！");
                    } else if (returnResult.getRetcode() == 0) {
                        // Retcode 0 means the logout succeeded: LoginActivity is opened and the
                        // hosting activity finished, so back does not lead to it again.
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // Any other retcode shows the server's retmsg.
                        showMsg(getActivity(), returnResult.getRetmsg());
                    }
                }
            });
            http.execute(params.toString());
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }
    /**
     * 查询是否有新版本
     */
    public void getAppVersion() throws Exception{
       try {
           StringBuffer params = new StringBuffer();
           // Unlike logout, the token is sent under the name "token" and no phone number is
           // included.
           params.append("type=appversion").append("&dealkind=getversion");
           params.append("&token=" + user.getVerify_token());
           HttpManager http = new HttpManager(TAG, new HttpManager.CallBack() {
               @Override
               public void CallBack(ReturnResult returnResult) {
                   if (returnResult == null) {
                       showMsg(getActivity(), "服务器繁忙，请稍后重试！");
                   } else if (returnResult.getRetcode()>=0) {
                       appVersion=returnResult.getRetcode();
                       if(appVersion>appVersionApk) {
                           mAppupdicon.setVisibility(View.VISIBLE);
                       }
                   }
               }
           });
           // Only this request sets an action path; exitView sets none.
           http.setAction("/GARVALIA_WZCWEB/main/MainAction.action?");
           http.execute(params.toString());
       }catch (Exception e){
           throw new Exception(e.getMessage());
       }
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode,final String[] permissions,final int[] grantResults) {
        try {
            switch (requestCode) {
                // 12 matches the code passed to UitlBase.requestPermission in the update dialog.
                case 12:
                    //有权限
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        DownloadAppUtils.downloadForAutoInstall(getContext(), UitlBase.APKURL, "app-shwzc-1.0.0.apk", "更新demo");
                    } else {
                        //被禁用的权限
                        showMsg(getContext(), "很遗憾存储权限被禁用了。不能更新！");
                        return;
                    }
                    break;
                // Other request codes go to the base class unchanged.
                default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }catch(Exception e){
            showMsg(getActivity(), e.getMessage());
        }
    }
}
