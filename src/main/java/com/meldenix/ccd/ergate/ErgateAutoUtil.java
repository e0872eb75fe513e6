/*
 * Records page views and clicks for the analytics pipeline and forwards them to Ergate.tTrack.
 * Activity lifecycle callbacks and the fragment and click hooks stash state in view tags, which
 * later calls read back. These tags hold names decrypted with a lazily built AES cipher, start
 * timestamps and the last click time. A resume or fragment-start hook stores a timestamp that the
 * matching pause or end hook subtracts to get a duration. Click events build a hierarchy path on
 * the calling thread and send it from a pool thread. Most hooks do nothing unless ErgateConfig's
 * page or click switches are on.
 */
package com.meldenix.ccd.ergate;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.net.URLConnection;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ErgateAutoUtil {

    private static final String CP_START_TIME = "CP_START_TIME";
    private static final String CP_STOP_TIME = "CP_STOP_TIME";

    private static String decryptNameKey = "";
    private static String decryptNameIv = "";
    private static boolean pluginEnable;

    /**
     * Built once on the first cbcDecrypt call and reused, so the key and IV in effect at that
     * moment stay in force; later key changes do not reach it.
     */
    private static Cipher aesCipher;
    /**
     * Set only by setDecryptNameKey; when true, getDecryptKey passes the stored key through the
     * configured cipher before use.
     */
    private static boolean userWb;
    /**
     * Captures a click's properties when constructed and sends them later from a pool thread;
     * holding the view weakly means a view that was collected before run() is silently dropped.
     */
    private static class ViewTrackRunnable implements Runnable {

        WeakReference<View> mViewWeakReference;
        JSONObject mProperties;

        public ViewTrackRunnable(View view) {
            this.mViewWeakReference = new WeakReference<View>(view);

            ErgateLog.d("ViewPath : start");
            JSONObject properties = new JSONObject();
            try {
                // Path is "<page>/" plus getPath's result, for example
                // "<MainActivity>/root/LinearLayout[0]#container/Button[1]#btn_pay:Pay **".
                String viewPath = "<" + getActivityName(view.getContext())  + ">/" + getPath(view);
                properties.put("path", viewPath);
                properties.put("type", view.getClass().getSimpleName());
                if (view instanceof Button) {
                    // Digits in button labels are masked, so "Pay 20" becomes "Pay **".
                    properties.put("text", ((Button) view).getText().toString().replaceAll("\\d", "*"));
                }
                properties.put("pageName", getActivityName(view.getContext()));

                String viewId = getResourceId(view.getContext(), view.getId());
                if (!TextUtils.isEmpty(viewId)) {
                    properties.put("id", viewId);
                }
            } catch (Exception e) {
                ErgateLog.e("view track error", e);
            }
            mProperties = properties;
        }

        @Override
        public void run() {
            View view = mViewWeakReference.get();
            if (view == null) return;

            JSONObject properties = mProperties;
            ErgateLog.d("onClickEvent : " + properties.toString());
            Ergate.tTrack("$AppClick", null, properties);
        }
    }


    /**
     * Must be called before the first cbcDecrypt, because the cipher is cached with whatever key
     * is current then.
     */
    static void setDecryptNameKey(String key) {
        decryptNameKey = key;
        userWb = true;
    }

    public static void init(Context context) {
        // Registration needs an Application, so a context whose application context is not one
        // leaves lifecycle tracking unregistered.
        if(context != null && context.getApplicationContext() instanceof Application) {
            ErgateLifeCycleCallbacks lifeCycleCallbacks = new ErgateLifeCycleCallbacks(context);
            ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(lifeCycleCallbacks);
        }
    }

    @ErgateSkipTrace
    public static void onEgActivityCreated(Object activity, String name, String alias) {
        if(activity instanceof Activity) {
            Activity trackedActivity = (Activity) activity;
            try {
                name = cbcDecrypt(name);
                alias = cbcDecrypt(alias);
            } catch (Exception e) {
            }
            trackedActivity.getWindow().getDecorView().setTag(R.id.eg_activity_name, name);
            trackedActivity.getWindow().getDecorView().setTag(R.id.eg_activity_alias, alias);
        }
    }

    /**
     * Treats an activity as visible only once its content view exists; the resume and pause hooks
     * skip activities that fail this.
     */
    public static boolean isVisible(Activity activity) {
        return activity != null && activity.findViewById(android.R.id.content) != null;
    }

    public static void onEgActivityResumed(Activity activity) {
        if(!ErgateConfig.isPageTrackEnable()) {
            return;
        }
        if(!isVisible(activity)) {
            return;
        }

        String activityName = (String) activity.getWindow().getDecorView().getTag(R.id.eg_activity_name);
        String activityAlias = (String) activity.getWindow().getDecorView().getTag(R.id.eg_activity_alias);
        // The timestamp stored here is what onEgActivityPaused subtracts to compute the page
        // duration.
        activity.getWindow().getDecorView().setTag(R.id.eg_timestamp, System.currentTimeMillis());

        if(TextUtils.isEmpty(activityName)) {
            activityName = activity.getClass().getCanonicalName();
        }

        JSONObject properties = new JSONObject();
        try {
            properties.put("name", activityName);
            if(!TextUtils.isEmpty(activityAlias)) {
                properties.put("pageAlias", activityAlias);
            }
            properties.put("type", "activity");
            if(!TextUtils.isEmpty(activity.getTitle())) {
                properties.put("title", activity.getTitle());
            }

            // Only activities embedded in a parent activity get a "parent" property, taken from
            // the parent's stored name tag.
            if(activity.getParent() != null && activity.getParent().getWindow() != null) {
                String parentName = (String) activity.getParent().getWindow().getDecorView().getTag(R.id.eg_activity_name);
                if(!TextUtils.isEmpty(parentName)) {
                    properties.put("parent", parentName);
                }
            }

        } catch (Exception e) {
            ErgateLog.e("activity track error", e);
        }
        Ergate.tTrack("$AppPageViewStart", null, properties);
    }

    public static void onEgActivityPaused(Activity activity) {
        if(!ErgateConfig.isPageTrackEnable()) {
            return;
        }
        if(!isVisible(activity)) {
            return;
        }

        String activityName = (String) activity.getWindow().getDecorView().getTag(R.id.eg_activity_name);
        if(TextUtils.isEmpty(activityName)) {
            activityName = activity.getClass().getCanonicalName();
        }
        Long startTime = (Long) activity.getWindow().getDecorView().getTag(R.id.eg_timestamp);

        JSONObject properties = new JSONObject();
        try {
            properties.put("name", activityName);
            properties.put("type", "activity");
            // Duration is milliseconds since the matching onEgActivityResumed stored its timestamp
            // on the decor view.
            properties.put("duration", System.currentTimeMillis() - startTime);
            if(!TextUtils.isEmpty(activity.getTitle())) {
                properties.put("title", activity.getTitle());
            }

            if(activity.getParent() != null && activity.getParent().getWindow() != null) {
                String parentName = (String) activity.getParent().getWindow().getDecorView().getTag(R.id.eg_activity_name);
                if(!TextUtils.isEmpty(parentName)) {
                    properties.put("parent", parentName);
                }
            }
        } catch (Exception e) {
            ErgateLog.e("activity track error", e);
        }

        ErgateLog.d("onEgActivityPaused : " + properties.toString());
        Ergate.tTrack("$AppPageViewEnd", null, properties);
    }

    @ErgateSkipTrace
    public static void showDialog(AlertDialog dialog) {
        dialog.show();

        if(!ErgateConfig.isPageTrackEnable()) {
            return;
        }
        Ergate.tTrack("$AppPageViewStart", null, null);
    }

    @ErgateSkipTrace
    public static void onFragmentViewCreated(Object obj, View view, Bundle bundle, String name, String alias) {
        if(obj instanceof Fragment) {

            View rootView = ((Fragment)obj).getView();
            if(rootView != null) {

                try {
                    name = cbcDecrypt(name);
                    alias = cbcDecrypt(alias);
                } catch (Exception e) {
                }
                rootView.setTag(R.id.eg_fragment_name, name);
                rootView.setTag(R.id.eg_fragment_alias, alias);
            }
        }
    }

    @ErgateSkipTrace
    public static void onFragmentResume(Object obj) {
        if(!ErgateConfig.isPageTrackEnable()) {
            return;
        }
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            // Emits only when the fragment is shown, has a view and has a true user-visible hint,
            // so hidden or off-screen pager fragments are skipped.
            if (isFragmentVisible(fragment)) {
                onFragmentStart(fragment);
            }
        }
    }

    @ErgateSkipTrace
    public static void onFragmentPause(Object obj) {
        if(!ErgateConfig.isPageTrackEnable()) {
            return;
        }
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            if (isFragmentVisible(fragment)) {
                onFragmentEnd(fragment);
            }
        }
    }


    @ErgateSkipTrace
    public static void onFragmentHiddenChanged(Object obj, boolean hidden) {
        if(!ErgateConfig.isPageTrackEnable()) {
            return;
        }
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            if (fragment.getView() != null) {
                if (hidden) {
                    onFragmentEnd(fragment);
                } else {
                    onFragmentStart(fragment);
                }
            }
        }
    }

    @ErgateSkipTrace
    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if(!ErgateConfig.isPageTrackEnable()) {
            return;
        }
        if (fragment instanceof Fragment) {
            Fragment fragmentImpl = (Fragment) fragment;
            // Hint changes before the fragment is resumed are ignored; onFragmentResume emits the
            // start in that case.
            if (fragmentImpl.getView() != null && fragmentImpl.isResumed()) {
                if (isVisibleToUser) {
                    onFragmentStart(fragmentImpl);
                } else {
                    onFragmentEnd(fragmentImpl);
                }
            }
        }
    }

    private static boolean isFragmentVisible(Fragment fragment) {
        if (fragment == null || fragment.getView() == null || fragment.isHidden() || !fragment.getUserVisibleHint()) {
            return false;
        }
        return true;
    }

    @ErgateSkipTrace
    private static void onFragmentStart(Fragment fragment) {
        if(fragment == null || fragment.getView() == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            String fragmentName = (String) fragment.getView().getTag(R.id.eg_fragment_name);
            String fragmentAlias = (String) fragment.getView().getTag(R.id.eg_fragment_alias);

            if(TextUtils.isEmpty(fragmentName)) {
                fragmentName = fragment.getClass().getCanonicalName();
            }

            properties.put("name", fragmentName);
            if(!TextUtils.isEmpty(fragmentAlias)) {
                properties.put("pageAlias", fragmentAlias);
            }
            properties.put("type", "fragment");

            FragmentActivity parent = fragment.getActivity();
            if(parent != null && parent.getWindow() != null) {
                String parentName = (String) parent.getWindow().getDecorView().getTag(R.id.eg_activity_name);

                if(TextUtils.isEmpty(parentName)) {
                    parentName = parent.getClass().getCanonicalName();
                }
                properties.put("parent", parentName);

                // The timestamp is stored only when a parent activity with a window exists,
                // matching the branch in onFragmentEnd that reads it.
                fragment.getView().setTag(R.id.eg_timestamp, System.currentTimeMillis());
            }
        } catch (Exception e) {
            ErgateLog.e("fragment track error", e);
        }

        ErgateLog.d("onFragmentStart : " + properties.toString());
        Ergate.tTrack("$AppPageViewStart", null, properties);
    }

    @ErgateSkipTrace
    private static void onFragmentEnd(Fragment fragment) {
        if(fragment == null || fragment.getView() == null) {
            return;
        }

        JSONObject properties = new JSONObject();
        try {
            String fragmentName = (String) fragment.getView().getTag(R.id.eg_fragment_name);
            if(TextUtils.isEmpty(fragmentName)) {
                fragmentName = fragment.getClass().getCanonicalName();
            }

            properties.put("name", fragmentName);
            properties.put("type", "fragment");

            FragmentActivity parent = fragment.getActivity();
            if(parent != null && parent.getWindow() != null) {
                String parentName = (String) parent.getWindow().getDecorView().getTag(R.id.eg_activity_name);

                if(TextUtils.isEmpty(parentName)) {
                    parentName = parent.getClass().getCanonicalName();
                }
                properties.put("parent", parentName);

                // Read inside the same parent branch that set it in onFragmentStart, so a duration
                // is computed only when that start ran with a parent.
                Long startTime = (Long) fragment.getView().getTag(R.id.eg_timestamp);
                properties.put("duration",(System.currentTimeMillis() - startTime));
            }

        } catch (Exception e) {
            ErgateLog.e("fragment track error", e);
        }

        ErgateLog.d("onFragmentEnd : " + properties.toString());
        Ergate.tTrack("$AppPageViewEnd", null, properties);
    }

    /**
     * Passes the connection through unchanged and only logs its URL.
     */
    public static URLConnection openConnection(URLConnection conn) {
        ErgateLog.d("HOOK openConnection...");
        if(conn != null) {
            ErgateLog.d("getUrl="+ conn.getURL() );
        }
        return conn;
    }

    public static boolean isPluginEnable() {
        return pluginEnable;
    }

    public static void onViewClick(Object clickView) {
        if(!ErgateConfig.isClickTrackEnable()) {
            return;
        }
        if(clickView instanceof View) {
            View view = (View)clickView;

            Long clickTime = (Long) view.getTag(R.id.eg_view_click_time);
            long now = System.currentTimeMillis();

            // ignore repeated clicks within 100 ms
            if (now - (clickTime == null ? 0l : clickTime) > 100) {
                view.setTag(R.id.eg_view_click_time, System.currentTimeMillis());
                // Path building happens on the calling thread; sending happens off it.
                ErgatePoolExecutor.getInstance().execute(new ViewTrackRunnable(view));
            }
        }
    }

    /**
     * Walks up the parent chain and returns the first fragment name tag or activity name tag
     * found, checking fragment before activity at each level; it returns null once a view's parent
     * is not a View.
     */
    private static String getViewParentName (View view) {
        if(view == null) return null;

        if(view.getTag(R.id.eg_fragment_name) != null) {
            return (String)view.getTag(R.id.eg_fragment_name);
        } else if(view.getTag(R.id.eg_activity_name) != null) {
            return (String)view.getTag(R.id.eg_activity_name);
        } else if(view.getParent() != null && view.getParent() instanceof View) {
            return getViewParentName( (View)view.getParent() );
        } else {
            return null;
        }
    }

    /**
     * Builds the path from the clicked view upward, prepending each level and stopping at the
     * first view whose id lives in the "android" package. A Button with id btn_pay at index 1 of a
     * LinearLayout with id container, itself at index 0 of android.R.id.content, gives
     * "root/LinearLayout[0]#container/Button[1]#btn_pay". A view with no resolvable id gets an
     * empty id part and the walk continues.
     */
    private static String getPath(View view) {
        Context context = view.getContext();

        StringBuilder path = new StringBuilder();
        String name = "";
        String viewName = view.getClass().getSimpleName();

        if(view instanceof Button) {
            String label = ((TextView)view).getText().toString();
            path.append(":").append(label.replaceAll("\\d", "*"));
        }

        // walk up the hierarchy, prepending "/ViewName[index]#id" for each level
        do {
            int viewId = view.getId();

            String viewPackageName = getResourcePackageName(context, viewId);

            if ("android".equals(viewPackageName)) break;

            int index = -1;
            // Index defaults to -1 when the parent is not a ViewGroup.
            if(view.getParent() instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) view.getParent();
                index = parentView.indexOfChild(view);
            }
            // List containers override the child index with the adapter position; for a ViewPager
            // the current page number is used instead of the child's position.
            if(view.getParent() instanceof RecyclerView) {
                RecyclerView parentView = (RecyclerView) view.getParent();
                index = parentView.getChildAdapterPosition(view);
            } else if(view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView parentView = (android.widget.AdapterView) view.getParent();
                index = parentView.getPositionForView(view);
            } else if(view.getParent() instanceof android.support.v4.view.ViewPager) {
                android.support.v4.view.ViewPager parentView = (android.support.v4.view.ViewPager) view.getParent();
                index = parentView.getCurrentItem();
            }

            name = getResourceId(context, viewId);

            path.insert(0, name);
            path.insert(0, "]");
            path.insert(0, index);
            path.insert(0, "[");
            path.insert(0, viewName);
            path.insert(0, "/");

            // The loop also stops when the new view's parent is not a View, so the topmost view
            // never gets its own segment.
            if(view.getParent() instanceof View) {
                view = (ViewGroup) view.getParent();
                viewName = view.getClass().getSimpleName();
            } else {
                break;
            }

        } while (view.getParent() instanceof View);
        path.insert(0, "root");

        return path.toString();
    }

    /**
     * Returns "#" plus the id's entry name, or "" when the id cannot be resolved.
     */
    private static String getResourceId(Context context, int viewId) {
        String name = "";
        try{
            name = context.getResources().getResourceEntryName(viewId);
            name = "#" + name;
        } catch (Exception e) {}
        return name;
    }

    private static String getResourcePackageName(Context context, int viewId) {
        String packageName = "";
        try{
            packageName = context.getResources().getResourcePackageName(viewId);
        } catch (Exception e) {}
        return packageName;
    }

    /**
     * Activity is checked before ContextWrapper because an Activity is itself a ContextWrapper;
     * other contexts give "".
     */
    public static String getActivityName(View view) {
        Context context = view.getContext();

        if (context instanceof Activity) {
            return context.getClass().getCanonicalName();
        } else if (context instanceof ContextWrapper) {
            Activity activity = getActivityFromContextWrapper(context);

            if (activity != null) {
                return activity.getClass().getCanonicalName();
            } else {
                return getTopActivity(context);
            }
        }

        return "";
    }

    /**
     * Prefers the decrypted name tag; when it is empty, the class name of the passed context
     * itself is used, which may be a wrapper's class rather than the activity's.
     */
    private static String getActivityName(Context context) {
        String activityName;

        if (context instanceof Activity) {
            activityName = (String) ((Activity) context).getWindow().getDecorView().getTag(R.id.eg_activity_name);
        } else if (context instanceof ContextWrapper) {
            Activity activity = getActivityFromContextWrapper(context);

            if (activity != null) {
                activityName = (String) activity.getWindow().getDecorView().getTag(R.id.eg_activity_name);
            } else {
                activityName = getTopActivity(context);
            }
        } else {
            activityName = "unknown";
        }

        if(TextUtils.isEmpty(activityName)) {
            activityName = context.getClass().getCanonicalName();
        }

        return activityName;
    }

    /**
     * Unwraps only one level of base context.
     */
    private static Activity getActivityFromContextWrapper(Context context) {
        Context currentContext = ((ContextWrapper) context).getBaseContext();

        if (currentContext instanceof Activity) {
            return (Activity) currentContext;
        }

        return null;
    }

    private static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the top task and returns its top activity's short class name, or null when
        // no task is returned.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);

        if (tasks != null && !tasks.isEmpty()) {
            ActivityManager.RunningTaskInfo task = tasks.get(0);

            return task.topActivity.getShortClassName();
        } else {
            return null;
        }
    }

    /**
     * Decodes the Base64 input and decrypts it with AES/CBC/PKCS5Padding, returning UTF-8 text. It
     * returns null for empty input or on any failure, including a bad key or padding.
     */
    static String cbcDecrypt(String s) {
        if(TextUtils.isEmpty(s)) return null;
        try {
            if(aesCipher == null) {
                SecretKeySpec keyspec = new SecretKeySpec(Base64.decode(getDecryptKey(), Base64.DEFAULT), "AES");
                IvParameterSpec ivspec = new IvParameterSpec(Base64.decode(decryptNameIv, Base64.NO_WRAP));
                aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aesCipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            }

            byte[] bs = Base64.decode(s, Base64.DEFAULT);
            byte[] dec = aesCipher.doFinal(bs);
            return new String(dec, "UTF-8");
        } catch (Exception e) {
        }
        return  null;
    }

    /**
     * The key itself is stored encrypted when set through setDecryptNameKey and is decrypted by
     * the configured cipher on each call.
     */
    static String getDecryptKey() {
        if(userWb) {
            return ErgateConfig.getCipher().decrypt(decryptNameKey);
        }
        return decryptNameKey;
    }

    public static void logE(String message, Throwable throwable) {
        ErgateLog.e(message, throwable);
    }
}
