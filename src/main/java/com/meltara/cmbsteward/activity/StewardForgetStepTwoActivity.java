/*
 * Loads, page by page, the accounts tied to a mobile number, and when one is tapped asks the
 * server to select it and then opens the reset-password screen. onCreate reads "mobile" and
 * "token" from the intent and requests page 1. Pull-to-refresh goes back to page 1, and load-more
 * moves mPageNum forward, with isResfresh telling notifyData whether to replace or append. Both
 * requests answer through onHttpSuccess and onHttpError, which branch on the message id
 * "getAccountList" or "selectAccount" and hand UI work to the handler or runOnUiThread. When the
 * reset screen returns RESULT_OK for request code 2, this screen finishes with RESULT_OK too.
 */
package com.meltara.cmbsteward.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.meltara.cmbsteward.StewardAbsBaseActivity;
import com.meltara.cmbsteward.adapter.StewardAccountAdapter;
import com.meltara.cmbsteward.bean.StewardAccountBean;
import com.meltara.cmbsteward.bean.StewardAccountResponse;
import com.meltara.cmbsteward.bean.StewardSelectAccountResponse;
import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.utils.CommonNetUtils;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meldenix.ccd.library.util.UnitUtils;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;
import com.meltara.cmbsteward.widget.CmbRecyclerViewDivider;
import com.meltara.cmbsteward.widget.StewardStepBar;
import com.meltara.cmbsteward.widget.springview.container.DefaultFooter;
import com.meltara.cmbsteward.widget.springview.container.DefaultHeader;
import com.meltara.cmbsteward.widget.springview.widget.SpringView;
import com.meltara.steward.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * [忘记账号及密码]第二步：展示该手机号下的账户列表，用户选择账户后进入重置密码界面
 */
