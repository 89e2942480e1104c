/*
 * Shows an account login form that doubles as an account-binding form, chosen by the "bindMode"
 * intent extra read in onCreate. Submitting sends the typed account and password to
 * QCAccountManager. A response whose integer "code" is 0 closes every activity tracked by
 * ActivityUtil, and a successful plain login also caches the credentials. A lazily built popup
 * lists the cached accounts through AccountListAdapter, which reads QCAccountManager's cache
 * directly and lets a row fill the form or delete its entry. The cache is saved back when the
 * activity is destroyed.
 */
package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privirix.qcsdk.QCAccountManager;
import com.privirix.qcsdk.QCPlatform;
import com.privirix.qcsdk.SdkConst;
import com.privirix.qcsdk.callback.AsyncCallback;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.ResUtil;

import org.json.JSONObject;

public class LoginActivity extends Activity {
    private final static String TAG = "LoginActivity";
    
    private LayoutInflater mInflater; // 用于初始化适配器项目的View
    private PopupWindow mSelectPopupWindow; // 选择本地缓存帐号的弹出窗口
    private AccountListAdapter mAccountAdapter; // 缓存帐号适配器
    /**
     * Caps the visible rows in the account popup. Above it the popup is sized to 3.5 rows, so the
     * half-shown row marks the list as scrollable.
     */
    private final double mShowItemMaxLength = 3.0; // 帐号列表最多显示选项（用于超出项目时使ListView可滚动）

    private EditText inputAccount = null;
    private EditText inputPassword = null;
    
