/*
 * Shows the sign-in form, prefills it from the account saved on the last successful login, and
 * sends the credentials to the server through Logic. On success it saves the account and user info
 * with CustomUtil.save, asks the server to set the password-change log status, then opens
 * HomeActivity and finishes without waiting for that second reply. A text watcher on the account
 * field keeps a stored password from staying paired with a different account name.
 */
package com.selmemex.schoolpayment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.constant.Constants;
import com.selmemex.schoolpayment.entity.Account;
import com.selmemex.schoolpayment.entity.LoginRet;
import com.selmemex.schoolpayment.entity.Result;
import com.selmemex.schoolpayment.logic.Logic;
import com.selmemex.schoolpayment.utils.AndroidBug5497Workaround;
import com.selmemex.schoolpayment.utils.CustomUtil;
import com.selmemex.schoolpayment.utils.NetUtil;
import com.selmemex.schoolpayment.utils.StatusBarUtil;
import com.selmemex.schoolpayment.utils.ToastUtil;
import com.selmemex.schoolpayment.utils.file.FileUtil;
import com.selmemex.schoolpayment.utils.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    @BindView(R.id.login_logo_iv)
    ImageView loginLogoIv;
    @BindView(R.id.account_et)
    EditText accountEt;
    @BindView(R.id.pwd_et)
    EditText pwdEt;
    @BindView(R.id.login_root_fl)
    ScrollView loginRootFl;
    @BindView(R.id.pwd_visible_cb)
    CheckBox pwdVisibleCb;
    @BindView(R.id.login_btn)
    Button loginBtn;

    private Account lastLoginAccount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AndroidBug5497Workaround.assistActivity(this);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        // Stored user info is cleared on entry, so reaching this screen always starts a fresh
        // session.
        CustomUtil.clearUserInfo();
        lastLoginAccount = (Account) FileUtil.getObjFromFile(this, Constants.APP_FILE_ACCOUNT);
        if (lastLoginAccount != null) {
            accountEt.setText(lastLoginAccount.account);
            pwdEt.setText(lastLoginAccount.getPasswords());
        }
        // Added after the prefill above, so filling in the saved account does not trigger the
        // watcher and wipe the saved password.
        accountEt.addTextChangedListener(textWatcher);
        pwdVisibleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                String pwd = pwdEt.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    // Changing the transformation method resets the cursor, so it is moved back to
                    // the end of the password.
                    Selection.setSelection(pwdEt.getText(), pwd.length());
                }
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit to the account name empties the password field, including a single typed
            // character.
            pwdEt.setText("");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @OnClick({R.id.login_btn, R.id.find_pwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.find_pwd:
                startActivity(new Intent(context, FindPwdActivity.class).putExtra("account", accountEt.getText().toString()));
                break;
        }
    }

    private void login() {
        if (!NetUtil.checkNet(this)) {
            ToastUtil.show(this, R.string.network_isnot_available);
            return;
        }
        String account = accountEt.getText().toString();
        String password = pwdEt.getText().toString();
        // Both fields must be non-empty; blank input gets the same toast as a wrong password, and
        // no request is sent.
        if (account.length() == 0 || password.length() == 0) {
            ToastUtil.show(this, R.string.password_or_account_error);
            return;
        }
        requestLogin(account, password);
    }


    private void requestLogin(String username, String userpwd) {
        showProgressDialog("正在登录...");
        Logic.get().login(username, userpwd, new Logic.OnLoginResult() {

            @Override
            public void onResDataResult(LoginRet loginRet) {
                hideProgressDialog();
                // A weak password still logs in; the user only gets a warning toast.
                if (Result.checkResult(LoginActivity.this, loginRet, true)) {
                    if (!isPwdMatch(userpwd)) {
                        ToastUtil.show(LoginActivity.this, "您的密码过于简单，请至个人中心修改密码！");
                    }

                    Account acc = new Account(username, userpwd);
                    // App.user is read on the next line, after this save, to get the user id for
                    // the log-status request.
                    CustomUtil.save(LoginActivity.this, acc, loginRet.getUserinfo());
                    //设置该用户是否开启修改密码日志记录状态
                    Logic.get().setUserEditPasswordLogStatus(App.user.getUserid(), new Logic.OnSetUserEditPasswordLogStatusResult() {
                        @Override
                        public void onResDataResult(Result result) {
                            if (result != null) {
                                Logger.d(TAG, "SetUserEditPasswordLogStatusTask", "result.code=" + result.getCode());
                                if (Result.checkResult(context, result, true)) {
                                    Logger.d(TAG, "设置后台修改密码日志状态成功", "");
                                } else {
                                    // Codes S1, S2 and S3 and a null code get no toast here; any
                                    // other failing code shows a generic failure message.
                                    if (result.getCode() != null && !"S1".equals(result.getCode()) && !"S2".equals(result.getCode()) && !"S3".equals(result.getCode())) {
                                        ToastUtil.show(LoginActivity.this, "设置后台修改密码日志状态失败");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed() {
                            ToastUtil.show(LoginActivity.this, R.string.net_connect_error);
                        }
                    });
                    // Runs right away, so the log-status reply or toast may arrive after this
                    // activity has finished.
                    startActivity(new Intent(context, HomeActivity.class));
                    finish();
                } else {
                    // Same filter as the log-status reply: the server's message is shown only for
                    // a non-null code other than S1, S2 or S3.
                    if (loginRet.getCode() != null && !"S1".equals(loginRet.getCode()) && !"S2".equals(loginRet.getCode()) && !"S3".equals(loginRet.getCode())) {
                        ToastUtil.show(LoginActivity.this, loginRet.getMsg());
                    }
                }
            }

            @Override
            public void onFailed() {
                hideProgressDialog();
                ToastUtil.show(LoginActivity.this, R.string.net_connect_error);
            }
        });
    }


    private boolean isPwdMatch(String pwd) {
        // Accepts 8 to 20 characters made only of ASCII letters and digits, with at least one
        // letter, one digit and one uppercase letter; "Abcdefg1" passes, "abcdefg1" fails for
        // lacking an uppercase letter, and "Abc1" is too short.
        String regex = "^(?=.*?[A-Za-z]+)(?=.*?[0-9]+)(?=.*?[A-Z])[\\da-zA-Z]{8,20}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher match = pattern.matcher(pwd);
        return match.matches();
    }


}
