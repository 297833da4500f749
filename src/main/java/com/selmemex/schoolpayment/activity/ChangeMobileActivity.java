/*
 * Binds a first mobile number, or replaces the current one, through an SMS verification code. A
 * send click checks the typed number and calls Logic.sendvcode. On success it starts
 * ThreadForControlSend, which posts a countdown tick each second, and it schedules an expiry
 * message five minutes later. The handler applies both kinds of message on the thread that created
 * the activity, while isSendSuccess is shared with the countdown thread to refuse repeat sends. A
 * confirm click requires that the code was requested for the number now typed, then calls
 * Logic.changebindphone; on success it stores the number on App.user and opens
 * BindSuccessActivity.
 */
package com.selmemex.schoolpayment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.entity.Result;
import com.selmemex.schoolpayment.logic.Logic;
import com.selmemex.schoolpayment.utils.NetUtil;
import com.selmemex.schoolpayment.utils.StatusBarUtil;
import com.selmemex.schoolpayment.utils.ToastUtil;

/**
 * 更换手机号页面
 */
public class ChangeMobileActivity extends BaseActivity {
    private static final String TAG = ChangeMobileActivity.class.getSimpleName();

    /**
     * 消息标识，控制发送验证码
     */
    private static final int MSG_CONTROL_SEND = 22;

    /**
     * 消息标识，验证码过期
     */
    private static final int MSG_EXPIRE = 23;

    /**
     * 标题
     */
    @BindView(R.id.title_tv)
    TextView titleTv;

    /**
     * 绑定的手机号码显示框
     */
    @BindView(R.id.binded_mobile_ll)
    LinearLayout bindedMobileLl;

    /**
     * 绑定的手机号码
     */
    @BindView(R.id.binded_mobile_tv)
    TextView bindedMobileTv;

    /**
     * 新的号码
     */
    @BindView(R.id.phone_et)
    EditText phoneEt;

    /**
     * 验证码
     */
    @BindView(R.id.vcode_et)
    EditText vcodeEt;

    /**
     * 发送验证码
     */
    @BindView(R.id.send_vcode_btn)
    TextView sendVcodeBtn;

    /**
     * 验证码是否已过期
     */
    private boolean isExpire = false;

    /**
     * 能否发送验证码
     */
    private volatile boolean isSendSuccess = true;

    /**
     * 发送给哪个手机号码
     */
    private String phoneNo;

    /**
     * 验证码
     */
    private String checkNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarColor(this, R.color.statusBarColor);
        StatusBarUtil.StatusBarLightMode(this);

