/*
 * Lets the user choose one of six backend base URLs and keeps that choice across visits. Each row
 * tap passes its URL to HostConst.changeEnv, stores it in SpUtils under CHANGE_ENV, moves the
 * check mark to that row and shows a toast. On creation, the stored URL is read back, applied
 * again, and its row is marked. initViews must run before initListeners, because the listeners
 * attach to views that initViews looks up.
 */
package com.meltara.cmbsteward.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meltara.cmbsteward.StewardAbsBaseActivity;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.cmbsteward.widget.CmbBaseToast;
import com.meltara.steward.R;

/**
 * description：环境切换界面
 */
public class StewardChangeEnvActivity extends StewardAbsBaseActivity {

    /**
     * Preference key for the chosen base URL; the restore block in initViews reads it and every
     * row handler writes it.
     */
    public static final String CHANGE_ENV = "changeEnv";

    /**
     * Tappable rows that map in order to indices 0 to 5 of setImageVisable; row N pairs with check
     * image N.
     */
    private RelativeLayout mRlyChangeEnv1;
    private RelativeLayout mRlyChangeEnv2;
    private RelativeLayout mRlyChangeEnv3;
    private RelativeLayout mRlyChangeEnv4;
    private RelativeLayout mRlyChangeEnv5;
    private RelativeLayout mRlyChangeEnv6;

    /**
     * Check-mark images; after any setImageVisable call with a valid index, exactly one of them is
     * visible.
     */
    private ImageView mImgEvnChecked1;
    private ImageView mImgEvnChecked2;
    private ImageView mImgEvnChecked3;
    private ImageView mImgEvnChecked4;
    private ImageView mImgEvnChecked5;
    private ImageView mImgEvnChecked6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    /**
     * Inflates the screen into the base activity's middle area via addMidView, then looks up the
     * views; findViewById only works once that layout is added.
     */
    protected void initViews() {
        addMidView(R.layout.steward_change_env_activity);

        mRlyChangeEnv1 = (RelativeLayout) findViewById(R.id.rly_change_env_1);
        mRlyChangeEnv2 = (RelativeLayout) findViewById(R.id.rly_change_env_2);
        mRlyChangeEnv3 = (RelativeLayout) findViewById(R.id.rly_change_env_3);
        mRlyChangeEnv4 = (RelativeLayout) findViewById(R.id.rly_change_env_4);
        mRlyChangeEnv5 = (RelativeLayout) findViewById(R.id.rly_change_env_5);
        mRlyChangeEnv6 = (RelativeLayout) findViewById(R.id.rly_change_env_6);

        mImgEvnChecked1 = (ImageView) findViewById(R.id.img_env_checked_1);
        mImgEvnChecked2 = (ImageView) findViewById(R.id.img_env_checked_2);
        mImgEvnChecked3 = (ImageView) findViewById(R.id.img_env_checked_3);
        mImgEvnChecked4 = (ImageView) findViewById(R.id.img_env_checked_4);
        mImgEvnChecked5 = (ImageView) findViewById(R.id.img_env_checked_5);
        mImgEvnChecked6 = (ImageView) findViewById(R.id.img_env_checked_6);

        // An empty or missing stored value skips the whole block, so HostConst is not touched here
        // and every check image keeps its layout default.
        String currentEnv = SpUtils.getString(this, CHANGE_ENV);
        if (!TextUtils.isEmpty(currentEnv)) {
            // Matching is exact string equality, so a stored URL with an extra trailing slash
            // would miss every row and fall to the else branch. The URL-to-index pairs here must
            // match the pairs used by the click handlers, or reopening the screen would mark the
            // wrong row.
            if (currentEnv.equals("http://203.0.113.8/MerchantKeeper")) {
                HostConst.changeEnv(currentEnv);
                setImageVisable(0);
            } else if (currentEnv.equals("http://203.0.113.207/MerchantKeeper")) {
                HostConst.changeEnv(currentEnv);
                setImageVisable(1);
            } else if (currentEnv.equals("https://app.prod.example/MerchantKeeper")) {
                HostConst.changeEnv(currentEnv);
                setImageVisable(2);
            } else if (currentEnv.equals("http://203.0.113.171/MerchantKeeper")) {
                HostConst.changeEnv(currentEnv);
                setImageVisable(3);
            } else if (currentEnv.equals("http://203.0.113.27/MerchantKeeper")) {
                HostConst.changeEnv(currentEnv);
                setImageVisable(4);
            } else if (currentEnv.equals("http://203.0.113.83/MerchantKeeper")) {
                HostConst.changeEnv(currentEnv);
                setImageVisable(5);
            } else {
                // Any other stored base URL (such as the start command's local server) is applied
                // and kept as EnvManager applies it; no row matches it, so none is marked.
                HostConst.changeEnv(currentEnv);
                mImgEvnChecked3.setVisibility(View.GONE);
            }
        }

    }

