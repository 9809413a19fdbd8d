/*
 * Keeps the player on this screen until the storage-write and phone-state permissions are granted,
 * then starts the activity whose class name sits under the "SecondActivity" meta-data key and
 * closes itself. onCreate fills the shared permissions array and either asks for the missing
 * permissions or moves on at once. onRequestPermissionsResult moves on only when every result is
 * granted, and otherwise shows a dialog that cannot be dismissed. From that dialog the player can
 * quit, ask again, or open the app's settings page with request code 123. Returning from settings
 * re-enters requestPermissions, which checks the permissions again before asking or moving on.
 */
package com.bririrex.game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class PermissionsActivity extends Activity {
    /**
     * 权限申请
     */

    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Set once in onCreate before any other method runs, then reused by the dialog's retry button
     * and by the settings return path.
     */
    private String[] permissions;
    /**
     * Both this field and packageInfo are assigned only inside toAnotherActivity, each time it
     * runs.
     */
    PackageManager manager;
    PackageInfo packageInfo;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system UI flags are applied before any permission prompt or dialog, so the
        // navigation bar is already hidden while they are on screen.
        hideBottomUIMenu();//隐藏底栏

        permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        // Below API 23, permissions are granted at install time, so there is nothing to request at
        // runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The check stops at the first permission that is not granted; if both are granted,
            // the system prompt is never shown.
            if (!checkAllPermissionGranted(PermissionsActivity.this, permissions)) {
                requestPermissions(permissions);
            } else {
                Log.e("ssss", "全部允许===直接进入第二个activity");
                toAnotherActivity();
            }
        } else {
            Log.e("ssss", "不用授权===直接进入第二个activity");
            toAnotherActivity();
        }

    }

    //进入第二个activity
    private void toAnotherActivity() {
        // Shared by every exit path (onCreate, requestPermissions, the permission result and the
        // settings return), so this is the only place that leaves this screen.
        manager = this.getPackageManager();
        try {
            /**
             * GET_META_DATA---- 读取meta-data属性 在<application>的<meta-data android:name="aa" android:value="bb"/>方式添加的信息
             * 即第二个activity名称
             */
            packageInfo = manager.getPackageInfo(
                    this.getPackageName(), PackageManager.GET_CONFIGURATIONS | PackageManager.GET_META_DATA);
            // GET_META_DATA is what fills applicationInfo.metaData; the value must be a fully
            // qualified activity class name, because it goes straight into setClassName.
            String writeActivityName = packageInfo.applicationInfo.metaData.getString("SecondActivity");
            Log.e("acitivity ", writeActivityName);
            Intent mainActivityIntent = new Intent();
            mainActivityIntent.setClassName(PermissionsActivity.this, writeActivityName);
            startActivity(mainActivityIntent);
            // Finishing means Back from the started activity does not return to the permission
            // screen.
            finish();
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, nothing is started and this activity stays open.
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void requestPermissions( String[] permissions ) {
        // This one-argument overload is separate from the framework's two-argument method; the
        // real system request goes through ActivityCompat with PERMISSION_REQUEST_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否还有未允许的权限
            if (!checkAllPermissionGranted(PermissionsActivity.this, permissions)) {
                Log.e("ssss", "存在未允许的权限==继续申请");
                // A null or empty array is rejected with a RuntimeException before the system is
                // asked.
                if (permissions == null) {
                    throw new RuntimeException("缺少需要动态申请的权限");
                } else if (permissions.length == 0) {
                    throw new RuntimeException("缺少需要动态申请的权限");
                }
                //申请权限
                ActivityCompat.requestPermissions(PermissionsActivity.this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                //直接进入第二个activity
                Log.e("ssss", "全部允许===直接进入第二个activity");
                // This branch is reached when the player granted everything from the settings page
                // or on a retry.
                toAnotherActivity();
            }
        } else {
            Log.e("ssss", "不需要动态申请权限==直接进入第二个activity");
            toAnotherActivity();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("ssss", "===权限返回==");
        // Requests made with other codes pass through with only the super call.
        if (requestCode == PERMISSION_REQUEST_CODE) {

            // Example: grantResults {GRANTED, DENIED} stops the loop at index 1 with the flag
            // false, so the dialog appears. An empty array keeps the flag true and moves on.
            boolean isAllGranted = true;
            //判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    Log.e("ssss", "===权限返回==有权限被拒绝");
                    break;
                }
            }
            if (isAllGranted) {
                //所有权限允许，直接进入第二个界面
                Log.e("ssss", "===权限返回==所有权限被允许==进入第二个activity");
                toAnotherActivity();
            } else {
                //权限拒绝，再提示
                Log.e("ssss", "===权限返回==权限拒绝，再提示！");
                showDialogToUser();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code from the settings page is ignored; the permissions are checked again
        // instead, so only their actual state decides what happens next.
        if (requestCode == 123) {
            //判断是否还有未允许的权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions);
            } else {
                Log.e("ssss", "onActivityResult==进入第二个activity");
                toAnotherActivity();
            }

        }
    }

    //跳转到权限设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name opens the system details page for this
        // app, where the player can switch permissions on.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Code 123 routes the return from settings to onActivityResult.
        startActivityForResult(intent, 123);
    }

    @SuppressLint("NewApi")
    private void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(params);
        } else { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String ACTION_SYSTEM_ALERT_WINDOW = "action_system_alert_window";
    /**
     * Static and varargs, so other code can call it; an empty list returns true, and the loop
     * returns false as soon as one permission is missing.
     */
    public static boolean checkAllPermissionGranted( Context context, String... permissions ) {
        //是否有未允许的权限
        boolean grant = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                grant = false;
                break;
            }
        }
        return grant;
    }

    @SuppressLint("NewApi")
    private void showDialogToUser() {

        try {
            // Building and showing the dialog sits inside a try block; if either step throws, the
            // trace is printed and no dialog appears.
            AlertDialog.Builder builder = new AlertDialog.Builder(PermissionsActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            builder.setTitle("通知");
            builder.setMessage("有权限未被允许.\n如不授予该权限将无法正常游戏哟。请放心，我们保证权限仅用于必要功能。\n(设置-> 应用程序管理 -> 权限)\n");
            // The positive button opens settings (return handled in onActivityResult), the
            // negative button finishes the activity, and the neutral button repeats the check and
            // request.
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() { //确定按钮
                @Override
                public void onClick( DialogInterface dialog, int which ) {
                    Log.e("ssss", "弹框去设置界面");
                    goToAppSetting();
                }
            }).setNegativeButton("结束游戏", new DialogInterface.OnClickListener() { //取消按钮
                @Override
                public void onClick( DialogInterface dialog, int which ) {
                    finish();
                }
            }).setNeutralButton("请求权限", new DialogInterface.OnClickListener() { //中立按钮
                @Override
                public void onClick( DialogInterface dialog, int which ) {
                    Log.e("ssss", "弹框再次请求权限开始");
                    requestPermissions(permissions);
                }
            });

            AlertDialog dialog = builder.create();
            if (dialog != null) {
                // The listener consumes Back, and outside touches are disabled below, so the
                // dialog closes only through one of its three buttons.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {//此处禁用返回键
                            return true;
                        }
                        return false;
                    }

                });

                dialog.setCanceledOnTouchOutside(false); // 禁用弹出框被取消
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