    /**
     * True when opened to bind an account rather than log in. It changes the titles in onCreate,
     * the request made in onClickLoginButton and the mode passed to registration.
     */
    private boolean bindMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "qc_login"));

        mInflater = LayoutInflater.from(this); // 获得LayoutInflater
        mAccountAdapter = new AccountListAdapter(); // 初始化ListView的Adapter

        // 按钮下划线
        TextView btnRegister = (TextView)findViewById(ResUtil.getId(this, "btnRegister"));
        btnRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        
        TextView btnForgetPassword = (TextView)findViewById(ResUtil.getId(this, "btnForgetPassword"));
        btnForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        
        TextView btnService = (TextView)findViewById(ResUtil.getId(this, "btnService"));
        btnService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        
        TextView labelTitle = (TextView)findViewById(ResUtil.getId(this, "labelTitle"));
        Button btnSubmit = (Button)findViewById(ResUtil.getId(this, "btnSubmit"));
        inputAccount = (EditText)findViewById(ResUtil.getId(this, "input_account"));
        inputPassword = (EditText)findViewById(ResUtil.getId(this, "input_password"));
        
        Intent intent = getIntent();
        // Defaults to false, so an intent without the extra opens the plain login form.
        bindMode = intent.getBooleanExtra("bindMode", false);
        if (bindMode) {
            labelTitle.setText(ResUtil.getString(this, "qc_bind_account"));
            btnSubmit.setText(ResUtil.getString(this, "qc_bind"));
            
            // An optional account to bind is prefilled, and focus moves to the password field
            // since only that is left to type.
            String bindAccount = intent.getStringExtra("bindAccount");
            if (bindAccount != null) {
                inputAccount.setText(bindAccount);
                inputPassword.requestFocus();
            }
            
        } else {
            labelTitle.setText(ResUtil.getString(this, "qc_account_login"));
            btnSubmit.setText(ResUtil.getString(this, "qc_login"));
        }

        // 加入Activity管理
        ActivityUtil.addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Persists the cached account list whenever the activity is torn down, including entries
        // added on login success or by the popup and those deleted from it.
        QCAccountManager.getInstance().saveCachedLoginAccountList();
    }

    public void onClickBackButton(View view) {
        // 返回
        ActivityUtil.finishActivity(this);
    }

    public void onClickBlank(View view) {
        // 点击空白处隐藏虚拟键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard with no extra conditions, and the tapped view's token
        // identifies the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void onClickLoginButton(View view) {
        // 登录

        final String account = inputAccount.getText().toString();
        final String password = inputPassword.getText().toString();

        // Both branches send the raw field text with no local checks, so empty strings reach
        // QCAccountManager unchanged.
        if (bindMode) {
            QCAccountManager.getInstance().bindAccount(account, password, new AsyncCallback<JSONObject>() {
                @Override
                public void execute(JSONObject responseObj) {
                    // A null or empty response is ignored and the form stays open for another try.
                    if (responseObj == null || responseObj.length() == 0) {
                        return;
                    }
                    
                    try {
                        // The cast expects an integer "code". A missing key or another type
                        // throws, and the catch below only prints it, leaving the form open.
                        int responseCode = (Integer) responseObj.get("code");
                        if (responseCode == 0) {
                            // Only code 0 counts as success. Any other value keeps the form open.
                            ActivityUtil.finishAllActivities();
                        }
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            
        } else {
            QCAccountManager.getInstance().accountLogin(account, password, new AsyncCallback<JSONObject>() {
                @Override
                public void execute(JSONObject responseObj) {
                    if (responseObj == null || responseObj.length() == 0) {
                        return;
                    }
                    
                    try {
                        int responseCode = (Integer) responseObj.get("code");
                        if (responseCode == 0) {
                            // Credentials are cached only after a successful login, not in bind
                            // mode, and the list is written out later in onDestroy.
                            QCAccountManager.getInstance().cacheLoginAccount(account, password);
                            ActivityUtil.finishAllActivities();
                        }
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void onClickRegisterButton(View view) {
        // 跳转注册页面
        Intent intent = new Intent();
        // The mode tells RegisterActivity whether the new account is for binding or for login.
        if (bindMode) {
            intent.putExtra("mode", SdkConst.REGISTER_FOR_BIND);
        } else {
            intent.putExtra("mode", SdkConst.REGISTER_FOR_LOGIN);
        }

        intent.setClass(this, RegisterActivity.class);
        ActivityUtil.openActivity(this, intent);
    }

    public void onClickForgetPasswordButton(View view) {
        // 修改密码
        QCPlatform.getInstance().changePassword();
    }

    public void onClickServiceButton(View view) {
        // 客服按钮
        QCPlatform.getInstance().manualService();
    }

    public void onClickPopupAccountList(View view) {
        // 创建账号list
        if (mSelectPopupWindow == null) {
            // Built on the first tap rather than in onCreate because the account field has its
            // real width only after layout. That width is fixed here and refreshed only by
            // updatePopupWindow.
            ListView listView = new ListView(this);
            listView.setPadding(2, 2, 2, 2);
            // A cache color hint of 0 is transparent, so the list does not paint its default
            // background over the popup color while scrolling.
            listView.setCacheColorHint(0);// 重要
            listView.setAdapter(mAccountAdapter);
            mSelectPopupWindow = new PopupWindow(listView, inputAccount.getWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mSelectPopupWindow.setBackgroundDrawable(new ColorDrawable(0xff66cacd));
        }

        // 弹出
        if (!mSelectPopupWindow.isShowing()) {
            // 没有缓存帐号，则自动缓存空数据
            if (QCAccountManager.getInstance().getCacheAccountListSize() == 0) {
                // With no cached accounts, an empty entry is cached so the popup has one row to
                // show. It is saved like any other entry in onDestroy.
                QCAccountManager.getInstance().cacheLoginAccount("", "");
                mAccountAdapter.notifyDataSetChanged();
            }

            // 重设弹出帐号list的高度
            double showItemLength = QCAccountManager.getInstance().getCacheAccountListSize();
            // For example, 2 cached accounts give a height of 2 field heights. 5 exceed the cap of
            // 3.0 and give 3.5 field heights, so the list scrolls.
            if (showItemLength > mShowItemMaxLength) {
                showItemLength = mShowItemMaxLength + 0.5;
            }
            mSelectPopupWindow.setHeight((int) (showItemLength * inputAccount.getHeight()));

            // 显示弹出框
            mSelectPopupWindow.showAsDropDown(inputAccount, 0, 0);
        }
    }

    /**
     * Called after a row is deleted. It closes the popup once the cache is empty, and otherwise
     * resizes it by the same row rule as onClickPopupAccountList.
     */
    private void updatePopupWindow() {
        if (QCAccountManager.getInstance().getCacheAccountListSize() == 0) {
            mSelectPopupWindow.dismiss();

        } else {
            double showItemLength = QCAccountManager.getInstance().getCacheAccountListSize();
            if (showItemLength > mShowItemMaxLength) {
                showItemLength = mShowItemMaxLength + 0.5;
            }

            mSelectPopupWindow.update(inputAccount.getWidth(),
                    (int) (showItemLength * inputAccount.getHeight()));
        }
    }

    /**
     * Reads every value straight from QCAccountManager's cache on each call, so it holds no copy
     * and needs notifyDataSetChanged after the cache changes.
     */
    private class AccountListAdapter extends BaseAdapter {
        private class ViewHolder {
            TextView mAccountTextView;
            ImageButton mBtnCacheDelete;
        }

        /**
         * Maps a list row to a cache index counted from the end, so the cache's last entry is the
         * top row. With 4 entries, row 0 is index 3 and row 3 is index 0.
         */
        private int reversePos(int position) {
            return QCAccountManager.getInstance().getCacheAccountListSize() - 1 - position;
        }

        @Override
        public int getCount() {
            return QCAccountManager.getInstance().getCacheAccountListSize();
        }

        @Override
        public Object getItem(int position) {
            return QCAccountManager.getInstance().getCacheAccount(reversePos(position)).account;
        }

        @Override
        public long getItemId(int position) {
            // The id is the cache index, not the row position.
            return reversePos(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row view keeps its ViewHolder in the tag, so the two child lookups happen
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        ResUtil.getLayout(LoginActivity.this, "qc_account_list_item"), null);

                viewHolder = new ViewHolder();
                viewHolder.mAccountTextView = (TextView) convertView
                        .findViewById(ResUtil.getId(LoginActivity.this, "itemAccount"));
                viewHolder.mBtnCacheDelete = (ImageButton) convertView
                        .findViewById(ResUtil.getId(LoginActivity.this, "btnDeleteItem"));

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final int index = reversePos(position);

            final QCAccountManager.CacheAccount ca = QCAccountManager.getInstance().getCacheAccount(index);
            viewHolder.mAccountTextView.setText(ca.account);
            // Both listeners are set again on every bind, so a recycled view always acts on the
            // entry it currently shows.
            viewHolder.mAccountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an account fills both fields with its cached values and closes the
                    // popup.
                    inputAccount.setText(ca.account);
                    inputPassword.setText(ca.password);

                    mSelectPopupWindow.dismiss();
                }
            });

            viewHolder.mBtnCacheDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is recomputed from the current cache size at click time instead of
                    // using index. The adapter is then refreshed before the popup is resized or
                    // closed.
                    QCAccountManager.getInstance().removeCachedLoginAccount(reversePos(position));
                    AccountListAdapter.this.notifyDataSetChanged();

                    updatePopupWindow();
                }
            });

            return convertView;
        }
    }
}