    private void initListeners() {
        // Each handler applies the URL, persists it, updates the marks and toasts, in that order.
        // Persisting is what makes the restore block in initViews reselect this row on the next
        // visit. For example, tapping the fourth row stores its URL and calls setImageVisable(3),
        // which shows mImgEvnChecked4.
        mRlyChangeEnv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostConst.changeEnv("http://203.0.113.8/MerchantKeeper");
                SpUtils.putString(StewardChangeEnvActivity.this, CHANGE_ENV,
                        "http://203.0.113.8/MerchantKeeper");
                setImageVisable(0);
                showToast("已经切换至UAT环境");
            }
        });

        mRlyChangeEnv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostConst.changeEnv("http://203.0.113.207/MerchantKeeper");
                SpUtils.putString(StewardChangeEnvActivity.this, CHANGE_ENV,
                        "http://203.0.113.207/MerchantKeeper");
                setImageVisable(1);
                showToast("已经切换至预生产环境");
            }
        });

        mRlyChangeEnv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostConst.changeEnv("https://app.prod.example/MerchantKeeper");
                SpUtils.putString(StewardChangeEnvActivity.this, CHANGE_ENV,
                        "https://app.prod.example/MerchantKeeper");
                setImageVisable(2);
                showToast("已经切换至生产环境");
            }
        });

        mRlyChangeEnv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostConst.changeEnv("http://203.0.113.171/MerchantKeeper");
                SpUtils.putString(StewardChangeEnvActivity.this, CHANGE_ENV,
                        "http://203.0.113.171/MerchantKeeper");
                setImageVisable(3);
                showToast("已经切换至DEV环境");
            }
        });

        mRlyChangeEnv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostConst.changeEnv("http://203.0.113.27/MerchantKeeper");
                SpUtils.putString(StewardChangeEnvActivity.this, CHANGE_ENV,
                        "http://203.0.113.27/MerchantKeeper");
                setImageVisable(4);
                showToast("已经切换至SIT环境");
            }
        });

        mRlyChangeEnv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostConst.changeEnv("http://203.0.113.83/MerchantKeeper");
                SpUtils.putString(StewardChangeEnvActivity.this, CHANGE_ENV,
                        "http://203.0.113.83/MerchantKeeper");
                setImageVisable(5);
                showToast("已经切换至83环境");
            }
        });

    }

    /**
     * evn is a zero-based row index: 0 shows mImgEvnChecked1 and hides the other five, and so on
     * up to 5. A value outside 0 to 5 matches no case and leaves every image as it was.
     */
    private void setImageVisable(int evn) {
        switch (evn) {
            case 0:
                mImgEvnChecked1.setVisibility(View.VISIBLE);
                mImgEvnChecked2.setVisibility(View.GONE);
                mImgEvnChecked3.setVisibility(View.GONE);
                mImgEvnChecked4.setVisibility(View.GONE);
                mImgEvnChecked5.setVisibility(View.GONE);
                mImgEvnChecked6.setVisibility(View.GONE);
                break;
            case 1:
                mImgEvnChecked1.setVisibility(View.GONE);
                mImgEvnChecked2.setVisibility(View.VISIBLE);
                mImgEvnChecked3.setVisibility(View.GONE);
                mImgEvnChecked4.setVisibility(View.GONE);
                mImgEvnChecked5.setVisibility(View.GONE);
                mImgEvnChecked6.setVisibility(View.GONE);
                break;
            case 2:
                mImgEvnChecked1.setVisibility(View.GONE);
                mImgEvnChecked2.setVisibility(View.GONE);
                mImgEvnChecked3.setVisibility(View.VISIBLE);
                mImgEvnChecked4.setVisibility(View.GONE);
                mImgEvnChecked5.setVisibility(View.GONE);
                mImgEvnChecked6.setVisibility(View.GONE);
                break;
            case 3:
                mImgEvnChecked1.setVisibility(View.GONE);
                mImgEvnChecked2.setVisibility(View.GONE);
                mImgEvnChecked3.setVisibility(View.GONE);
                mImgEvnChecked4.setVisibility(View.VISIBLE);
                mImgEvnChecked5.setVisibility(View.GONE);
                mImgEvnChecked6.setVisibility(View.GONE);
                break;
            case 4:
                mImgEvnChecked1.setVisibility(View.GONE);
                mImgEvnChecked2.setVisibility(View.GONE);
                mImgEvnChecked3.setVisibility(View.GONE);
                mImgEvnChecked4.setVisibility(View.GONE);
                mImgEvnChecked5.setVisibility(View.VISIBLE);
                mImgEvnChecked6.setVisibility(View.GONE);
                break;
            case 5:
                mImgEvnChecked1.setVisibility(View.GONE);
                mImgEvnChecked2.setVisibility(View.GONE);
                mImgEvnChecked3.setVisibility(View.GONE);
                mImgEvnChecked4.setVisibility(View.GONE);
                mImgEvnChecked5.setVisibility(View.GONE);
                mImgEvnChecked6.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Centred toast built on the application context with a duration argument of 1000, so it does
     * not hold a reference to this activity.
     */
    private void showToast(String msg) {
        CmbBaseToast.showMsgInCenter(getApplicationContext(), msg, 1000);
    }

    /**
     * Fixed title string this screen supplies through the base activity's getPageTitle override.
     */
    @Override
    public String getPageTitle() {
        return "环境切换";
    }
}
