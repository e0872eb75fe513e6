package com.meldenix.ccd.ergate.provider;

import android.content.Context;
import android.net.Uri;

public class NotifyUriManager {

    private Uri mUriResume;
    private Context context;
    public NotifyUriManager(Context context) {
        this.context = context;
        mUriResume = Uri.parse("content://" + context.getPackageName() + ".ErgateContentProvider"
                + "/sp_pair/" + ProviderConst.ACTIVITY_RESUME);
    }

    /**
     * The provider only notifies the resume key's URI, so observers on other keys' URIs get
     * nothing from inserts.
     */
    public Uri getUriOfKey(String key) {
        return  Uri.parse("content://" + context.getPackageName() + ".ErgateContentProvider"
                + "/sp_pair/" + key);
    }

    public Uri getResumeUri() {
        return mUriResume;
    }
}
