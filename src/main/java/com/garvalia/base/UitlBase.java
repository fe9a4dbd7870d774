/*
 * Static helpers shared across the app: JSON conversion through one shared Gson instance, a
 * network-state check, Android 6.0+ runtime permission requests for an Activity or Fragment, and
 * image loading. To load an image, getimage reads only the file's bounds, picks a sample size from
 * the target width or height, decodes the smaller bitmap, rotates it if CaremaUtil reports a
 * positive angle, and passes it to compressImage. compressImage then lowers JPEG quality until the
 * output fits the KB limit.
 */
package com.garvalia.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UitlBase {

    private static final String TAG = "UitlBase";
    /**
     * One Gson instance is shared by every conversion method in this class.
     */
    private static Gson gson = new Gson();
    /**
     * 服务器地址
     */
    public final static String URL = System.getProperty("garvalia.url", "http://203.0.113.1:8081/");// 服务器地址
    /**
     * Built when the class loads, so setting the system property after that does not change it.
     */
    public final static String APKURL =         URL + "GARVALIA_WZCWEB/app-shwzc-1.0.0.apk";

    public static <T> T jsonToObject(String json, Class<T> tClass) throws Exception {
        return gson.fromJson(json, tClass);
    }

    /**
     * Converts by writing the object to JSON and parsing it back as tClass, so fields match by
     * their JSON names and fields the target lacks are dropped.
     */
    public static <T> T ObjectToObject(Object object, Class<T> tClass) throws Exception {
        return jsonToObject(gson.toJson(object), tClass);
    }

    public static Object jsonObjectToObject(JsonObject obj, Class cl) throws Exception {
        return gson.fromJson(obj, cl);
    }

    public static <T> String objectToJson(T t) throws Exception {
        return gson.toJson(t);
    }

    /**
     * Expects an envelope shaped like {"data":{"row":[...]}} and maps each array element to
     * tClass. Only JsonSyntaxException is rewrapped; a missing "data" or "row" key surfaces as
     * whatever exception Gson's accessors raise.
     */
    public static <T> List<T> jsonToList(String json, Class<T> tClass)
            throws Exception {
        try {
            JsonParser parser = new JsonParser();
            JsonArray Jarray = parser.parse(json).getAsJsonObject().get("data").getAsJsonObject().getAsJsonArray("row");

            List<T> lcs = new ArrayList<T>();
            for (JsonElement obj : Jarray) {
                T cse = gson.fromJson(obj, tClass);
                lcs.add(cse);
            }
            return lcs;
        } catch (JsonSyntaxException e) {
            // Only the message survives the rewrap; the original exception type and stack trace
            // are lost.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Like jsonToList, but it serializes an in-memory object first and reads "row" at the top
     * level, with no "data" wrapper.
     */
    public static <T> List<T> ObjectToList(Object object, Class<T> tClass)
            throws Exception {
        try {
            String json = gson.toJson(object);
            JsonParser parser = new JsonParser();
            JsonArray Jarray = parser.parse(json).getAsJsonObject().getAsJsonArray("row");

            List<T> lcs = new ArrayList<T>();
            for (JsonElement obj : Jarray) {
                T cse = gson.fromJson(obj, tClass);
                lcs.add(cse);
            }
            return lcs;
        } catch (JsonSyntaxException e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 判断网络是否有效
     *
     * @param context
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager == null) {
                return false;
            }
            NetworkInfo[] mNetworkInfo = mConnectivityManager
                    .getAllNetworkInfo();
            if (mNetworkInfo != null) {
                for (int i = 0; i < mNetworkInfo.length; i++) {
                    if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Android6.0动态申请权限
     *
     * @param activity     上下文
     * @param permission
     * @param RequestCode
     */
    public static boolean requestPermission(Activity activity, String[] permission, int RequestCode) throws Exception {
        try {
            boolean flag = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < permission.length; i++) {
                    if (ContextCompat.checkSelfPermission(activity, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                        // A single missing permission is enough to trigger the request, so there
                        // is no need to check the rest.
                        break;
                    }
                }
                if (!flag) {
                    ActivityCompat.requestPermissions(activity, permission, RequestCode);
                }
            }
            return flag;
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * Android6.0动态申请权限
     *
     * @param fragment
     * @param permission
     * @param RequestCode
     */
    public static boolean requestPermission(Fragment fragment, String[] permission, int RequestCode) throws Exception {
        try {
            boolean flag = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < permission.length; i++) {
                    if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission[i]) != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                        break;
                    }
                }
                if (!flag) {
                    fragment.requestPermissions(permission, RequestCode);
                }
            }
            return flag;
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
    }

    public static byte[] getimage(String srcPath, float f_w, float f_h, int kb) throws Exception {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth/outHeight and allocates no
        // pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = f_h;// 目标高度
        float ww = f_w;// 目标宽度
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        // be=1表示不缩放
        int be = 1;
        // For example, a 4000x3000 photo with f_w=800 gives be=5. The decoder may round this down
        // to a power of two. A square image matches neither branch and keeps be=1.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Integer division yields 0 when the image is smaller than the target, so this clamp keeps
        // inSampleSize valid.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        int digree = CaremaUtil.getBitmapDegree(srcPath);
        // Rotation happens only for a positive angle, so a bitmap with no orientation data is
        // passed through as decoded.
        if (digree > 0) {
            bitmap = CaremaUtil.rotateBitmapByDegree(bitmap, digree);
        }
        return compressImage(bitmap, kb);// 压缩好比例大小后再进行质量压缩
    }

    /**
     * 图片压缩 根据指定的图片大小进行压缩
     *
     * @param img
     * @param size 目标大小(KB)
     */
    public static byte[] compressImage(Bitmap img, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (baos.toByteArray().length / 1024 > size) {    //循环判断如果压缩后图片是否大于size,大于继续压缩
            baos.reset();//重置baos即清空baos
            img.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
            if (options < 0) {
                break;
            }
        }
        return baos.toByteArray();
    }

}
