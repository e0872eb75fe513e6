/*
 * Builds and shows an update prompt from a StewardUpdateInnerBean. The constructor inflates the
 * layout, fills in the version and description and sets whether the prompt can be dismissed; show
 * then displays it. Update type 1 makes the prompt optional, with a close button and cancel on
 * back; with any other type it stays up with no close button. Both buttons log a Click event with
 * the caller's page name before acting, and the update button opens the bean's URL with a view
 * intent.
 */
package com.meltara.cmbsteward.widget.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.cmbsteward.bean.StewardUpdateInnerBean;
import com.meltara.cmbsteward.track.TrackUtil;
import com.meltara.steward.R;

import java.util.HashMap;

/**
 * 版本更新弹窗
 */
public class StewardUpdateDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;

    private ImageView mIvClose;
    private TextView mTvUpdate;
    private TextView mTvVersionName;
    private TextView mTvUpdateDesc;

    //版本更新信息
    private StewardUpdateInnerBean mUpdateInnerBean;
    /**
     * 调用页面
     */
    private String mParentPage;

    public StewardUpdateDialog(Context context, StewardUpdateInnerBean updateInnerBean, String parentPage) {
        this.mContext = context;
        this.mUpdateInnerBean = updateInnerBean;
        this.mParentPage = parentPage;
        // All views and the dialog exist once the constructor returns, so show can be called at
        // any time afterwards.
        builder();
    }

    private StewardUpdateDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.steward_update_dialog, null);
        mIvClose = view.findViewById(R.id.iv_update_close);
        mTvUpdate = view.findViewById(R.id.tv_upadte);
        mTvVersionName = view.findViewById(R.id.tv_version_name);
        mTvUpdateDesc = view.findViewById(R.id.tv_update_desc);

        mIvClose.setOnClickListener(this);
        mTvUpdate.setOnClickListener(this);

        mDialog = new Dialog(mContext, R.style.DialogStyle);
        // Clearing the decor padding and setting the width to MATCH_PARENT lets the dialog span
        // the full window width.
        mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().setAttributes(lp);

        // With a null bean, the texts stay as the layout defines them, and the dialog keeps its
        // default cancel behaviour and close-button visibility.
        if (mUpdateInnerBean != null) {
            mTvVersionName.setText("V" + mUpdateInnerBean.getOutVersion());
            mTvUpdateDesc.setText(mUpdateInnerBean.getDescription());

            if (mUpdateInnerBean.getUpdateType() == 1) {//1:非强制更新，其余为强制更新
                mIvClose.setVisibility(View.VISIBLE);
                mDialog.setCancelable(true);
            } else {
                mIvClose.setVisibility(View.GONE);
                mDialog.setCancelable(false);
            }
        }

        mDialog.setContentView(view);
        return this;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    private void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_upadte:
                if (mContext != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("elementType", mContext.getResources().getString(R.string.steward_update_confirm_btn));
                    hashMap.put("businessTitle", mContext.getResources().getString(R.string.steward_update_now));
                    hashMap.put("parentPage", mParentPage);
                    TrackUtil.trackEvent("Click", hashMap);
                }

                if (mUpdateInnerBean != null) {
                    // For a forced update the dialog is not dismissed, so it stays on screen after
                    // the URL is opened and back cannot close it.
                    if (mUpdateInnerBean.getUpdateType() == 1) {
                        dismiss();
                    }
                    openBrowser(mUpdateInnerBean);
                }
                break;
            case R.id.iv_update_close:
                if (mContext != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // The close button reports the same element type as the update button and
                    // differs only in the business title.
                    hashMap.put("elementType", mContext.getResources().getString(R.string.steward_update_confirm_btn));
                    hashMap.put("businessTitle", mContext.getResources().getString(R.string.steward_close));
                    hashMap.put("parentPage", mParentPage);
                    TrackUtil.trackEvent("Click", hashMap);
                }

                dismiss();
                break;
        }
    }

    private void openBrowser(StewardUpdateInnerBean updateInnerBean) {
        if (mContext != null) {
            // ACTION_VIEW with the update URL lets the system choose which installed app opens it.
            Uri uri = Uri.parse(updateInnerBean.getUpdateUrl());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            mContext.startActivity(intent);
        }
    }
}
