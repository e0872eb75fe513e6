/*
 * Decides whether the app holds Android runtime permissions by combining the platform check with
 * probes that actually touch the protected resource: querying a provider, opening the camera,
 * starting a recording or toggling a file. Below KitKat every permission counts as granted. From
 * KitKat up to Marshmallow only the probes in checkSelfPermission decide. From Marshmallow on, the
 * platform check decides, and a probe is added for the device and permission pairs that
 * PermissionOfSpecialOSUtils flags. The listener-based checks can open the system dialog and park
 * their callback in mPermissionRequestHashMap under a generated code. The host Activity must
 * forward onRequestPermissionsResult here so the entry is found, answered and removed.
 */
package com.meldenix.ccd.library.util;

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
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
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
import java.util.Iterator;

/**
 * 权限检查工具类
 */
public class PermissionCheckUtils {
    /**
     * Return codes of the synchronous check. GRANTED (0) and DENIED (-1) equal
     * PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, which is why the Marshmallow branch
     * can return the platform result unchanged.
     */
    public static final int CMB_PERMISSION_GRANTED = 0;
    public static final int CMB_PERMISSION_DENIED = -1;
    /**
     * Used only in the multi-permission status map: the permission is denied, but
     * shouldShowRequestPermissionRationale is true, so asking again will show the dialog.
     */
    public static final int CMB_PERMISSION_DENIED_CAN_ASK = -2;
    /**
     * Multi-permission status for a permission the platform reports as granted while the device
     * probe reports it denied; it is never requested again and is reported in the denied list.
     */
    public static final int CMB_PERMISSION_SPECIAL_DENIED = -3;
    /**
     * Probe result when checkSelfPermission has no probe for the permission, or when recordAudio
     * cannot get a buffer size.
     */
    public static final int CMB_PERMISSION_FAIL = 1;
    /**
     * Last request code handed out; generateRequestCode decrements it before returning it.
     */
    private static volatile int permissionRequestCode = 32767;
    /**
     * Pending dialog requests keyed by request code. A value is an onPermissionCheckListener for a
     * single request or a PermissionsCallbackInfo for a multi request, and
     * onRequestPermissionsResult removes the entry.
     */
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, Object> mPermissionRequestHashMap = new HashMap<>();


