/*
 * Screen that shows the mobile number bound to App.user, with a button that leads to
 * ChangeMobileActivity to replace it. Confirming starts that screen and finishes this one. The
 * back icon just closes the screen.
 */
package com.selmemex.schoolpayment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.utils.StatusBarUtil;

/**
 * 更换手机号界面
 */
public class BindedPhoneActivity extends BaseActivity {
    private static final String TAG = BindedPhoneActivity.class.getSimpleName();

    /**
     * 手机号码
     */
    @BindView(R.id.phone_tv)
    TextView phoneTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binded_phone);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarColor(this, R.color.statusBarColor);
        StatusBarUtil.StatusBarLightMode(this);

        // 显示绑定手机号
        phoneTv.setText(App.user.getMobile());
    }

    @OnClick({R.id.back_iv, R.id.confirm_btn})
    public void onClick(View view){
        switch (view.getId()){
            // 退出页面
            case R.id.back_iv:
                finish();
                break;
            // 确定更换手机号
            case R.id.confirm_btn:
                // finish() after startActivity drops this screen from the back stack, so backing
                // out of the change form does not return here.
                startActivity(new Intent(this, ChangeMobileActivity.class));
                finish();
                break;
        }
    }
}
