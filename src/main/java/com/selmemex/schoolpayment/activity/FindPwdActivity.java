/*
 * Resets a forgotten password through a phone verification code. Pressing the send button
 * validates the account and an 11-character phone number, asks the server whether they match, and
 * only then requests a code for the "USER_RESETPW" purpose. A successful send does three things:
 * it blocks further sends with isSendSuccess, starts a background countdown that posts labels to
 * the handler, and schedules MSG_EXPIRE 300000 ms (five minutes) later. Confirming checks the
 * fields against the phoneNo saved at send time, the expiry flag and the password rules, then
 * submits the reset and returns to LoginActivity.
 */
package com.selmemex.schoolpayment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.entity.Result;
import com.selmemex.schoolpayment.logic.Logic;
import com.selmemex.schoolpayment.utils.CustomUtil;
import com.selmemex.schoolpayment.utils.NetUtil;
import com.selmemex.schoolpayment.utils.StatusBarUtil;
import com.selmemex.schoolpayment.utils.ToastUtil;

public class FindPwdActivity extends BaseActivity {
    private static final String TAG = FindPwdActivity.class.getSimpleName();
    /**
     * Countdown message; arg1 holds the seconds left to show on the send button, and 0 restores
     * its original label.
     */
    private static final int MSG_CONTROL_SEND = 22;
    /**
     * Posted five minutes after the latest successful send; handling it marks the code as expired.
     */
    private static final int MSG_EXPIRE = 23;

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.send_vcode_btn)
    TextView sendVcodeBtn;
    @BindView(R.id.vcode_et)
    EditText vcodeEt;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;
    @BindView(R.id.account_et)
    EditText accountEt;
    @BindView(R.id.new_pwd_et)
    EditText newPwdEt;
    @BindView(R.id.new_pwd_visible_cb)
    CheckBox newPwdVisibleCb;
    @BindView(R.id.confirm_pwd_et)
    EditText confirmPwdEt;
    @BindView(R.id.confirm_pwd_visible_cb)
    CheckBox confirmPwdVisibleCb;

    /**
     * Copied from the inputs when the buttons are pressed, then passed to the Logic calls; phoneNo
     * is also the number that confirm later compares against.
     */
    private String account;
    private String phoneNo;
    private String checkNum;
    private String newPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarColor(this, R.color.statusBarColor);
        StatusBarUtil.StatusBarLightMode(this);

        // Prefills the account from the launching Intent's "account" extra so the user need not
        // type it again.
        account = getIntent().getStringExtra("account");
        accountEt.setText(account);

        newPwdVisibleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    newPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Switching the transformation method changes how the text is displayed; this
                // keeps the cursor after the last character. An empty field is skipped.
                String pwd = newPwdEt.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    Selection.setSelection(newPwdEt.getText(), pwd.length());
                }
            }
        });
        confirmPwdVisibleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    confirmPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirmPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                String pwd = confirmPwdEt.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    Selection.setSelection(confirmPwdEt.getText(), pwd.length());
                }
            }
        });
    }

    /**
     * The two checkbox IDs have no case below, so their clicks do nothing here; visibility is
     * handled by the listeners set in onCreate.
     */
    @OnClick({R.id.back_iv, R.id.confirm_btn, R.id.send_vcode_btn, R.id.new_pwd_visible_cb, R.id.confirm_pwd_visible_cb})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.send_vcode_btn:
                // False means a countdown is running, so further sends are refused until the
                // countdown thread sets the flag back to true.
                if (!isSendSuccess) {
                    ToastUtil.show(context, "验证码已发送");
                    break;
                }
                if (TextUtils.isEmpty(accountEt.getText().toString())) {
                    ToastUtil.show(context, "请输入您的账号");
                    break;
                }
                account = accountEt.getText().toString();
                // Only the length is checked, so any 11 characters pass here; the server match
                // check follows.
                if (phoneEt.getText().length() != 11) {
                    ToastUtil.show(context, "请输入正确的手机号码");
                    break;
                }
                phoneNo = phoneEt.getText().toString();
                checkusernameandphone();
                break;
            case R.id.confirm_btn:
                account = accountEt.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show(context, "请输入您的账号");
                    break;
                }
                String nowMobile = phoneEt.getText().toString();
                if (TextUtils.isEmpty(nowMobile)) {
                    ToastUtil.show(context, "请输入手机号码");
                    break;
                }
                // phoneNo is set only once the send path passes its checks, so an empty value
                // means no code was requested on this screen.
                if (TextUtils.isEmpty(phoneNo)) {
                    ToastUtil.show(context, "验证码错误");
                    break;
                }
                // Rejects a number edited after the code was sent, since the code belongs to
                // phoneNo.
                if (!TextUtils.isEmpty(phoneNo) && !nowMobile.equals(phoneNo)) {
                    ToastUtil.show(context, "请输入正确的手机号码");
                    break;
                }
                if (vcodeEt.getText().length() == 0) {
                    ToastUtil.show(context, "请输入验证码");
                    break;
                }
                // isExpire starts false and is set only by MSG_EXPIRE, so it becomes true only
                // five minutes after the latest successful send.
                if (isExpire) {
                    ToastUtil.show(context, "验证码已过期");
                    break;
                }
                checkNum = vcodeEt.getText().toString();
                newPwd = newPwdEt.getText().toString();
                // The confirmation field is compared, and the reset sent, only after CustomUtil
                // accepts the new password.
                if (CustomUtil.isPwdValid(this, newPwd)) {
                    if (!newPwd.equals(confirmPwdEt.getText().toString())) {
                        ToastUtil.show(context, "两次输入的密码不同");
                        break;
                    }
                    resetNewPwd();
                }

        }
    }

    /**
     * Checks the network before calling the server. A match chains straight into sendVcode; on a
     * mismatch the server message is toasted unless the code is null or one of S1, S2 or S3.
     */
    private void checkusernameandphone() {
        if (!NetUtil.checkNet(this)) {
            ToastUtil.show(this, R.string.network_isnot_available);
        } else {
            showProgressDialog("正在验证账号与手机号是否匹配...");
            Logic.get().checkusernameandphone(account, phoneNo, new Logic.OnCheckusernameandphoneResult() {
                @Override
                public void onResDataResult(Result result) {
                    hideProgressDialog();
                    if (Result.checkResult(context, result, true)) {
                        sendVcode();
                    } else {
                        if (result.getCode() != null && !"S1".equals(result.getCode()) && !"S2".equals(result.getCode()) && !"S3".equals(result.getCode())) {
                            ToastUtil.show(FindPwdActivity.this, result.getMsg());
                        }
                    }
                }

                @Override
                public void onFailed() {
                    hideProgressDialog();
                    ToastUtil.show(FindPwdActivity.this, R.string.net_connect_error);
                }
            });
        }
    }

    private void sendVcode() {
        if (!NetUtil.checkNet(this)) {
            ToastUtil.show(this, R.string.network_isnot_available);
        } else {
            showProgressDialog("正在发送验证码...");
            Logic.get().sendvcode(phoneNo, "USER_RESETPW", new Logic.OnSendvcodeResult() {
                @Override
                public void onResDataResult(Result result) {
                    hideProgressDialog();
                    if (Result.checkResult(FindPwdActivity.this, result, true)) {
                        // Cleared here, before the thread starts, so a tap that arrives before the
                        // thread's first line still counts as a running countdown.
                        isSendSuccess = false;
                        new ThreadForControlSend().start();
                        // a new code restarts the expiry timer
                        isExpire = false;
                        // Cancels the expiry from any earlier send, so a resent code gets a full
                        // 300000 ms from now rather than the old deadline.
                        handler.removeMessages(MSG_EXPIRE);
                        handler.sendEmptyMessageDelayed(MSG_EXPIRE, 300000);
                    } else {
                        if (result.getCode() != null && !"S1".equals(result.getCode()) && !"S2".equals(result.getCode()) && !"S3".equals(result.getCode())) {
                            ToastUtil.show(FindPwdActivity.this, result.getMsg());
                        }
                    }
                }

                @Override
                public void onFailed() {
                    hideProgressDialog();
                    ToastUtil.show(FindPwdActivity.this, "验证码发送失败");
                }
            });
        }
    }

    private void resetNewPwd() {
        showProgressDialog("正在重置密码...");
        // newPwd is passed as both the new and the confirmation value because onClick has already
        // checked that the two fields are equal.
        Logic.get().resetnewpassword(account, phoneNo, checkNum, newPwd, newPwd, new Logic.OnResetnewpasswordResult() {
            @Override
            public void onResDataResult(Result result) {
                hideProgressDialog();
                if (Result.checkResult(context, result, true)) {
                    ToastUtil.show(FindPwdActivity.this, "密码设置成功");
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the task is
                    // brought forward, and activities above it, this one included, are removed.
                    startActivity(new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    if (result.getCode() != null && !"S1".equals(result.getCode()) && !"S2".equals(result.getCode()) && !"S3".equals(result.getCode())) {
                        // Falls back to a generic failure text when the server gives no message.
                        ToastUtil.show(FindPwdActivity.this, result.getMsg() == null ? "密码设置失败" : result.getMsg());
                    }
                }
            }

            @Override
            public void onFailed() {
                hideProgressDialog();
                ToastUtil.show(FindPwdActivity.this, "密码设置失败，请重试");
            }
        });
    }

    private boolean isExpire = false;
    /**
     * True while no countdown is running; a successful send sets it false before the countdown
     * thread starts, and the thread sets it true after its last message.
     */
    private volatile boolean isSendSuccess = true;
    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity; that is where the button text changes and where isExpire is written.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CONTROL_SEND:
                    // For example, arg1 = 42 shows "重新获取42s"; the final message, with arg1 = 0,
                    // shows "获取验证码" again.
                    if (msg.arg1 != 0) {
                        sendVcodeBtn.setText("重新获取" + msg.arg1 + "s");
                    } else {
                        sendVcodeBtn.setText("获取验证码");
                    }
                    break;
                case MSG_EXPIRE:
                    isExpire = true;
                    break;


            }

        }
    };

    @Override
    protected void onDestroy() {
        // Drops any pending countdown and expiry messages so none are handled after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Counts the resend button down once per second for 60 seconds, until the screen finishes.
    private class ThreadForControlSend extends Thread {
        public ThreadForControlSend() {
            super(new Runnable() {
                @Override
                public void run() {
                    isSendSuccess = false;
                    // The loop runs from i = 60 down to 0, posting 61 messages. Each is sent after
                    // a one-second sleep, so "60s" appears after one second and the original label
                    // returns after about 61 seconds. The loop stops early once the activity is
                    // finishing.
                    for (int i = 60; i > -1 && !isFinishing(); i--) {
                        Message msg = Message.obtain();
                        msg.what = MSG_CONTROL_SEND;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // An interrupt only cuts that one wait short; the message for this
                            // second is still sent.
                            e.printStackTrace();
                        }
                        msg.arg1 = i;
                        handler.sendMessage(msg);
                    }
                    // Runs after the last message, or after an early stop, so the send button
                    // works again.
                    isSendSuccess = true;
                }
            });
        }
    }


}