    /**
     * 检查权限,6.0以前使用系统api进行检查，6.0及以上使用app生命周期的好方法进行检查，不弹出权限申请窗口,重要！！！
     * 备注：该方法不提示给用户非权限数据被非法获取的提示信息
     *
     * @param context 上下文
     * @param permission 权限
     * @return 返回码取值范围
     * {@link PermissionCheckUtils#CMB_PERMISSION_GRANTED:表示权限申请通过}
     * {@link PermissionCheckUtils#CMB_PERMISSION_DENIED:表示权限申请失败，并且没有显式拒绝，并且用户勾选了永不提示按钮}
     */
    public static int checkPermission(Context context, String permission) {
        // A null or empty permission name is treated as granted without any check.
        if(TextUtils.isEmpty(permission)) {
            return CMB_PERMISSION_GRANTED;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return CMB_PERMISSION_GRANTED;
        } else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            // From KitKat (19) up to, but not including, Marshmallow (23), the probe alone
            // decides. A permission without a probe, e.g. SEND_SMS, yields CMB_PERMISSION_FAIL (1)
            // here, not DENIED.
            return checkSelfPermission(context, permission);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkResult = ActivityCompat.checkSelfPermission(context, permission);
            // The probe runs only when the platform already reports a grant and the permission is
            // flagged for this device, so a DENIED probe overrides the platform grant.
            if (checkResult == PermissionChecker.PERMISSION_GRANTED && PermissionOfSpecialOSUtils.getInstance().checkSpecialOS(permission)) {
                checkResult = checkSelfPermission(context, permission);
            }
            return checkResult;
        }
        return CMB_PERMISSION_GRANTED;
    }

    /**
     * 检测单个权限，并监听权限的回调结果
     *
     * @param context 上下文
     * @param permission 权限
     * @param onPermissionCheckListener 权限监听
     */
    public static void checkPermission(Context context, String permission, final onPermissionCheckListener onPermissionCheckListener) {
        // Returns right away so none of the version branches below run for an empty name.
        if(TextUtils.isEmpty(permission)) {
            onPermissionCheckListener.onGranted();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            onPermissionCheckListener.onGranted();
        } else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            // The pre-Marshmallow probe result is mapped to callbacks: GRANTED gives onGranted,
            // DENIED gives onDenied(false), and anything else, such as FAIL for an unprobed
            // permission, gives onCheckFail.
            int result = checkSelfPermission(context, permission);
            if (result == CMB_PERMISSION_GRANTED) {
                onPermissionCheckListener.onGranted();
            } else if (CMB_PERMISSION_DENIED == result) {
                onPermissionCheckListener.onDenied(false);
            } else {
                onPermissionCheckListener.onCheckFail();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //兼容AndroidQ的用户位置权限检测
            if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Build.VERSION.CODENAME.equalsIgnoreCase("Q"))) {
                // On Q, or on a Q preview codename, fine location is checked together with coarse
                // location through checkPermissions. The context must be an Activity on this path
                // because it is cast without a check.
                String[] locaitonPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
                checkPermissions((Activity)context, locaitonPermissions, new onPermissionsCheckListener() {
                    @Override
                    public void onResult(ArrayList<String> grantedPermissions, ArrayList<String> canAskAgainPermissions,
                            ArrayList<String> deniedPermissions) {
                        //只申请定位权限时，canAskAgainPermissions、deniedPermissions中任意一个中有一项则判定用户没有同意ACCESS_FINE_LOCATION权限
                        if(grantedPermissions.size() == 2 && canAskAgainPermissions.size() == 0 && deniedPermissions.size() == 0) {
                            // Granted only when both location permissions end up granted; any
                            // can-ask or denied entry gives onDenied(false), so canAskAgain is
                            // never true on this path.
                            onPermissionCheckListener.onGranted();
                        } else {
                            onPermissionCheckListener.onDenied(false);
                        }
                    }

                    @Override
                    public void onCheckFail() {
                        onPermissionCheckListener.onCheckFail();
                    }
                });
                // Returning here keeps the single-permission logic below from checking or
                // requesting fine location a second time.
                return;
            }

            //返回true，进入第三方特殊处理逻辑，这些需要进行额外处理的机型是为那些在6.0及以上不弹申请窗口的机型进行提供的
            if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                // For flagged device and permission pairs the platform grant is confirmed by a
                // probe, whose result is mapped as in the pre-Marshmallow branch; otherwise the
                // grant stands.
                if (PermissionOfSpecialOSUtils.getInstance().checkSpecialOS(permission)) {
                    int result = checkSelfPermission(context, permission);
                    if (result == CMB_PERMISSION_GRANTED) {
                        onPermissionCheckListener.onGranted();
                    } else if (CMB_PERMISSION_DENIED == result) {
                        onPermissionCheckListener.onDenied(false);
                    } else {
                        onPermissionCheckListener.onCheckFail();
                    }
                } else {
                    onPermissionCheckListener.onGranted();
                }
            } else {
                if (context instanceof Activity) {
                    // Not granted, and an Activity is available: the system dialog is requested
                    // and the listener is parked, and the answer comes back through
                    // onRequestPermissionsResult under this code.
                    int permissionRequestCodeCur = generateRequestCode();
                    ActivityCompat.requestPermissions(((Activity)context), new String[]{permission}, permissionRequestCodeCur);
                    mPermissionRequestHashMap.put(permissionRequestCodeCur, onPermissionCheckListener);
                } else {
                    // Without an Activity no dialog can be shown, so the permission is reported as
                    // denied and not askable.
                    onPermissionCheckListener.onDenied(false);
                }
            }
        }
    }

    /**
     * 权限申请监听回调处理
     *
     * @param activity 上下文
     * @param requestCode 申请请求码
     * @param permission 权限
     * @param grantResult 授权结果
     * @param onPermissionCheckListener 权限监听结果
     */
    public static void handlePermissionCheckListener(Activity activity, int requestCode, @NonNull String permission, @NonNull int grantResult, onPermissionCheckListener onPermissionCheckListener) {
        if (onPermissionCheckListener != null) {
            // A denial is split by shouldShowRequestPermissionRationale. True means the dialog can
            // be shown again. False after a refusal is the case the class docs describe as denied
            // with never-ask ticked.
            boolean result = grantResult == PackageManager.PERMISSION_GRANTED;
            if (result) {
                onPermissionCheckListener.onGranted();
            } else {
                if (shouldShowRequestPermissionRationale(activity, permission)) {
                    onPermissionCheckListener.onDenied(true);
                } else {
                    onPermissionCheckListener.onDenied(false);
                }
            }
        }
    }

    /**
     * Shared rationale check used by checkPermissions and both result handlers.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 多权限申请结果监听
     */
    public interface onPermissionsCheckListener {
        /**
         * @param grantedPermissions 已授权成功的权限
         * @param canAskAgainPermissions 授权失败但没有显式拒绝的权限
         * @param deniedPermissions 授权失败，并且显式拒绝的权限
         */
        void onResult(ArrayList<String> grantedPermissions, ArrayList<String> canAskAgainPermissions,
                ArrayList<String> deniedPermissions);
        
        void onCheckFail();
    }

    /**
     * 单权限申请结果监听
     */
    public interface onPermissionCheckListener {
        void onGranted();

        /**
         * canAskAgain is true only when the rationale check allows another dialog, or when a
         * dialog result arrives with empty arrays.
         */
        void onDenied(boolean canAskAgain);
        
        /**
         * Called when a probe returns neither GRANTED nor DENIED, or when a location check reports
         * onCheckFail.
         */
        void onCheckFail();
    }

    /**
     * Counts down from 32766. When the counter reaches 10000 it resets, so the codes stay in
     * 10001..32767. Trace: the counter is at 10001, decrementing gives 10000, 10000 <= 10000
     * resets it, and the call returns 32767.
     */
    public static int generateRequestCode() {
        permissionRequestCode--;
        if (permissionRequestCode <= 10000) {
            permissionRequestCode = 32767;
        }
        return permissionRequestCode;
    }

    /**
     * 具体的检测单个权限的方法，通过系统本来的检测方法以及部分透过系统调用app才能操作的方法进行检查，重要！！！
     *
     * @param context 上下文
     * @param permission 检测的权限
     * @return 授权结果
     */
    private static int checkSelfPermission(Context context, String permission) {
        // Starting at FAIL means every permission without a probe returns CMB_PERMISSION_FAIL.
        // That covers each case below that only breaks (calendar write, location, call, voicemail,
        // SIP and SMS) as well as the default.
        int result = CMB_PERMISSION_FAIL;
        // A null name throws NullPointerException here; the single-permission entry points filter
        // it out earlier with TextUtils.isEmpty.
        switch (permission) {
            case Manifest.permission.READ_CALENDAR:
                result = readCalendar(context);
                break;
            case Manifest.permission.WRITE_CALENDAR:
                break;
            case Manifest.permission.CAMERA:
                result = openCamera();
                break;
            case Manifest.permission.READ_CONTACTS:
                result = readContacts(context);
                break;
            case Manifest.permission.WRITE_CONTACTS:
                result = writeContacts(context);
                break;
            case Manifest.permission.GET_ACCOUNTS:
                result = getAccount(context);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                result = readExternalStorage();
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                result = writeExternalStorage();
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                break;
            case Manifest.permission.RECORD_AUDIO:
                result = recordAudio();
                break;
            case Manifest.permission.READ_PHONE_STATE:
                result = readPhoneState(context);
                break;
            case Manifest.permission.CALL_PHONE:
                break;
            case Manifest.permission.READ_CALL_LOG:
                break;
            case Manifest.permission.WRITE_CALL_LOG:
                break;
            case Manifest.permission.ADD_VOICEMAIL:
                break;
            case Manifest.permission.USE_SIP:
                break;
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                break;
            case Manifest.permission.READ_SMS:
                break;
            case Manifest.permission.RECEIVE_WAP_PUSH:
                break;
            case Manifest.permission.RECEIVE_MMS:
                break;
            case Manifest.permission.RECEIVE_SMS:
                break;
            case Manifest.permission.SEND_SMS:
                break;
            default:
                break;

        }
        return result;
    }

    /**
     * 获取日历读取权限:重要！！！
     *
     * @param context 上下文
     * @return 授权结果
     */
    @SuppressLint("MissingPermission")
    private static int readCalendar(Context context) {
        // Only a non-null cursor with more than one column counts as granted. A null cursor stays
        // DENIED, and any exception thrown by the provider query is mapped to DENIED.
        int result = CMB_PERMISSION_DENIED;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null,
                    null, null);
            if (cursor != null && cursor.getColumnCount() > 1) {
                cursor.moveToLast();
                result = CMB_PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            result = CMB_PERMISSION_DENIED;
        } finally {
            // The cursor is closed in finally, so it is released on the granted, null and
            // exception paths alike.
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取相机权限:重要！！！
     *
     * @return 授权结果
     */
    private static int openCamera() {
        Camera camera;
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none, so the else branch tries camera id 0 instead.
            camera = Camera.open();
            if(null != camera) {
                // When the open succeeds, the private mHasPermission flag decides. The camera is
                // released on both outcomes so the probe does not keep the device held.
                if(isHasPermission(camera)) {
                    camera.release();
                    return CMB_PERMISSION_GRANTED;
                } else {
                    camera.release();
                    return CMB_PERMISSION_DENIED;
                }
            } else {
                camera = Camera.open(0);
                try {
                    // Reading and writing back the parameters must succeed for GRANTED. Any
                    // exception from opening or from these calls reaches the outer catch and gives
                    // DENIED, and finally still releases the camera.
                    Camera.Parameters parameters = camera.getParameters();
                    camera.setParameters(parameters);
                    return  CMB_PERMISSION_GRANTED;
                } finally {
                    camera.release();
                }
            }
        } catch (Exception e) {
            // Any exception on either path, including a failed open, is mapped to DENIED.
            return CMB_PERMISSION_DENIED;
        }
    }

    /**
     * 通过反射读取Camera的mHasPermission字段，读取失败时视为有权限
     *
     * @param camera 已打开的相机
     * @return boolean
     */
    public static boolean isHasPermission(Camera camera) {
        // Defaults to true, so a camera class without that field, or a failed reflective read,
        // counts as permitted; only a field holding false gives false.
        boolean isHasPermission = true;
        try {
            Class clz = camera.getClass();
            Field mHasPermission = clz.getDeclaredField("mHasPermission");
            mHasPermission.setAccessible(true);
            isHasPermission = (boolean) mHasPermission.get(camera);
        } catch (Exception e) {
            isHasPermission = true;
        }
        return isHasPermission;
    }

    /**
     * 获取通讯录读取权限:重要！！！
     *
     * @param context 上下文
     * @return 授权结果
     */
    public static int readContacts(Context context) {
        // Same probe shape as readCalendar, on the phone-number table: a non-null cursor with more
        // than one column is GRANTED, and a null cursor or an exception is DENIED.
        int result = CMB_PERMISSION_DENIED;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    null, null, null);
            if (cursor != null && cursor.getColumnCount() > 1) {
                result = CMB_PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            result = CMB_PERMISSION_DENIED;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取通讯录写入权限:重要！！！
     *
     * @param context 上下文
     * @return 授权结果
     */
    public static int writeContacts(Context context) {
        // Probes by inserting an empty raw contact; a returned row Uri means granted. The inserted
        // row is then deleted.
        int result = CMB_PERMISSION_DENIED;
        ContentValues values = new ContentValues();
        try {
            Uri insertUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,
                    values);
            if(insertUri != null) {
                result = CMB_PERMISSION_GRANTED;
                // Deleting with CALLER_IS_SYNCADAPTER=true makes the contacts provider remove the
                // raw contact at once instead of only marking it deleted for sync. An exception
                // from this delete is caught and turns the already granted result into DENIED.
                context.getContentResolver().delete(insertUri.buildUpon()
                        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), null, null);
            }
        } catch (Exception e) {
            result = CMB_PERMISSION_DENIED;
        }
        return result;
    }

    /**
     * 获取手机上的账户权限:重要！！！
     *
     * @param context 上下文
     * @return 授权结果
     */
    @SuppressLint("MissingPermission")
    public static int getAccount(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccounts();
            if (accounts.length >= 0) {
                return CMB_PERMISSION_GRANTED;
            } else {
                return CMB_PERMISSION_DENIED;
            }
        } catch (Exception e) {
            // Any exception from the account query is mapped to DENIED.
            return CMB_PERMISSION_DENIED;
        }
    }

    /**
     * 获取电话信息的权限 :重要！！！
     *
     * @param context 上下文
     * @return 授权结果
     */
    @SuppressLint("MissingPermission")
    private static int readPhoneState(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service, an empty device id, or an id equal to the fixed string
            // of zeros all fall through to DENIED; only another non-empty id gives GRANTED.
            if (telephonyManager != null) {
                @SuppressLint("MissingPermission") String deviceId = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && !"000000000000000".equals(deviceId)) {
                    return CMB_PERMISSION_GRANTED;
                }
            }
        } catch (Exception e) {
            return CMB_PERMISSION_DENIED;
        }
        return CMB_PERMISSION_DENIED;

    }

    /**
     * 获取外部存储读取权限 :重要！！！
     *
     * @return 授权结果
     */
    private static int readExternalStorage() {
        int result = CMB_PERMISSION_DENIED;
        try {
            // This only checks that the storage directory path can be obtained; no file is
            // touched.
            File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                result = CMB_PERMISSION_GRANTED;
            } else {
                result = CMB_PERMISSION_DENIED;
            }
        } catch (Exception e) {
            result = CMB_PERMISSION_DENIED;
        }
        return result;
    }

    /**
     * 获取写权限 :重要！！！
     *
     * @return 授权结果
     */
    private static int writeExternalStorage() {
        try {
            File file = Environment.getExternalStorageDirectory();
            if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
                // Toggles a hidden marker file in the storage root: an existing file is deleted
                // and a missing one is created, and success of that single write means GRANTED.
                // Consecutive calls therefore alternate between creating and deleting the file.
                File fileTest = new File(file.getAbsolutePath() + "/.ZEdWemRBYndr");
                if (fileTest.exists()) {
                    //存在则尝试删除
                    return fileTest.delete() ? CMB_PERMISSION_GRANTED : CMB_PERMISSION_DENIED;
                } else {
                    //不存在则创建
                    return fileTest.createNewFile() ? CMB_PERMISSION_GRANTED : CMB_PERMISSION_DENIED;
                }
            }
        } catch (Exception e) {
            // Exceptions from creating or deleting the file are logged and fall through to DENIED,
            // as does a null or empty storage path.
            e.printStackTrace();
        }
        return CMB_PERMISSION_DENIED;
    }

    /**
     * 录音权限申请:重要！！！
     *
     * @return 授权结果
     */
    private static int recordAudio() {
        try {
            final int SAMPLE_RATE = 44100;
            final int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_STEREO;
            final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
            // getMinBufferSize returns a non-positive error code when 44.1 kHz stereo 16-bit
            // capture is not supported, and the probe then reports FAIL rather than DENIED.
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING);
            if (bufferSize <= 0) {
                return CMB_PERMISSION_FAIL;
            }
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AUDIO_CHANNEL, AUDIO_ENCODING, bufferSize);
            audioRecord.startRecording();
            //根据开始录音判断是否有录音权限
            int audioRecordState = audioRecord.getRecordingState();
            int result = audioRecordState == AudioRecord.RECORDSTATE_RECORDING ? CMB_PERMISSION_GRANTED :
                    CMB_PERMISSION_DENIED;
            // Stop and release run on both outcomes, so the microphone is freed after the probe.
            audioRecord.stop();
            audioRecord.release();
            return result;
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught and mapped to DENIED, e.g. from startRecording
            // on an uninitialised recorder; other exception types reach the caller.
            return CMB_PERMISSION_DENIED;
        }
    }

    /**
     * 真正的权限申请方法
     *
     * @param activity 上下文
     * @param permissions 权限
     * @param permissionsCurrentResultHashMap 当前的权限授权结果
     * @param onPermissionsCheckListener 权限监听
     */
    private static void requestMultiPermissions(Activity activity, String[] permissions, HashMap<String, Integer> permissionsCurrentResultHashMap, onPermissionsCheckListener onPermissionsCheckListener) {
        // Collects each permission whose status is DENIED or DENIED_CAN_ASK. GRANTED entries need
        // no dialog, and SPECIAL_DENIED entries are already granted by the platform, so a dialog
        // would not change them.
        ArrayList<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (permissionsCurrentResultHashMap.get(permission) != CMB_PERMISSION_GRANTED && permissionsCurrentResultHashMap.get(permission) != CMB_PERMISSION_SPECIAL_DENIED) {
                permissionList.add(permission);
            }
        }
        String[] permissionRequest = new String[permissionList.size()];
        permissionList.toArray(permissionRequest);
        if (permissionRequest.length > 0) {
            // The same status map object is stored with the listener, so the result handler later
            // overwrites only the requested entries and keeps the rest. For example, with CAMERA
            // granted and RECORD_AUDIO denied, only RECORD_AUDIO is asked for, and CAMERA stays
            // GRANTED in the final result.
            int permissionGroupReq = generateRequestCode();
            PermissionsCallbackInfo permissionsCallbackInfo = new PermissionsCallbackInfo();
            permissionsCallbackInfo.setOnPermissionsCheckListener(onPermissionsCheckListener);
            permissionsCallbackInfo.setPermissionsMap(permissionsCurrentResultHashMap);
            // The entry is stored before the dialog is requested, so onRequestPermissionsResult
            // can find it under this code.
            mPermissionRequestHashMap.put(permissionGroupReq, permissionsCallbackInfo);
            ActivityCompat.requestPermissions(activity, permissionRequest, permissionGroupReq);
        } else {
            //没有需要申请的权限，直接回调当前结果
            ArrayList<String> grantedList = getPermissionsByState(permissionsCurrentResultHashMap, CMB_PERMISSION_GRANTED);
            ArrayList<String> canAskAgain = getPermissionsByState(permissionsCurrentResultHashMap,
                    CMB_PERMISSION_DENIED_CAN_ASK);
            ArrayList<String> deniedList = getPermissionsByState(permissionsCurrentResultHashMap,
                    CMB_PERMISSION_DENIED);//拒绝提示
            // SPECIAL_DENIED entries are merged into the denied list, so the listener only ever
            // receives three lists.
            deniedList.addAll(getPermissionsByState(permissionsCurrentResultHashMap, CMB_PERMISSION_SPECIAL_DENIED));
            onPermissionsCheckListener.onResult(grantedList, canAskAgain, deniedList);
        }
    }

    /**
     * 多权限的检查
     *
     * @param activity 上下文
     * @param permissions 权限组
     * @param onPermissionsCheckListener 权限监听
     */
    public static void checkPermissions(Activity activity, String[] permissions, onPermissionsCheckListener onPermissionsCheckListener) {
        // Every permission starts as GRANTED, and only the denials found below change an entry.
        // Duplicate names in the array collapse into one map key.
        HashMap<String, Integer> permissionsCurrentResultHashMap = new HashMap<>();
        for (String permission : permissions) {
            permissionsCurrentResultHashMap.put(permission, CMB_PERMISSION_GRANTED);
        } if (permissions.length == 0) {
            // An empty array is answered at once with three empty lists.
            onPermissionsCheckListener.onResult(getPermissionsByState(permissionsCurrentResultHashMap,
                    CMB_PERMISSION_GRANTED),
                    getPermissionsByState(permissionsCurrentResultHashMap, CMB_PERMISSION_DENIED_CAN_ASK),
                    getPermissionsByState(permissionsCurrentResultHashMap, CMB_PERMISSION_DENIED));
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat no check is made, and every permission is reported as granted.
            onPermissionsCheckListener.onResult(getPermissionsByState(permissionsCurrentResultHashMap,
                    CMB_PERMISSION_GRANTED),
                    getPermissionsByState(permissionsCurrentResultHashMap, CMB_PERMISSION_DENIED_CAN_ASK),
                    getPermissionsByState(permissionsCurrentResultHashMap, CMB_PERMISSION_DENIED));
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // Anything other than GRANTED, including FAIL for an unprobed permission, becomes
                // DENIED. No dialog is shown on this path and nothing lands in the can-ask list.
                if (CMB_PERMISSION_GRANTED != checkSelfPermission(activity, permission)) {
                    permissionsCurrentResultHashMap.put(permission, CMB_PERMISSION_DENIED);
                }
            }
            onPermissionsCheckListener.onResult(getPermissionsByState(permissionsCurrentResultHashMap,
                    CMB_PERMISSION_GRANTED),
                    getPermissionsByState(permissionsCurrentResultHashMap, CMB_PERMISSION_DENIED_CAN_ASK),
                    getPermissionsByState(permissionsCurrentResultHashMap, CMB_PERMISSION_DENIED));
        } else {
            for (String permission : permissions) {
                if (PermissionChecker.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity,
                        permission)) {//权限没有通过
                    if (shouldShowRequestPermissionRationale(activity, permission)) {
                        //可再次弹窗申请
                        permissionsCurrentResultHashMap.put(permission, CMB_PERMISSION_DENIED_CAN_ASK);
                    } else {
                        //拒绝提示
                        permissionsCurrentResultHashMap.put(permission, CMB_PERMISSION_DENIED);
                    }
                } else {//权限通过
                    //防止其他机型无弹框申请，需要进行处理
                    if (PermissionOfSpecialOSUtils.getInstance().checkSpecialOS(permission) && checkSelfPermission(activity, permission) == CMB_PERMISSION_DENIED) {
                        // Only a DENIED probe marks the entry; a FAIL from a permission without a
                        // probe leaves the platform grant in place.
                        permissionsCurrentResultHashMap.put(permission, CMB_PERMISSION_SPECIAL_DENIED);
                    }
                }
            }
            // Always ends here. requestMultiPermissions shows a dialog only if some entry is
            // DENIED or DENIED_CAN_ASK, and otherwise answers at once.
            requestMultiPermissions(activity, permissions, permissionsCurrentResultHashMap, onPermissionsCheckListener);
        }
    }

    /**
     * Copies the keys into an array, then keeps those whose status equals state. List order
     * follows HashMap iteration, not the caller's array order.
     */
    private static ArrayList<String> getPermissionsByState(HashMap<String, Integer> permissionsCurrentResultHashMap, int state) {
        ArrayList<String> permissionList = new ArrayList<>();
        String[] permissions = new String[permissionsCurrentResultHashMap.size()];
        int index = 0;
        Iterator<String> iterator = permissionsCurrentResultHashMap.keySet().iterator();
        while (iterator.hasNext()) {
            permissions[index] = iterator.next();
            index = index + 1;
        }
        for (String permission : permissions) {
            if (permissionsCurrentResultHashMap.get(permission) == state) {
                permissionList.add(permission);
            }
        }
        return permissionList;
    }

    /**
     * 单个、多个申请结果监听
     *
     * @param activity 上下文
     * @param requestCode 申请码
     * @param permissions 权限组
     * @param grantResults 授权结果
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        Object pendingRequest = mPermissionRequestHashMap.get(requestCode);
        if (pendingRequest != null) {
            //区分单权、多权申请
            if (pendingRequest instanceof onPermissionCheckListener) {//单权申请
                // For a single request only the first permission and result pair is used. Empty
                // arrays, which the platform delivers when a request is interrupted, are reported
                // as onDenied(true).
                onPermissionCheckListener listener = (onPermissionCheckListener)pendingRequest;
                if (grantResults.length > 0 && permissions.length > 0) {
                    handlePermissionCheckListener(activity, requestCode, permissions[0], grantResults[0], listener);
                } else {
                    listener.onDenied(true);
                }
            } else if (pendingRequest instanceof PermissionsCallbackInfo) {//多权申请
                PermissionsCallbackInfo permissionsCallbackInfo = (PermissionsCallbackInfo)pendingRequest;
                // A multi request updates and reports the status map that was stored when the
                // request was made.
                handlePermissionsCheckListener(activity, requestCode, permissions, grantResults,
                        permissionsCallbackInfo);
            }
        }
        // The entry is removed whether or not it was found, so each request code is answered at
        // most once.
        mPermissionRequestHashMap.remove(requestCode);
    }

    /**
     * 多个申请结果监听
     *
     * @param activity 上下文
     * @param requestCode 申请码
     * @param permissions 权限组
     * @param grantResults 授权结果
     * @param permissionsCallbackInfo 申请时配置的信息
     */
    private static void handlePermissionsCheckListener(Activity activity, int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults,
            PermissionsCallbackInfo permissionsCallbackInfo) {
        onPermissionsCheckListener onPermissionsCheckListener = permissionsCallbackInfo.getOnPermissionsCheckListener();
        HashMap<String, Integer> permissionsHashMap = permissionsCallbackInfo.getPermissionsMap();
        //将回调传回的授权结果覆盖原先的授权状态
        if (onPermissionsCheckListener != null) {
            // grantResults is read in step with permissions, so it must be at least as long.
            // Statuses are updated only when a listener is present.
            int index = 0;
            for (String permission : permissions) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    //权限通过
                    permissionsHashMap.put(permission, CMB_PERMISSION_GRANTED);
                } else {//权限没有通过
                    if (shouldShowRequestPermissionRationale(activity, permission)) {
                        //可再次弹窗申请
                        permissionsHashMap.put(permission, CMB_PERMISSION_DENIED_CAN_ASK);
                    } else {
                        //拒绝提示
                        permissionsHashMap.put(permission, CMB_PERMISSION_DENIED);
                    }
                }
                index++;
            }
        }
        ArrayList<String> grantedList = getPermissionsByState(permissionsHashMap, CMB_PERMISSION_GRANTED);
        ArrayList<String> canAskAgain = getPermissionsByState(permissionsHashMap, CMB_PERMISSION_DENIED_CAN_ASK);
        ArrayList<String> deniedList = getPermissionsByState(permissionsHashMap, CMB_PERMISSION_DENIED);//拒绝提示
        deniedList.addAll(getPermissionsByState(permissionsHashMap, CMB_PERMISSION_SPECIAL_DENIED));
        if (onPermissionsCheckListener != null) {
            onPermissionsCheckListener.onResult(grantedList, canAskAgain, deniedList);
        }
    }

    /**
     * 用于多个权限申请时的数据暂存
     */
    private static class PermissionsCallbackInfo {
        /**
         * 多权限申请监听
         */
        private onPermissionsCheckListener onPermissionsCheckListener;
        /**
         * 申请权限的授权结果集合
         */
        private HashMap<String, Integer> permissionsMap;

        PermissionsCallbackInfo(){
        }

        PermissionsCallbackInfo(onPermissionsCheckListener onPermissionsCheckListener,
                HashMap<String, Integer> permissionsMap) {
            this.onPermissionsCheckListener = onPermissionsCheckListener;
            this.permissionsMap = permissionsMap;
        }

        onPermissionsCheckListener getOnPermissionsCheckListener() {
            return onPermissionsCheckListener;
        }

        void setOnPermissionsCheckListener(onPermissionsCheckListener onPermissionsCheckListener) {
            this.onPermissionsCheckListener = onPermissionsCheckListener;
        }

        /**
         * Returns the map checkPermissions built, not a copy, so the writes made in
         * handlePermissionsCheckListener land in it.
         */
        HashMap<String, Integer> getPermissionsMap() {
            return permissionsMap;
        }

        void setPermissionsMap(HashMap<String, Integer> permissionsMap) {
            this.permissionsMap = permissionsMap;
        }
    }
}