        // An empty stored mobile means this is a first binding, so the title and hint change and
        // there is no old number to show.
        if (TextUtils.isEmpty(App.user.getMobile())){
            titleTv.setText("绑定手机号");
            bindedMobileLl.setVisibility(View.GONE);
            phoneEt.setHint("请输入您账号绑定的手机号码");
        } else {
            titleTv.setText("更换手机号");
            bindedMobileLl.setVisibility(View.VISIBLE);
            bindedMobileTv.setText(App.user.getMobile());
            phoneEt.setHint("请输入您要绑定的新手机号码");
        }


    }

    @OnClick({R.id.back_iv, R.id.confirm_btn, R.id.send_vcode_btn})
    public void onClick(View view){
        switch (view.getId()){
            // 退出页面
            case R.id.back_iv:
                finish();
                break;
            // 发送验证码
            case R.id.send_vcode_btn:
                // isSendSuccess stays false from a successful send until the countdown thread
                // ends, so clicks during that time only show a toast.
                if(!isSendSuccess){ //重复点击：倒计时尚未结束
                    ToastUtil.show(context, "验证码已发送");
                }
                else if(phoneEt.getText().length() != 11) {
                    ToastUtil.show(context, "请输入正确的手机号码");
                }
                else {
                    // phoneNo records the number a send was attempted for; confirm later compares
                    // the typed number with it.
                    phoneNo = phoneEt.getText().toString();
                    sendVcode(); //发送请求
                }
                break;
            // 验证手机号
            case R.id.confirm_btn:
                String nowMobile = phoneEt.getText().toString();
                // The checks run in order and stop at the first failure; an empty phoneNo means no
                // send has been attempted yet.
                if(TextUtils.isEmpty(nowMobile)){
                    ToastUtil.show(context, "请输入手机号码");
                } else if (TextUtils.isEmpty(phoneNo)){
                    ToastUtil.show(context, "验证码错误");
                } else if (!TextUtils.isEmpty(phoneNo) && !nowMobile.equals(phoneNo)){
                    ToastUtil.show(context, "请输入正确的手机号码");
                } else if(vcodeEt.getText().length() == 0){
                    ToastUtil.show(context, "请输入验证码");
                }  else if (isExpire) {
                    ToastUtil.show(context, "验证码已过期");
                }else {
                    // The code is read only here, right before the request.
                    checkNum = vcodeEt.getText().toString();
                    changebindphone(); //验证请求
                }
                break;
        }
    }

    /**
     * 发送验证码 -- 请求
     */
    private void sendVcode(){
        // Without a network, no dialog is shown and no request is made.
        if(!NetUtil.checkNet(this)){
            ToastUtil.show(this, R.string.network_isnot_available);
        } else{
            showProgressDialog("正在发送验证码...");
            Logic.get().sendvcode(phoneNo, "USER_BINDPHONE", new Logic.OnSendvcodeResult() {
                @Override
                public void onResDataResult(Result result) {
                    // The dialog is hidden first, on every result path.
                    hideProgressDialog();
                    if(Result.checkResult(ChangeMobileActivity.this, result, true)){ // 1. 发送成功
                        // Sends are blocked before the countdown thread starts, so a click that
                        // arrives before the thread runs is still refused.
                        isExpire = false;
                        isSendSuccess = false;
                        new ThreadForControlSend().start();
                        // an earlier code's expiry must not expire this one
                        handler.removeMessages(MSG_EXPIRE);
                        // 5 * 60 * 1000 = 300000 ms, so the code counts as expired five minutes
                        // after this send.
                        handler.sendEmptyMessageDelayed(MSG_EXPIRE, 5 * 60 * 1000);
                    } else if(result.getCode() != null && !"S1".equals(result.getCode()) && !"S2".equals(result.getCode()) && !"S3".equals(result.getCode())){ // 2. 发送失败，显示具体原因
                        ToastUtil.show(ChangeMobileActivity.this, result.getMsg());
                    }
                }

                @Override
                public void onFailed() {
                    hideProgressDialog();
                    ToastUtil.show(ChangeMobileActivity.this, "验证码发送失败");
                }
            });
        }
    }

    /**
     * 绑定新的手机号 -- 请求
     */
    private void changebindphone(){
        // The dialog text follows the same empty-mobile test as onCreate.
        if(TextUtils.isEmpty(App.user.getMobile())){
            showProgressDialog("正在绑定手机号...");
        } else {
            showProgressDialog("正在更换手机号...");
        }
        Logic.get().changebindphone(App.user.getUserid(), phoneNo, checkNum, new Logic.OnChangebindphoneResult() {
            @Override
            public void onResDataResult(Result result) {
                hideProgressDialog();
                if(Result.checkResult(ChangeMobileActivity.this, result, true)){ // 1. 验证成功
                    // isNewBind must be read before setMobile below overwrites the old number; in
                    // the other order, the empty old number would be lost and the success screen
                    // would always show the change wording.
                    boolean isNewBind = false;
                    if(TextUtils.isEmpty(App.user.getMobile())){ // 1.1 从未绑定过手机号
                        isNewBind = true;
                    }

                    // BindSuccessActivity reads App.user's mobile, so it shows this new number.
                    App.user.setMobile(phoneNo);//更新
                    startActivity( new Intent(ChangeMobileActivity.this, BindSuccessActivity.class).putExtra("isNewBind", isNewBind));
                    // Finishing keeps back from the success screen from returning to this form.
                    finish();
                } else if(result.getCode() != null && !"S1".equals(result.getCode()) && !"S2".equals(result.getCode()) && !"S3".equals(result.getCode())){ // 2. 验证失败，显示具体原因
                    ToastUtil.show(ChangeMobileActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFailed() {
                hideProgressDialog();
                ToastUtil.show(ChangeMobileActivity.this, "验证码发送失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears queued countdown ticks and the pending expiry so they do not reach views after
        // destruction; the countdown thread leaves its loop at its next check once isFinishing()
        // is true.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 控制发送间隔线程，页面关闭时停止
     */
    private class ThreadForControlSend extends Thread{
        public ThreadForControlSend(){
            super(new Runnable() {
                @Override
                public void run() {
                    // 每秒发一次控制消息，倒计时60秒
                    isSendSuccess = false;
                    Message msg;
                    // i runs from 60 down to 0, so there are 61 ticks one second apart: the button
                    // reads 60s down to 1s, then 0 restores the label. Sending is blocked about 61
                    // seconds.
                    for(int i = 60; i > -1 && !isFinishing(); i--){
                        msg = Message.obtain();
                        msg.what = MSG_CONTROL_SEND;
                        try {
                            // Each tick is posted after the sleep, so the first label change
                            // appears one second after the send; an interrupt is only printed and
                            // the loop goes on.
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        msg.arg1 = i;
                        handler.sendMessage(msg);
                    }
                    // Sending is unlocked only after the last tick is posted, or once the activity
                    // is finishing.
                    isSendSuccess = true;
                }
            });
        }
    }

    /**
     * 控制发送时间与验证码过期时间的消息处理器
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 控制发送验证码
                case MSG_CONTROL_SEND:
                    // An arg1 of 0 is the last tick.
                    if (msg.arg1 != 0) {
                        sendVcodeBtn.setText("重新获取" + msg.arg1 + "s");
                    } else {
                        sendVcodeBtn.setText("获取验证码");//可点击
                    }
                    break;
                // 验证码过期
                case MSG_EXPIRE:
                    // Read only on a confirm click; the next successful send clears it.
                    isExpire = true;
                    break;
            }
        }
    };
}
