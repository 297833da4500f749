/*
 * Confirmation screen shown after a phone number is bound or changed. It shows the user's current
 * mobile number and picks its title and message from the boolean extra "isNewBind".
 * ChangeMobileActivity stores the new number on App.user and sets that extra before starting this
 * screen, so the number displayed here is the new one. The back icon is the only handled click,
 * and it just closes the screen.
 */
package com.selmemex.schoolpayment.activity;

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
 * 绑定手机号码/更换手机号码成功界面
 */
public class BindSuccessActivity extends BaseActivity {
    private static final String TAG = BindSuccessActivity.class.getSimpleName();

    /**
     * 标题
     */
    @BindView(R.id.title_tv)
    TextView titleTv;

    /**
     * 信息
     */
    @BindView(R.id.bind_success_ins_tv)
    TextView bindSuccessInsTv;

    /**
     * 新的手机号码提示信息
     */
    @BindView(R.id.new_mobile_ins_tv)
    TextView newMobileInsTv;

    /**
     * 手机号码
     */
    @BindView(R.id.phone_tv)
    TextView phoneTv;

    /**
     * 绑定手机号成功（true），更换手机号成功（false）
     */
    private boolean isNewBind = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up the annotated
        // views in it.
        setContentView(R.layout.activity_bind_success);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarColor(this, R.color.statusBarColor);
        StatusBarUtil.StatusBarLightMode(this);

        // 显示绑定手机号
        phoneTv.setText(App.user.getMobile());
        // A missing extra defaults to false, which gives the change-number wording.
        isNewBind = getIntent().getBooleanExtra("isNewBind", false);
        if (isNewBind) {
            titleTv.setText("绑定手机");
            bindSuccessInsTv.setText("您已成功绑定手机号码");
            // The hint about the new number is hidden only for a first binding.
            newMobileInsTv.setVisibility(View.GONE);
        } else {
            titleTv.setText("更换手机号");
            bindSuccessInsTv.setText("您已成功更换手机号");
            newMobileInsTv.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.back_iv})
    public void onClick(View view){
        switch (view.getId()){
            // 退出页面
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