public class StewardForgetStepTwoActivity extends StewardAbsBaseActivity {
    private RecyclerView mRecycleView;
    private StewardAccountAdapter mAdapter;
    /**
     * Page last requested. It starts at 1, goes back to 1 on refresh, goes up before each
     * load-more request and goes down again when a load-more hits a transport error.
     */
    private int mPageNum = 1;
    private SpringView mSpringView;
    /**
     * List given to the adapter. It stays null until the first response arrives and keeps the same
     * instance after that.
     */
    private List<StewardAccountBean> mAccounts;
    /**
     * True for the first load and for pull-to-refresh, false for load-more. It decides whether
     * results replace or append, and whether the page cap applies.
     */
    private boolean isResfresh = true;
    /**
     * Mobile and token come from the intent. If either is empty, getAccountList sends nothing.
     */
    private String mMobile;
    private String mToken;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        mMobile = getIntent().getStringExtra("mobile");
        mToken = getIntent().getStringExtra("token");
        // The first request uses page 1 while isResfresh is already true, so its response replaces
        // the list.
        getAccountList(mPageNum);
    }

    protected void initViews() {
        addMidView(R.layout.steward_forget_step_2_activity);
        StewardStepBar stepBar = (StewardStepBar) findViewById(R.id.step_bar_fs_2);
        String[] forgetSteps = getResources().getStringArray(R.array.forget_step);
        // Gets the forget-flow step labels with current step 1. The reset screen uses 2 for the
        // same label set.
        stepBar.init(forgetSteps, 1);
        mRecycleView = (RecyclerView) findViewById(R.id.rv_list_fs_2);
        mSpringView = (SpringView) findViewById(R.id.account_list_springview);
        initDataAndRv();
        initSpringView();
    }

    //    初始化adapter及其他
    private void initDataAndRv() {
        mRecycleView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(layoutManager);
        mAdapter = new StewardAccountAdapter(this);
        //设置适配器
        mRecycleView.setAdapter(mAdapter);
        //设置增加或删除条目的动画
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true; //避免刷新闪烁
            }
        };
        mRecycleView.setItemAnimator(itemAnimator);
        mRecycleView.addItemDecoration(new CmbRecyclerViewDivider(this,
                LinearLayoutManager.VERTICAL, UnitUtils.dip2px(15.0F), Color.TRANSPARENT));
        // A click listener is set on each child as it attaches and removed as it detaches, so
        // recycled views always carry a current listener.
        mRecycleView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item position is read from a view tag set elsewhere. Items the
                        // adapter returns as null are ignored.
                        Integer position = (Integer) v.getTag(R.id.tag_common_item_position);
                        StewardAccountBean item = mAdapter.getDataAtPosition(position);
                        if (item == null) {
                            return;
                        }
                        onClickItem(item);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                view.setOnClickListener(null);
            }
        });
    }

    //    初始化springView
    private void initSpringView() {
        mSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page 1 and marks the result as a replacement.
                mPageNum = 1;
                isResfresh = true;
                getAccountList(mPageNum);
            }

            @Override
            public void onLoadmore() {
                // The page number goes up before the request is sent. onHttpError takes it back if
                // the load fails.
                mPageNum++;
                isResfresh = false;
                getAccountList(mPageNum);
            }
        });
        DefaultHeader header = new DefaultHeader(this);
        mSpringView.setHeader(header);
        DefaultFooter footer = new DefaultFooter(this);
        mSpringView.setFooter(footer);
    }

    //    更新列表数据
    private void notifyData(List<StewardAccountBean> list) {
        // A refresh clears the list and refills it, while a load-more appends, and both create the
        // list the first time. Example: page 1 with 10 items, then a load-more with page 2 of 10,
        // gives 20 items; a refresh after that leaves page 1's 10.
        if (isResfresh) {
            if (mAccounts != null) {
                mAccounts.clear();
                mAccounts.addAll(list);
            } else {
                mAccounts = new ArrayList<StewardAccountBean>();
                mAccounts.addAll(list);
            }
        } else {
            if (mAccounts != null) {
                mAccounts.addAll(list);
            } else {
                mAccounts = new ArrayList<StewardAccountBean>();
                mAccounts.addAll(list);
            }
        }
        // The whole accumulated list goes to the adapter, not just the newest page.
        if (mAdapter != null) {
            mAdapter.notifyData(mAccounts);
        }
    }

    /**
     * 获取账号列表
     */
    private void getAccountList(int pageNum) {
        // With no mobile or token, no request is sent, so no callback arrives for it.
        if (TextUtils.isEmpty(mMobile)) {
            return;
        }
        if (TextUtils.isEmpty(mToken)) {
            return;
        }
        // Every request carries the stored client id, the push provider, the platform, the brand
        // and the version code.
        String clientId = SpUtils.getString(this, "clientId");
        String pushProvider = SpUtils.getString(this, "pushProvider");
        CommonNetUtils.getAccountList(this, mMobile, mToken, pageNum,
                clientId, pushProvider, "Android", Common.getBrand(),
                Common.getVersionCode() + "");
    }

    //    结束刷新和加载状态
    private void springViewCompleteResfresh() {
        if (mSpringView != null) {
            mSpringView.onFinishFreshAndLoad();
        }
    }

    /**
     * 用户点击列表item时，选中某一账户
     */
    private void onClickItem(@NonNull StewardAccountBean item) {
        // The progress dialog opened here is closed by dismissDialog in either onHttpSuccess or
        // onHttpError.
        showProgress(null);
        String clientId = SpUtils.getString(this, "clientId");
        String pushProvider = SpUtils.getString(this, "pushProvider");
        CommonNetUtils.selectAccount(this, item.getUserId(), mMobile, mToken,
                clientId, pushProvider, "Android", Common.getBrand()
                , Common.getVersionCode() + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
//        修改密码成功后，将跳转所有前面的界面
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onHttpSuccess(NetMessage message, String response) {
        super.onHttpSuccess(message, response);
        String messageId = message.getMessageId();
        String msg;
        Gson gson = new Gson();
        // Every branch closes the progress dialog first, because selectAccount and some list loads
        // open one.
        if ("getAccountList".equals(messageId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
            StewardAccountResponse accounts = null;
            // Only NullPointerException is caught here. A null result falls through to the
            // "获取账户列表失败" popup.
            try {
                accounts = gson.fromJson(response, StewardAccountResponse.class);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (accounts != null) {
                StewardAccountResponse.StewardAccountBody body = accounts.getBody();
                // A missing body counts as 0 pages with an empty list. A refresh then empties the
                // list, and any load-more with mPageNum of 1 or more is dropped.
                int responsePage = 0;
                List<StewardAccountBean> accountList = null;
                if (body != null) {
                    accountList = body.getList();
                    responsePage = body.getPages();
                }
                // Null or empty lists become a new empty list, so notifyData always gets a
                // non-null argument.
                if (accountList == null || accountList.size() == 0) {
                    accountList = new ArrayList<StewardAccountBean>();
                }
                // Final copies are made so the UI runnable can capture them.
                final int finalResponsePage = responsePage;
                final List<StewardAccountBean> finalAccountList = accountList;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is finished either way. A refresh always applies its data,
                        // while a load-more applies data only while mPageNum <= pages. For example,
                        // with pages = 3, a load-more to page 4 adds nothing.
                        springViewCompleteResfresh();
//                        限制最大页数
                        if (isResfresh || mPageNum <= finalResponsePage) {
                            notifyData(finalAccountList);
                        }
                    }
                });
                return;
            }
            msg = "获取账户列表失败";
            handler.post(new Runnable() {
                @Override
                public void run() {
                    springViewCompleteResfresh();
                    showResultPopInCenter("获取账户列表失败");
                }
            });
            return;
        } else if ("selectAccount".equals(messageId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
            // The body of the select response is the account handed to the reset screen. A missing
            // body or response shows "获取账户信息失败".
            StewardSelectAccountResponse selectAccountResponse = gson.fromJson(response, StewardSelectAccountResponse.class);
            if (selectAccountResponse != null) {
                final StewardAccountBean account = selectAccountResponse.getBody();
                if (account != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            gotoResetPwd(account);
                        }
                    });
                    return;
                }
                msg = "获取账户信息失败";
            } else {
                msg = "获取账户信息失败";
            }
        } else {
            // Any other message id gets the generic network-error popup.
            msg = "网络错误";
        }
        // Shared ending for failed selects and unknown ids. It also stops any refresh or load
        // spinner.
        handler.post(new Runnable() {
            @Override
            public void run() {
                springViewCompleteResfresh();
                showResultPopInCenter(msg);
            }
        });
    }

    @Override
    public void onHttpError(NetMessage message, int error) {
        super.onHttpError(message, error);
        // Transport errors clear both the list spinners and any progress dialog, and show no
        // message. A failed load-more takes its page back, so the next one asks for it again.
        final boolean loadMoreFailed = "getAccountList".equals(message.getMessageId()) && !isResfresh;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadMoreFailed) {
                    mPageNum--;
                }
                springViewCompleteResfresh();
                dismissDialog();
            }
        });
    }

    /**
     * Starts the reset screen with this screen's title, the selected account's userId as
     * "account", and the token from the select response rather than mToken. No "type" extra is
     * sent, so that screen shows the forget_step labels.
     */
    private void gotoResetPwd(StewardAccountBean account) {
        Intent intent;
        intent = new Intent(StewardForgetStepTwoActivity.this, StewardResetPwdActivity.class);
        intent.putExtra("title", getPageTitle());
        intent.putExtra("account", account.getUserId());
        intent.putExtra("token", account.getToken());
        startActivityForResult(intent, 2);
    }

    @Override
    @NonNull
    public String getPageTitle() {
        // Also passed on as the reset screen's title.
        return "忘记账号及密码";
    }
}
