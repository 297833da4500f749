/*
 * Lets a logged-in user change their password: onClick checks the typed old password against the
 * saved App.account when there is one, then validates the new password through isPwdValid and
 * isPwdMatch and compares it with the confirmation field before setNewPwd sends it through Logic.
 * On success the new pair replaces App.account, App.account and App.user are written to their
 * files, a second Logic call sets the server's password-change log status, and the screen closes.
 * Network failures and rejected results are reported with toasts, and the progress dialog is
 * hidden on both paths.
 */
package com.selmemex.schoolpayment.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.constant.Constants;
import com.selmemex.schoolpayment.entity.Account;
import com.selmemex.schoolpayment.entity.Result;
import com.selmemex.schoolpayment.logic.Logic;
import com.selmemex.schoolpayment.utils.StatusBarUtil;
import com.selmemex.schoolpayment.utils.ToastUtil;
import com.selmemex.schoolpayment.utils.file.FileUtil;
import com.selmemex.schoolpayment.utils.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePwdActivity extends BaseActivity {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.old_pwd_et)
    EditText oldPwdEt;
    @BindView(R.id.new_pwd_et)
    EditText newPwdEt;
    @BindView(R.id.confirm_new_pwd_et)
    EditText confirmNewPwdEt;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;

    private static final String TAG = ChangePwdActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        ButterKnife.bind(this);
        //透明状态栏
        StatusBarUtil.transparencyBar(this);
        //状态栏颜色
        StatusBarUtil.setStatusBarColor(this, R.color.statusBarColor);
        //状态栏字体黑色
        StatusBarUtil.StatusBarLightMode(this);
    }

    /**
     * Shows exactly one toast before returning false, so the caller simply stops; a null, empty or
     * whitespace-only value gets the empty-password message before the pattern is tried.
     */
    private boolean isPwdValid(String pwd) {
        if (pwd == null || "".equals(pwd.trim())) {
            ToastUtil.show(context, "密码不能为空");
            return false;
        } else if (!isPwdMatch(pwd)) {
            ToastUtil.show(context, R.string.pwd_rule);
            return false;
        }
        return true;
    }

    private boolean isPwdMatch(String pwd) {
        // Requires 8 to 20 characters, all ASCII letters or digits, with at least one digit and at
        // least one uppercase letter. For example, "Abcdef12" matches, "abcdef12" fails for lack
        // of an uppercase letter, and "Abc1234" fails at seven characters.
        String regex = "^(?=.*?[A-Za-z]+)(?=.*?[0-9]+)(?=.*?[A-Z])[\\da-zA-Z]{8,20}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher match = pattern.matcher(pwd);
        return match.matches();
    }

    private void setNewPwd(final String newPwd) {
        showProgressDialog("正在修改密码...");
        // The new password is sent twice, as new and confirm value. The old one is the typed one,
        // which equals App.account's password when an account is saved, so App.user must be set here.
        Logic.get().editpassword(App.user.getUserid(), oldPwdEt.getText().toString(), newPwd, newPwd, new Logic.OnEditPasswordResult() {
            @Override
            public void onResDataResult(Result result) {
                hideProgressDialog();
                if (Result.checkResult(context, result,true)) {
                    ToastUtil.show(context, "密码修改成功");
                    // 将密码保存到全局变量、文件
                    App.account = new Account(App.account == null ? App.user.getUsername() : App.account.account, newPwd);
                    FileUtil.saveObjectToFile(context, Constants.APP_FILE_ACCOUNT, App.account);
                    FileUtil.saveObjectToFile(context, Constants.APP_FILE_USER, App.user);
                    //设置日志状态
                    Logic.get().setUserEditPasswordLogStatus(App.user.getUserid(), new Logic.OnSetUserEditPasswordLogStatusResult() {
                        @Override
                        public void onResDataResult(Result result) {
                            if (result != null) {
                                Logger.d(TAG, "SetUserEditPasswordLogStatusTask", "result.code=" + result.getCode());
                                if (Result.checkResult(context, result, true)) {
                                    Logger.d(TAG, "设置后台修改密码日志状态成功", "");
                                } else {
                                    // A rejected result with a non-null code other than S1, S2 or
                                    // S3 gets a failure toast; those three codes and a null code
                                    // show nothing.
                                    if (result.getCode() != null &&
                                            !"S1".equals(result.getCode()) &&
                                            !"S2".equals(result.getCode()) &&
                                            !"S3".equals(result.getCode())) {
                                        ToastUtil.show(ChangePwdActivity.this, "设置后台修改密码日志状态失败");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed() {
                            ToastUtil.show(ChangePwdActivity.this, R.string.net_connect_error);
                        }
                    });
                    finish();
                } else {
                    // Same filter as the log-status callback: the server message is shown only for
                    // a non-null code outside S1, S2 and S3, and stored credentials stay
                    // untouched.
                    if (result.getCode() != null &&
                            !"S1".equals(result.getCode()) &&
                            !"S2".equals(result.getCode()) &&
                            !"S3".equals(result.getCode())) {
                        ToastUtil.show(context, result.getMsg());
                    }
                }
            }

            @Override
            public void onFailed() {
                hideProgressDialog();
                ToastUtil.show(context, R.string.net_connect_error);
            }
        });
    }

    @OnClick({R.id.back_iv, R.id.confirm_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.confirm_btn:
                String oldPwd = oldPwdEt.getText().toString();
                // The local old-password check only runs when an account is saved; with
                // App.account null, any typed value passes here and is sent unchanged.
                if (App.account != null && !oldPwd.equals(App.account.getPasswords())) {
                    ToastUtil.show(context, "旧密码错误");
                    return;
                }
                String newPwd = newPwdEt.getText().toString();
                String newPwdAga = confirmNewPwdEt.getText().toString();

                if (!isPwdValid(newPwd)) return;

                // Only the confirmation is trimmed. The new password has already passed the
                // pattern, which allows no spaces, so a confirmation of "Abcdef12 " still matches
                // "Abcdef12".
                if (!newPwd.equals(newPwdAga.trim())) {
                    ToastUtil.show(context, "两次输入的密码不同");
                    return;
                }
                setNewPwd(newPwd);
                break;
        }
    }
}
