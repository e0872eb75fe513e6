/*
 * Shows the accounts tied to one mobile number and lets the user pick one to sign in with. The
 * mobile number, a temporary token and a first list of accounts arrive through the launching
 * intent. Pull-to-refresh and load-more ask the shared network helper for pages of the list.
 * Replies come back in onHttpSuccess keyed by message id, and page results are merged into the
 * list on the UI thread. Tapping an account sends a select request whose reply either hands the
 * login to the login state manager and opens home, or first routes the user to a web page to set
 * or update the password when the server flags it as unset or weak.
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
import com.meltara.cmbsteward.StewardHomeActiviy;
import com.meltara.cmbsteward.adapter.StewardAccountAdapter;
import com.meltara.cmbsteward.bean.StewardAccountBean;
import com.meltara.cmbsteward.bean.StewardAccountResponse;
import com.meltara.cmbsteward.bean.StewardLoginBean;
import com.meltara.cmbsteward.bean.StewardSelectAccountResponse;
import com.meltara.cmbsteward.fragment.CMBDialogFragment;
import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.track.TrackUtil;
import com.meltara.cmbsteward.utils.CommonNetUtils;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.cmbsteward.utils.StewardAnimationKit;
import com.meldenix.ccd.library.util.UnitUtils;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;
import com.meltara.cmbsteward.widget.CmbRecyclerViewDivider;
import com.meltara.cmbsteward.widget.springview.container.DefaultFooter;
import com.meltara.cmbsteward.widget.springview.container.DefaultHeader;
import com.meltara.cmbsteward.widget.springview.widget.SpringView;
import com.meltara.steward.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择账号
 **/
