/*
 * Decides whether the app holds Android runtime permissions and, where it can, asks the user for
 * them, reporting results through two listener types. Below KitKat every permission counts as
 * granted. From KitKat up to Marshmallow the state is probed by attempting the guarded operation
 * itself, such as querying calendars or contacts, opening the camera or touching external storage.
 * From Marshmallow on, the platform check and request dialog are used. Pending requests are tied
 * to their listeners through a static map keyed by generated request codes, so the hosting
 * Activity must forward its onRequestPermissionsResult to this class's method of the same name for
 * listeners to fire and entries to be removed.
 */
package com.meltara.cmbsteward.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 权限检测类
 *
 * Android 6.0动态权限判断
 */
public class PermissionCheckUtils {

    // 允许
    public static final int CMB_PERMISSION_GRANTED = 0;
    // 被拒绝，如果需要显示理由后在申请
    public static final int CMB_PERMISSION_DENIED_CAN_ASK = -2;
    // 拒绝并且选中不再提示或者该设备被策略禁止
    public static final int CMB_PERMISSION_DENIED = -1;
    // 检测权限过程中出现异常
    public static final int CMB_PERMISSION_FAIL = 1;

    /**
     * Receives a multi-permission outcome split into three lists: granted, denied but still
     * askable (a rationale should be shown), and denied with no further prompt; each distinct
     * permission checked lands in one of them.
     */
    public interface onPermissionsCheckListener {
        void onResult(ArrayList<String> permissionAllow, ArrayList<String> permissionDenyAndAsk, ArrayList<String> permissionDeny);

        void onCheckFail();
    }

    /**
     * Single-permission listener; onDenied's flag is true only when the platform says a rationale
     * should be shown, and false covers "don't ask again", a refusal without an Activity, and the
     * pre-Marshmallow probe path.
     */
    public interface onPermissionCheckListener {

        // 被允许
        void onGranted();

        // 被拒绝,如果需要显示理由后在申请
        void onDenied(boolean canRequest);

        // 检测权限过程中出现异常
        void onCheckFail();
    }

    // Activity返回回调类
    private static class PermissionsCallbackInfo {
        /**
         * Listener to call once the platform returns the grant results for this request.
         */
        private PermissionCheckUtils.onPermissionsCheckListener onPermissionsCheckListener;
        /**
         * State of every permission in the original call, filled in before the request; the result
         * handler overwrites the requested entries and then splits the whole map into the three
         * lists.
         */
        private HashMap<String, Integer> permissionsMap;

        PermissionsCallbackInfo() {
        }

        PermissionsCallbackInfo(onPermissionsCheckListener listener, HashMap<String, Integer> map) {
            this.onPermissionsCheckListener = listener;
            this.permissionsMap = map;
        }

        PermissionCheckUtils.onPermissionsCheckListener getOnPermissionsCheckListener() {
            return onPermissionsCheckListener;
        }

        void setOnPermissionsCheckListener(PermissionCheckUtils.onPermissionsCheckListener onPermissionsCheckListener) {
            this.onPermissionsCheckListener = onPermissionsCheckListener;
        }

        HashMap<String, Integer> getPermissionsMap() {
            return permissionsMap;
        }

        void setPermissionsMap(HashMap<String, Integer> permissionsMap) {
            this.permissionsMap = permissionsMap;
        }
    }

    /**
     * Last code handed out; starts at 0x7FFF (32767) and counts down, see generateRequestCode.
     */
    private static volatile int permissionRequestCode = 0x7FFF;
    /**
     * Pending requests by code; a value is either an onPermissionCheckListener for a single
     * request or a PermissionsCallbackInfo for a multi request, told apart with instanceof when
     * the result arrives, and removed there.
     */
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, Object> mPermissionRequestHashMap = new HashMap<>();

