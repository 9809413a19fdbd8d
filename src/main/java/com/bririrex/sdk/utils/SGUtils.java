/*
 * Static helpers for an SDK: MD5 hashing, a keyed byte-stream cipher, Base64 text conversion,
 * device, battery and package queries, one shared progress dialog, and APK install intents.
 * initStaticInfo caches the game name, version and package name in static fields, and from then on
 * the getters return those values instead of asking the PackageManager. showSpinner and
 * hideSpinner share the dialog and context fields, and a new spinner dismisses the previous one.
 * encrypt and decrypt are inverses, since both build the same keystream from the MD5 hex of the
 * key.
 */
package com.bririrex.sdk.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"DefaultLocale", "NewApi" })
public class SGUtils {
    
    static Context context;
    private static ProgressDialog spinnerDialog = null;
    
    // Filled by initStaticInfo. While empty, the Context getters fall back to the PackageManager.
    private static String gameVersion = "";
    private static String gameName = "";
    private static String gamePackageName = "";


    // character codes of a key, joined with a suffix by getKey
    public static final int[] encodedPartOne = new int[]  {'K','E','Y','_','P','A','R','T','_','1'};
    public static final int[] encodedPartTwo = new int[] {'K','E','Y','_','P','A','R','T','_','2'};

    // Converts each int to the char with that code, in order, then appends suffix. An empty array
    // yields just the suffix.
    public static String getKey(int[] intArr,String suffix){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<intArr.length;i++){
            sb.append((char)intArr[i]);
        }
        sb.append(suffix);
        return sb.toString();
    }

    public static String md5(String string) {
        return md5(string, false);
    }

    // Returns the 32-character hex MD5 of the UTF-8 bytes. A null string also returns null,
    // because the resulting exception is caught.
    public static String md5(String string, boolean upperCase) {
        byte[] hash = null;
        StringBuffer hex = new StringBuffer(32);
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("utf-8"));
            for (int i = 0; i < hash.length; i++) {
                // & binds before |, and OR-ing 0x100 forces three hex digits so the substring
                // keeps a leading zero: byte 0x0A gives "10a", then "0a".
                String str = Integer.toHexString(hash[i] & 0XFF | 0x100);
                String result = upperCase ? str.toUpperCase() : str.toLowerCase();
                result = result.substring(1, 3);
                hex.append(result);
            }
        } catch(Exception ex) {
            return null;
        }
        return hex.toString();
    }
    
    public static void addVerisonInfo(Bundle param){
        param.putString("sdkVersion", "1.7.4");
        param.putString("sdk_platform", "Android");
    }
    
    // Decodes the bytes as UTF-8. Any IOException, including an unsupported charset, returns an
    // empty string.
    public static String base64Decode(String source) {
        try {
            return new String(Base64Util.decode(source), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String base64Encode(String source) {
        try {
            return Base64Util.encode(source.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    // Below API 23 permissions are granted at install, so true is returned without checking. A
    // null context or an empty name gives false.
    public static boolean checkPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }
    
    public static Class<?> classFrom(String whatClass){
        try {
            return Class.forName(whatClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    // Base64-decodes, then XORs with the same keystream as encrypt, because XOR undoes itself. The
    // bytes are turned back into text with the platform default charset.
    public static String decrypt(String ciphertext, String key) {
        byte[] ciphertext_bytes = Base64.decode(ciphertext.getBytes(), Base64.NO_WRAP);
        key = md5(key);
        int x = 0;
        int y = 0;
        byte[] box = new byte[256];
        int keyLen = key.length();
        int cLen = ciphertext_bytes.length;
        byte[] cArr = new byte[cLen];
        // Fills all 256 box slots by repeating the 32 hex characters of the key, so box[32] equals
        // box[0].
        for (int i = 0; i < box.length; i++) {
            char keyChar = key.charAt(i % keyLen);
            box[i] = (byte) keyChar;
        }
        for (int i = 0; i < cLen; i++) {
            // For each byte: advance x, add the signed box[x] to y, swap, then XOR with
            // box[(box[x]+box[y]) & 0xff]. Masking keeps every index in 0..255 even though bytes
            // are signed.
            x = (x + 1) & 0xff;
            y = (y + box[x]) & 0xff;

            byte tmp = box[x];
            box[x] = box[y];
            box[y] = tmp;

            int z = box[y] + box[x];
            z &= 0xff;
            byte cipherChar = ciphertext_bytes[i];
            cArr[i] = (byte) (cipherChar ^ box[z]);
        }
        return new String(cArr);
    }

    public static void enableDebug(boolean enable) {
        debugEnabled = enable;
    }

    // Builds the same keystream as decrypt and XORs it with the default-charset bytes of
    // plaintext. The result is Base64-encoded without line breaks.
    public static String encrypt(String plaintext, String key) {
        int x = 0;
        int y = 0;
        byte[] box = new byte[256];
        byte[] plaintext_bytes = plaintext.getBytes();
        key = md5(key);
        int keyLen = key.length();
        int cLen = plaintext_bytes.length;
        byte[] cArr = new byte[cLen];
        for (int i = 0; i < box.length; i++) {
            // Reading bytes here gives the same values as decrypt's chars, because MD5 hex is
            // ASCII.
            char keyChar = (char) (key.getBytes()[i % keyLen]);
            box[i] = (byte) keyChar;
        }
        for (int i = 0; i < cLen; i++) {
            x = (x + 1) & 0xff;
            y = (y + box[x]) & 0xff;

            byte tmp = box[x];
            box[x] = box[y];
            box[y] = tmp;

            
            int z = box[x] + box[y];
            z &= 0xff;
            byte plainChar = plaintext_bytes[i];
            cArr[i] = (byte) (plainChar ^ box[z]);
        }
        return Base64.encodeToString(cArr, Base64.NO_WRAP);
    }

    public static boolean floatEqual(float f1, float f2) {
        return floatEqual(f1, f2, 1e-6);
    }
    
    // Uses an absolute difference: the values count as equal when |f1 - f2| is below
    // variationRatio, whatever their size.
    public static boolean floatEqual(float f1, float f2, double variationRatio) {
        return (Math.abs(f1-f2) < variationRatio );
    }
    
    // Lists packages whose FLAG_SYSTEM bit is clear, as JSON objects holding packageName and
    // appName. Returns an empty string, not "[]", when none match or anything throws.
    public static String getApps(Context context){
        JSONArray jsonArray = new JSONArray();
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageList = pm.getInstalledPackages(0);
            for (PackageInfo pi : packageList) {
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("packageName", pi.packageName);
                    String appName = pm.getApplicationLabel(pi.applicationInfo).toString();
                    jsonObject.put("appName", appName);
                    jsonArray.put(jsonObject);
                }
            }
            if (jsonArray.length() > 0) {
                return jsonArray.toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    // Gives the battery percentage. It is 0 below API 21, with a null context, or on failure.
    public static int getBattery(Context context){
        int battery = 0;
        try{
            BatteryManager batteryManager = null;
            if(context!=null && Build.VERSION.SDK_INT>=21){
                batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                if(batteryManager!=null){
                    battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);  
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return battery;
    }
    
    public static String getDeviceModel(){
        return Build.MODEL;
    }

    public static String getGameName() {
        return gameName;
    }

    // Reads the app label only while the cache is empty and does not store it. Any exception,
    // including one from a null context, gives an empty string.
    public static String getGameName(Context context) {
        if(isNullOrEmpty(gameName)){
            try {
                final PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
                return (String) pm.getApplicationLabel(ai);
            } catch (Exception e) {
                return "";
            }
        }else{
            return gameName;
        }
    }

    public static String getGamePkgName() {
        return gamePackageName;
    }

    // Same fallback as getGameName, but a null context returns the cached empty value. versionName
    // itself may be null.
    public static String getGameVersion(Context context) {
        if(isNullOrEmpty(gameVersion)){
            if(context==null){
                return gameVersion;
            }
            try {
                String packageName = context.getPackageName();
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
                return pinfo.versionName;
            } catch (Exception e) {
                return "";
            }
        }else{
            return gameVersion;
        }
    }

    public static String getOSVersion(){
        return System.getProperty("os.version");      
    }
    
    // Removes the four hyphens at indices 8, 13, 18 and 23 of a random UUID, leaving 32 hex
    // characters.
    public static String getUUID() {
        final String uniqueId = UUID.randomUUID().toString();
        StringBuilder sb = new StringBuilder(36);
        sb.append(uniqueId.substring(0,8));
        sb.append(uniqueId.substring(9,13));
        sb.append(uniqueId.substring(14,18));
        sb.append(uniqueId.substring(19,23));
        sb.append(uniqueId.substring(24));
        return sb.toString();
    }
    protected static boolean debugEnabled = false;
    
    // Does nothing when no spinner is showing. Otherwise it dismisses the dialog and clears both
    // shared fields, so the dialog's context is no longer held.
    public static void hideSpinner() {
        if (spinnerDialog != null) {
            spinnerDialog.dismiss();
            spinnerDialog = null;
            context = null;
        }
    }
    
    // On first use the caches are empty, so the getters read from the PackageManager before their
    // results are stored. context must be non-null, because getPackageName is called on it
    // directly.
    public static void initStaticInfo(Context context){
        gameVersion = getGameVersion(context);
        gameName = getGameName(context);
        gamePackageName = context.getPackageName();
        DeviceInfoUtils.init(context);
    }

    // From API 24 the install uses a FileProvider content URI with read permission granted,
    // because file URIs cannot be shared there. The authority must match a provider declared in
    // the manifest, or getUriForFile throws.
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        if (Build.VERSION.SDK_INT >= 24){
            Uri contentUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".bririrex.provider", file);//注意修改
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    
    public static boolean isEnableDebug() {
        return debugEnabled;
    }
    
    public static boolean isNullOrEmpty(String text){
        if(text==null){
            return true;
        }else if(text.equalsIgnoreCase("")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isZero(float f1) {
        return floatEqual(f1, 0F);
    }
    
    // A null context is ignored. Any current spinner is dismissed first, so the static fields
    // track only the newest dialog, which a touch outside it cannot close.
    public static void showSpinner(Context context) {
        if(context==null){
            return;
        }
        hideSpinner();
        SGUtils.context = context;
        spinnerDialog = new ProgressDialog(context);
        spinnerDialog.setCanceledOnTouchOutside(false);
        // Must come before show, because window features cannot be requested once content has been
        // added.
        spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        spinnerDialog.show(); 
    }
    
    // Unix time in whole seconds, truncated.
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