public class StewardSelectAccountActivity extends StewardAbsBaseActivity {
    private SpringView mSpringView;
    private RecyclerView mRecycleView;
    private StewardAccountAdapter mAdapter;
    private String mMobile;
    private String mTmpToken;
    /**
     * List backing the adapter, starting as the intent's list, which may be null; notifyData
     * either fills it in place or replaces it with a new list.
     */
    private List<StewardAccountBean> mAccounts;
    /**
     * Created while the activity is built, so it posts to the main thread's looper; network
     * callbacks use it to run UI work.
     */
    private Handler handler = new Handler();
    /**
     * Page last requested: reset to 1 on refresh, raised by load-more, and stepped back in
     * onHttpError when a load-more fails.
     */
    private int mPageNum = 1;
    /**
     * Records whether the latest request was a refresh, so its reply replaces the list instead of
     * appending; it is read only when the reply arrives.
     */
    private boolean isResfresh = true;
    /**
     * Request code for the password web page; onActivityResult acts only on this code together
     * with RESULT_OK.
     */
    private final static int REQUEST_SET_PWD = 4;
    /**
     * Login data built from the last select-account reply; it stays null until a reply with a body
     * arrives and is shared by the password flow and the jump home.
     */
    private StewardLoginBean mLoginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mobile and token gate every list request in getAccountList, and accounts is the first
        // page shown before any refresh.
        mMobile = getIntent().getStringExtra("mobile");
        mTmpToken = getIntent().getStringExtra("token");
        mAccounts = (List<StewardAccountBean>) getIntent().getSerializableExtra("accounts");
        initViews();
    }

    protected void initViews() {
        addMidView(R.layout.steward_select_account_activity);
        mRecycleView = (RecyclerView) findViewById(R.id.rv_list);
        mSpringView = (SpringView) findViewById(R.id.select_account_springview);
        initDataAndRv();
        initSpringView();
    }

    private void initDataAndRv() {
        mRecycleView.setFocusable(false);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(manager);
        mAdapter = new StewardAccountAdapter(this);
        // The intent's list is shown at once, so accounts appear before any network call.
        mAdapter.setData(mAccounts);
        mRecycleView.setAdapter(mAdapter);

        //更新item时复用原有的ViewHolder
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        mRecycleView.setItemAnimator(itemAnimator);
        // Transparent 15dp gap between rows, converted to pixels.
        mRecycleView.addItemDecoration(new CmbRecyclerViewDivider(this, LinearLayoutManager.VERTICAL, UnitUtils.dip2px(15.0F), Color.TRANSPARENT));

        // Each row gets its click listener when it enters the window and loses it when it leaves;
        // the listener reads the row's position from the tag_common_item_position tag, which the
        // adapter is expected to set when binding.
        mRecycleView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer position = (Integer) v.getTag(R.id.tag_common_item_position);
                        StewardAccountBean bean = mAdapter.getDataAtPosition(position);
                        // A position with no data gives null, and the tap is ignored.
                        if(bean == null) return;
                        onClickItem(bean);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                view.setOnClickListener(null);
            }
        });
    }

    private void initSpringView() {
        mSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and marks its reply as replacing the list.
                mPageNum = 1;
                isResfresh = true;
                getAccountList(mPageNum);
            }

            @Override
            public void onLoadmore() {
                // The page is raised before the request is sent; if it errors, onHttpError steps
                // it back so the next load-more asks for the same page.
                mPageNum++;
                isResfresh = false;
                getAccountList(mPageNum);
            }
        });
        mSpringView.setHeader(new DefaultHeader(this));
        mSpringView.setFooter(new DefaultFooter(this));
    }

    private void notifyData(List<StewardAccountBean> accountBeans) {
        // Example: with 10 items, a refresh returning 8 clears the list and leaves 8; a later
        // load-more returning 5 makes 13. A null list is replaced by a new ArrayList in both
        // branches, and an existing list, the intent's one included, is changed in place.
        if (isResfresh) {
            if (mAccounts != null) {
                mAccounts.clear();
                mAccounts.addAll(accountBeans);
            } else {
                mAccounts = new ArrayList<>();
                mAccounts.addAll(accountBeans);
            }
        } else {
            if (mAccounts != null) {
                mAccounts.addAll(accountBeans);
            } else {
                mAccounts = new ArrayList<>();
                mAccounts.addAll(accountBeans);
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyData(mAccounts);
        }
    }

    private void getAccountList(int pageNum) {
        // With no mobile or token, nothing is sent and no reply callback follows.
        if(TextUtils.isEmpty(mMobile)) return;
        if(TextUtils.isEmpty(mTmpToken)) return;
        String clientId = SpUtils.getString(this, "clientId");
        String pushProvider = SpUtils.getString(this, "pushProvider");
        // The reply arrives later in onHttpSuccess or onHttpError under message id getAccountList.
        CommonNetUtils.getAccountList(this, mMobile, mTmpToken, pageNum, clientId, pushProvider, "Android", Common.getBrand(), Common.getVersionCode() + "");
    }

    private void springViewCompleteResfresh() {
        if (mSpringView != null) {
            mSpringView.onFinishFreshAndLoad();
        }
    }

    private void onClickItem(@NonNull StewardAccountBean bean) {
        // The progress dialog stays up until the selectAccount reply or an error calls
        // dismissDialog.
        showProgress(null);
        String clientId = SpUtils.getString(this, "clientId");
        String pushProvider = SpUtils.getString(this, "pushProvider");
        CommonNetUtils.selectAccount(this, bean.getUserId(), mMobile, mTmpToken, clientId, pushProvider, "Android", Common.getBrand(), Common.getVersionCode() + "");
    }

    @Override
    public void onHttpSuccess(NetMessage message, final String text) {
        super.onHttpSuccess(message, text);
        // Both handled branches return early on a usable reply; a null parse, a select reply
        // without a body, or any other id falls through to the error popup at the end.
        String messageId = message.getMessageId();
        Gson gson = new Gson();
        if ("selectAccount".equals(messageId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
            StewardSelectAccountResponse response = gson.fromJson(text, StewardSelectAccountResponse.class);
            if (response != null) {
                StewardAccountBean body = response.getBody();
                if (body != null) {
                    StewardLoginBean bean = new StewardLoginBean();
                    bean.token = body.getToken();
                    bean.tokenExpiredAt = body.getTokenExpiredAt();
                    // The whole reply body is turned back into JSON and stored as the user info.
                    bean.userInfo = gson.toJson(body);
                    mLoginBean = bean;

                    // An unset password ("0") is checked before the weak flag ("1"). Either case
                    // returns before the login is saved, so login continues only after the
                    // password page returns RESULT_OK.
                    if ("0".equals(body.getIsSetPassword())) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showPwdWarmDialog("pwd_not_set");
                            }
                        });
                        return;
                    } else if ("1".equals(body.getWeakPasswordFlag())) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showPwdWarmDialog("pwd_weak");
                            }
                        });
                        return;
                    }

                    // Reached only when the password is set and not flagged weak: the login is
                    // saved and tracking moves to the new user before home opens.
                    LoginStateManager.setSessionId(mLoginBean);
                    LoginStateManager.putAccountInLocal(mLoginBean);
                    TrackUtil.changeUserId();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            gotoHome();
                        }
                    });

                    return;
                }
            }
        } else if ("getAccountList".equals(messageId)) {
            StewardAccountResponse response = gson.fromJson(text, StewardAccountResponse.class);
            if (response != null) {
                List<StewardAccountBean> list = null;
                int responsePage = 0;

                StewardAccountResponse.StewardAccountBody body = response.getBody();
                if (body != null) {
                    list = body.getList();
                    responsePage = body.getPages();
                }

                // A missing or empty list becomes an empty list so notifyData can add it; a
                // refresh with no items therefore empties the screen.
                if (list == null || list.size() == 0) {
                    list = new ArrayList<>();
                }

                final List<StewardAccountBean> accountList = list;
                final int finalResponsePage = responsePage;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        springViewCompleteResfresh();
                        // A refresh always applies; a load-more applies only while the requested
                        // page is within the server's page count. Example: with pages=3 and
                        // mPageNum=4, the reply is dropped and only the spinner stops.
                        if (isResfresh || mPageNum <= finalResponsePage) {
                            notifyData(accountList);
                        }
                    }
                });
                return;
            }
        }
        // Shows the network error popup and stops the spinner for every reply the branches above
        // did not return from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResultPopInCenter("网络错误");
                springViewCompleteResfresh();
            }
        });
    }

    @Override
    public void onHttpError(NetMessage message, int errorCode) {
        super.onHttpError(message, errorCode);
        // Worked out before posting, so the runnable uses the request kind as it stood when the
        // error arrived.
        final boolean loadMoreFailed = "getAccountList".equals(message.getMessageId()) && !isResfresh;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadMoreFailed) {
                    // Undoes the raise from onLoadmore so the failed page is asked for again.
                    mPageNum--;
                }
                // Also closes the selectAccount progress dialog, since this path runs for any
                // failed request.
                dismissDialog();
                showResultPopInCenter("网络错误");
                springViewCompleteResfresh();
            }
        });
    }

    private void gotoHome() {
        jump2Main();
        // Reports success to whatever started this screen.
        setResult(RESULT_OK);
    }

    private void jump2Main() {
        Intent intent = new Intent(this, StewardHomeActiviy.class);
        // Together these flags leave home as the only activity in the task, so back does not
        // return to the account screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        StewardAnimationKit.PushCenter.in(this);
    }

    /**
     * Flag strings come from onHttpSuccess; any other value shows nothing.
     */
    private void showPwdWarmDialog(String pwdFlag) {
        if ("pwd_not_set".equals(pwdFlag)) {
            //用户未设置登录密码
            show1BtnDialog(getString(R.string.dlg_default_title)
                    , getString(R.string.set_pwd_tip_msg)
                    , getString(R.string.update_pwd_tip_positive)
                    , new CMBDialogFragment.DialogClickListener() {
                        @Override
                        public void clickListener() {
                            //设置密码
                            gotoSetPwd(HostConst.SET_PWD);
                        }
                    });
        } else if ("pwd_weak".equals(pwdFlag)) {
            //用户登录密码为弱密码
            show1BtnDialog(getString(R.string.dlg_default_title)
                    , getString(R.string.update_pwd_tip_msg)
                    , getString(R.string.update_pwd_tip_positive)
                    , new CMBDialogFragment.DialogClickListener() {
                        @Override
                        public void clickListener() {
                            //更新密码
                            gotoSetPwd(HostConst.UPDATE_PWD);
                        }
                    });
        }
    }

    private void gotoSetPwd(String url) {
        Intent intent = new Intent(this, StewardWebActivity.class);
        intent.putExtra("web_url", url);
        // Sent sticky after the page starts so the web screen can read the login data whenever it
        // subscribes; mLoginBean was filled before this dialog could be shown.
        startActivityForResult(intent, REQUEST_SET_PWD);
        //将登录信息以粘性事件发出
        EventBus.getDefault().postSticky(mLoginBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the password page goes on to home; any other result leaves
        // the user here to pick again.
        if (requestCode == REQUEST_SET_PWD && resultCode == RESULT_OK) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gotoHome();
                }
            });
        }
    }

    @NonNull
    @Override
    public String getPageTitle() {
        return "选择账号";
    }
}