    /**
     * 检测权限是否已经获取
     *
     * @param context
     * @param permission 判断的权限名称
     * @return 返回权限状态
     */
    public static int checkPermission(Context context, String permission) {
        // An empty or null name counts as granted, which also keeps a null out of the string
        // switch in the probe path.
        if (TextUtils.isEmpty(permission)) {
            return CMB_PERMISSION_GRANTED;
        }
        // KITKAT以下版本不检测也不管权限问题
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return CMB_PERMISSION_GRANTED;
        }
        // 4.4 ~ 6.0 之间的版本通过各种检测 判断是否有权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The probe answers with this class's codes, including CMB_PERMISSION_FAIL (1) for
            // permissions it has no probe for.
            return checkSelfPermission(context, permission);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The platform returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED
            // (-1), equal to CMB_PERMISSION_GRANTED and CMB_PERMISSION_DENIED, so it is passed
            // through unchanged; this method never yields CMB_PERMISSION_DENIED_CAN_ASK.
            return ActivityCompat.checkSelfPermission(context, permission);
        }
        return CMB_PERMISSION_GRANTED;
    }

    /**
     * 检测单个权限
     *
     * @param context
     * @param permission
     * @param listener
     */
    public static void checkPermission(Context context, String permission, final onPermissionCheckListener listener) {
        // Results come back through the listener, either right away or, when a dialog is shown,
        // later via onRequestPermissionsResult; an empty name is reported as granted.
        if (TextUtils.isEmpty(permission)) {
            listener.onGranted();
            return;
        }
        // KITKAT以下版本不检测也不管权限问题
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            listener.onGranted();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 ~ 6.0 之间的版本通过各种检测 判断是否有权限
            final int checkPermission = checkSelfPermission(context, permission);
            // Since the CMB codes match PackageManager's, a probe of 0 is granted, -1 is denied,
            // and CMB_PERMISSION_FAIL (1) from an unprobed permission such as RECORD_AUDIO reaches
            // onCheckFail.
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                listener.onGranted();
            } else if (PackageManager.PERMISSION_DENIED == checkPermission) {
                listener.onDenied(false);
            } else {
                listener.onCheckFail();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // From Android Q (or its preview codename) fine location goes through the
            // multi-permission path together with coarse location, which may show a dialog; the
            // context must be an Activity here since it is cast directly.
            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q || android.os.Build.VERSION.CODENAME.equalsIgnoreCase("Q"))) {
                String permissions[] = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
                PermissionCheckUtils.checkPermissions((Activity) context, permissions, new PermissionCheckUtils.onPermissionsCheckListener() {
                    @Override
                    public void onResult(ArrayList<String> permissionAllow, ArrayList<String> permissionDenyAndAsk, ArrayList<String> permissionDeny) {
                        // Granted only when both location permissions end up allowed; any other
                        // mix, for example fine denied and coarse allowed, reports
                        // onDenied(false).
                        if (permissionAllow.size() == 2 && permissionDenyAndAsk.size() == 0 && permissionDeny.size() == 0) {
                            listener.onGranted();
                        } else {
                            listener.onDenied(false);
                        }
                    }

                    @Override
                    public void onCheckFail() {
                        listener.onCheckFail();
                    }
                });
            } else {
                if (ActivityCompat.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED) {
                    listener.onGranted();
                } else if (context instanceof Activity) {
                    // The listener is stored under this code so the forwarded result can find it;
                    // no callback fires until then.
                    int requestCode = generateRequestCode();
                    ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
                    mPermissionRequestHashMap.put(requestCode, listener);
                } else {
                    // Without an Activity no dialog can be shown, so a missing permission is
                    // reported as denied with no retry hint.
                    listener.onDenied(false);
                }
            }
        }
    }

    /**
     * 获取权限回调，判断权限是通过还是拒绝
     *
     * @param activity
     * @param requestCode
     * @param permission
     * @param grantResult
     * @param listener
     */
    public static void handlePermissionCheckListener(Activity activity, int requestCode, @NonNull String permission, @NonNull int grantResult, onPermissionCheckListener listener) {
        // A granted result calls onGranted; otherwise the rationale flag decides: true means the
        // user refused but can be asked again, false means "don't ask again" was chosen or the
        // permission is blocked. A null listener is ignored.
        if (listener != null) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                listener.onGranted();
            } else {
                if (shouldShowRequestPermissionRationale(activity, permission)) {
                    listener.onDenied(true);
                } else {
                    listener.onDenied(false);
                }
            }
        }
    }


    /**
     * 判断权限是否已经拒绝不再提示，可以判断是否要弹框提示去设置界面
     * 可以弹框提示用户如何操作权限
     *
     * @param activity
     * @param permission
     * @return 是否需要向用户说明申请理由
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // After a refusal this is true while the system would still show the dialog; it is false
        // before any request and after "don't ask again".
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 获取唯一的请求码
     */
    public static int generateRequestCode() {
        // Counting down from 32767, the first call returns 32766; when a decrement reaches 10000
        // the counter jumps back to 32767 and that is returned, so codes stay in 10001..32767,
        // within 16 bits, and repeat after 22767 calls.
        permissionRequestCode--;
        if (permissionRequestCode <= 10000) {
            permissionRequestCode = 0x7FFF;
        }
        return permissionRequestCode;
    }

    /**
     * 兼容判定权限的方法，防止某些系统不能判定已经授予过权限的情况
     *
     * @param context
     * @param permission
     * @return 权限状态，未做检测的权限返回 CMB_PERMISSION_FAIL
     */
    private static int checkSelfPermission(Context context, String permission) {
        // Permissions without a probe keep CMB_PERMISSION_FAIL (1); the single check reports that
        // as onCheckFail and the multi check records it as denied.
        int result = CMB_PERMISSION_FAIL;
        switch (permission) {
            // 获取日历数据操作
            case Manifest.permission.READ_CALENDAR:
                result = readCalendar(context);
                break;
            case Manifest.permission.WRITE_CALENDAR:
                break;

            // 获取地址操作
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                break;

            // 获取麦克风操作
            case Manifest.permission.RECORD_AUDIO:
                break;

            // 打开摄像头操作
            case Manifest.permission.CAMERA:
                result = openCamera();
                break;

            // 通讯录操作
            case Manifest.permission.READ_CONTACTS:
                result = readContacts(context);
                break;
            case Manifest.permission.WRITE_CONTACTS:
                result = writeContacts(context);
                break;
            case Manifest.permission.GET_ACCOUNTS:
                result = getAccount(context);
                break;

            // 底部拨打电话操作
            case Manifest.permission.CALL_PHONE:
                break;
            // 读取通话记录操作
            case Manifest.permission.READ_CALL_LOG:
                break;
            // 写通话记录操作
            case Manifest.permission.WRITE_CALL_LOG:
                break;
            // 添加语音信箱权限
            case Manifest.permission.ADD_VOICEMAIL:
                break;
            case Manifest.permission.USE_SIP:
                break;
            // 处理外拨电话操作
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                break;
            case Manifest.permission.READ_PHONE_STATE:
                result = readPhoneState(context);
                break;

            // 读取短信操作
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.SEND_SMS:
                break;

            // 读取本地存储操作
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                result = readExternalStorage();
                break;

            // 写到本地存储操作
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                result = writeExternalStorage();
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * 校验读取日历数据权限
     *
     * @param context
     */
    @SuppressLint("MissingPermission")
    private static int readCalendar(Context context) {
        Cursor cursor = null;
        try {
            // The query is the probe: a throw, a null cursor or a cursor with one column or fewer
            // counts as denied, more than one column as granted.
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.getColumnCount() > 1) {
                // Moving the cursor before returning means a failure while reading it is still
                // caught and reported as denied.
                cursor.moveToLast();
                return CMB_PERMISSION_GRANTED;
            }
            return CMB_PERMISSION_DENIED;
        } catch (Exception e) {
            //抛出异常，则代表无读日历权限
            return CMB_PERMISSION_DENIED;
        } finally {
            // Runs on every path, including the early returns, so the cursor is never left open.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 校验打开摄像头权限
     *
     * @return
     */
    private static int openCamera() {
        try {
            //尝试打开摄像头
            Camera camera = Camera.open();
            if (camera != null) {
                //是否真正从系统拿到权限
                if (isHasPermission(camera)) {
                    //释放摄像头
                    camera.release();
                    return CMB_PERMISSION_GRANTED;
                } else {
                    camera.release();
                    //无权限
                    return CMB_PERMISSION_DENIED;
                }
            } else {
                //没有后置摄像头时检测第一个摄像头
                camera = Camera.open(0);
                try {
                    // Reading and writing back the parameters is the probe for camera 0; if either
                    // throws, the outer catch reports denied, and the finally still releases the
                    // camera.
                    camera.setParameters(camera.getParameters());
                    return CMB_PERMISSION_GRANTED;
                } finally {
                    camera.release();
                }
            }
        } catch (Exception e) {
            //打开相机失败，无权限
            return CMB_PERMISSION_DENIED;
        }
    }

    /**
     * 通过反射读取 camera 的 mHasPermission 字段判断是否有权限
     *
     * @param camera
     * @return 字段值，读取失败时返回true
     */
    public static boolean isHasPermission(Camera camera) {
        try {
            // The field is looked up on the runtime class; when it is absent or unreadable the
            // catch returns true, so only an explicit false counts as no permission.
            Field mHasPermission = camera.getClass().getDeclaredField("mHasPermission");
            mHasPermission.setAccessible(true);
            return (boolean) mHasPermission.get(camera);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 校验读取联系人数据权限
     *
     * @param context
     * @return
     */
    public static int readContacts(Context context) {
        Cursor cursor = null;
        try {
            // A query on phone entries that throws, returns null or returns one column or fewer is
            // treated as no read access.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            if (cursor == null || cursor.getColumnCount() <= 1) {
                return CMB_PERMISSION_DENIED;
            }
            cursor.close();
            return CMB_PERMISSION_GRANTED;
        } catch (Exception e) {
            //抛出异常，则代表无读联系人权限
            return CMB_PERMISSION_DENIED;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 校验写联系人数据权限
     *
     * @param context
     * @return
     */
    public static int writeContacts(Context context) {
        // Probes by inserting an empty raw contact. A non-null Uri counts as granted, and the
        // inserted row is deleted again right away.
        try {
            ContentValues values = new ContentValues();
            Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            if (rawContactUri != null) {
                // The sync-adapter flag on the delete Uri makes the provider remove the probe row
                // outright instead of only marking it deleted.
                context.getContentResolver().delete(rawContactUri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), null, null);
                return CMB_PERMISSION_GRANTED;
            } else {
                return CMB_PERMISSION_DENIED;
            }
        } catch (Exception e) {
            return CMB_PERMISSION_DENIED;
        }

    }

    /**
     * 校验获取账户权限
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static int getAccount(Context context) {
        try {
            AccountManager accountManager = AccountManager.get(context);
            // Any exception from the lookup means denied; a call that succeeds, even with no
            // accounts on the device, counts as granted.
            Account[] accounts = accountManager.getAccounts();
            int length = accounts.length;
            if (length < 0) {
                return CMB_PERMISSION_DENIED;
            }
            return CMB_PERMISSION_GRANTED;
        } catch (Exception e) {
            return CMB_PERMISSION_DENIED;
        }
    }

    /**
     * 获取读取电话状态权限
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    private static int readPhoneState(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // A non-empty device id other than the fixed constant counts as granted; a missing
                // service, an empty id or a thrown exception counts as denied.
                String deviceId = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && !"000000000000000".equals(deviceId)) {
                    return CMB_PERMISSION_GRANTED;
                }
            }
            return CMB_PERMISSION_DENIED;
        } catch (Exception e) {
            return CMB_PERMISSION_DENIED;
        }
    }

    /**
     * 获取读取外部存储权限
     *
     * @return
     */
    private static int readExternalStorage() {
        try {
            // 获取内存卡路径//"/mnt/sdcard"
            File sdcardDir = Environment.getExternalStorageDirectory();
            if (sdcardDir != null) {
                return CMB_PERMISSION_GRANTED;
            } else {
                return CMB_PERMISSION_DENIED;
            }
        } catch (Exception e) {
            return CMB_PERMISSION_DENIED;
        }
    }

    /**
     * 获取写外部存储权限
     *
     * @return
     */
    private static int writeExternalStorage() {
        try {
            File sdcardDir = Environment.getExternalStorageDirectory();
            if (sdcardDir != null && !TextUtils.isEmpty(sdcardDir.getAbsolutePath())) {
                // Probes by toggling a hidden marker file at the root of external storage: it is
                // deleted if present, otherwise created, and that one operation's success is the
                // result, so successive calls alternate between creating and deleting it.
                File sdDir = new File(sdcardDir.getAbsolutePath() + "/.ZEdWemRBYndr");
                if (sdDir.exists()) {
                    if (sdDir.delete()) {
                        return CMB_PERMISSION_GRANTED;
                    } else {
                        return CMB_PERMISSION_DENIED;
                    }
                } else {
                    if (sdDir.createNewFile()) {
                        return CMB_PERMISSION_GRANTED;
                    } else {
                        return CMB_PERMISSION_DENIED;
                    }
                }
            }
            return CMB_PERMISSION_DENIED;
        } catch (Exception e) {
            e.printStackTrace();
            return CMB_PERMISSION_DENIED;
        }
    }

    /**
     * 多个权限请求
     *
     * @param permissionList
     */
    private static void requestMultiPermissions(Activity activity, String[] permissions, HashMap<String, Integer> permissionList, onPermissionsCheckListener listener) {
        // Only permissions not yet granted are asked for; for example CAMERA granted and
        // READ_CONTACTS denied puts just READ_CONTACTS into the dialog, while CAMERA keeps its
        // state in the map.
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // Each name was put into the map by checkPermissions, so the lookup has a value to
            // unbox for every element.
            if (permissionList.get(permission) != CMB_PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }

        String[] permissionNeedRequest = new String[mPermissionList.size()];
        mPermissionList.toArray(permissionNeedRequest);
        if (permissionNeedRequest.length > 0) {
            int requestCode = generateRequestCode();
            // The listener and the full state map are stored together under the new code before
            // the dialog is requested, so the result handler can merge the answers into the states
            // already known for the other permissions.
            PermissionsCallbackInfo callback = new PermissionsCallbackInfo();
            callback.setOnPermissionsCheckListener(listener);
            callback.setPermissionsMap(permissionList);
            mPermissionRequestHashMap.put(requestCode, callback);
            ActivityCompat.requestPermissions(activity, permissionNeedRequest, requestCode);
        } else {
            // Nothing to ask, so the current states are reported at once, synchronously.
            listener.onResult(getPermissionsByState(permissionList, CMB_PERMISSION_GRANTED), getPermissionsByState(permissionList, CMB_PERMISSION_DENIED_CAN_ASK), getPermissionsByState(permissionList, CMB_PERMISSION_DENIED));
        }
    }

    /**
     * 检测多个权限
     *
     * @param activity
     * @param permissions
     * @param listener
     */
    public static void checkPermissions(Activity activity, String[] permissions, onPermissionsCheckListener listener) {
        // Each name starts as granted and is downgraded below; duplicate names collapse into one
        // key, so each appears once in the lists.
        HashMap<String, Integer> permissionList = new HashMap<>();
        for (String permission : permissions) {
            permissionList.put(permission, CMB_PERMISSION_GRANTED);
        }
        // An empty array reports three empty lists right away.
        if (permissions.length == 0) {
            listener.onResult(getPermissionsByState(permissionList, CMB_PERMISSION_GRANTED), getPermissionsByState(permissionList, CMB_PERMISSION_DENIED_CAN_ASK), getPermissionsByState(permissionList, CMB_PERMISSION_DENIED));
            return;
        }
        // KITKAT以下版本不检测也不管权限问题
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat every permission stays granted.
            listener.onResult(getPermissionsByState(permissionList, CMB_PERMISSION_GRANTED), getPermissionsByState(permissionList, CMB_PERMISSION_DENIED_CAN_ASK), getPermissionsByState(permissionList, CMB_PERMISSION_DENIED));
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 4.4 ~ 6.0 之间的版本通过各种检测 判断是否有权限
            for (String permission : permissions) {
                // Any probe result other than granted, including CMB_PERMISSION_FAIL for unprobed
                // permissions, is recorded as denied; this path never yields
                // CMB_PERMISSION_DENIED_CAN_ASK and never shows a dialog.
                if (checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.put(permission, CMB_PERMISSION_DENIED);
                }
            }
            listener.onResult(getPermissionsByState(permissionList, CMB_PERMISSION_GRANTED), getPermissionsByState(permissionList, CMB_PERMISSION_DENIED_CAN_ASK), getPermissionsByState(permissionList, CMB_PERMISSION_DENIED));
        } else {
            // M 以上 通过标准判断，添加监听回调，监听结果
            for (String permission : permissions) {
                // Each missing permission first gets a provisional state from the rationale flag;
                // the result handler overwrites it with the state after the user answers.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(activity, permission)) {
                        permissionList.put(permission, CMB_PERMISSION_DENIED_CAN_ASK);
                    } else {
                        permissionList.put(permission, CMB_PERMISSION_DENIED);
                    }
                }
            }
            // 申请权限
            requestMultiPermissions(activity, permissions, permissionList, listener);
        }
    }

    /**
     * 获取哈希表对应状态的权限
     *
     * @param permissionList
     * @param state
     * @return
     */
    private static ArrayList<String> getPermissionsByState(HashMap<String, Integer> permissionList, int state) {
        ArrayList<String> permissions = new ArrayList<>();
        // Keys are copied to an array before filtering, so the lists follow the HashMap's
        // iteration order, not the order the caller passed.
        String[] keySet = new String[permissionList.size()];
        int pos = 0;
        for (String key : permissionList.keySet()) {
            keySet[pos] = key;
            pos++;
        }
        for (String key : keySet) {
            // The stored Integer is unboxed and compared by value with state.
            if (permissionList.get(key) == state) {
                permissions.add(key);
            }
        }
        return permissions;
    }

    /**
     * 获取权限回调，判断权限是通过还是拒绝
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes not in the map, such as requests made elsewhere in the app, skip both branches and
        // only the remove below runs.
        Object info = mPermissionRequestHashMap.get(requestCode);
        if (null != info) {
            // Single requests only ever ask for one name, so just the first entry of each array is
            // used.
            if (info instanceof PermissionCheckUtils.onPermissionCheckListener) {
                onPermissionCheckListener listener = (onPermissionCheckListener) info;
                if (permissions.length > 0 && grantResults.length > 0) {
                    handlePermissionCheckListener(activity, requestCode, permissions[0], grantResults[0], listener);
                } else {
                    // Empty arrays: the request was interrupted, so it may be asked again.
                    listener.onDenied(true);
                }
            } else if (info instanceof PermissionsCallbackInfo) {
                PermissionsCallbackInfo callbackInfo = (PermissionsCallbackInfo) info;
                handlePermissionsCheckListener(activity, requestCode, permissions, grantResults, callbackInfo);
            }
        }
        // Removed for every code, handled or not, so each stored listener fires at most once.
        mPermissionRequestHashMap.remove(requestCode);
    }

    private static void handlePermissionsCheckListener(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, PermissionsCallbackInfo callbackInfo) {
        PermissionCheckUtils.onPermissionsCheckListener listener = callbackInfo.getOnPermissionsCheckListener();
        HashMap<String, Integer> permissionList = callbackInfo.getPermissionsMap();
        if (listener != null) {
            // Walks permissions and grantResults in parallel by index, relying on the platform
            // returning both arrays with the same length; refusals are reclassified with the
            // rationale flag as it stands after the dialog.
            int index = 0;
            for (String permission : permissions) {
                if (grantResults[index++] == PackageManager.PERMISSION_GRANTED) {
                    permissionList.put(permission, CMB_PERMISSION_GRANTED);
                } else {
                    if (shouldShowRequestPermissionRationale(activity, permission)) {
                        permissionList.put(permission, CMB_PERMISSION_DENIED_CAN_ASK);
                    } else {
                        permissionList.put(permission, CMB_PERMISSION_DENIED);
                    }
                }
            }

        }
        // The split covers the whole stored map, so permissions already granted before the request
        // are reported too; for example CAMERA granted earlier and READ_CONTACTS refused with
        // rationale true gives allow [CAMERA], deny-and-ask [READ_CONTACTS], deny [].
        ArrayList<String> permissionAllow = getPermissionsByState(permissionList, CMB_PERMISSION_GRANTED);
        ArrayList<String> permissionDenyAndAsk = getPermissionsByState(permissionList, CMB_PERMISSION_DENIED_CAN_ASK);
        ArrayList<String> permissionDeny = getPermissionsByState(permissionList, CMB_PERMISSION_DENIED);
        if (listener != null) {
            listener.onResult(permissionAllow, permissionDenyAndAsk, permissionDeny);
        }
    }
}
