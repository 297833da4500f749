/*
 * Shows a non-cancelable agreement dialog whose instruction text holds two tappable phrases, the
 * license and privacy names from string resources. Each phrase opens WebActivity with a page URL
 * and title. onCreate inflates the layout, binds views through ButterKnife and then calls
 * initView, which builds a SpannableString with one shared colour span and one ClickableSpan per
 * phrase. The cancel view dismisses the dialog and then notifies the optional OnCancelClick
 * supplied at construction.
 */
package com.selmemex.schoolpayment.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.activity.WebActivity;
import com.selmemex.schoolpayment.utils.CustomUtil;

public class AgreementDialog extends Dialog {

    @BindView(R.id.agreement_ins_tv)
    TextView agreementInsTv;
    @BindView(R.id.txt_cancel)
    TextView txtCancel;
    /**
     * Constructor context, kept so the span handlers can resolve resources and start activities;
     * onCancelClick may be null.
     */
    private Context context;
    private OnCancelClick onCancelClick;

    public AgreementDialog(Context context, int theme, OnCancelClick onCancelClick) {
        super(context, theme);
        this.context = context;
        this.onCancelClick = onCancelClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_agreement, null);
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // Binding runs after setContentView so the annotated views already exist in the window.
        ButterKnife.bind(this);
        // Back presses and outside touches do not close the dialog, which leaves the cancel view
        // to close it.
        setCancelable(false);
        initView();
    }


    private void initView() {

        // agreement_ins must contain both the license and the privacy strings. indexOf returns -1
        // for a missing one, and setSpan rejects a negative start.
        String spanStr = context.getString(R.string.agreement_ins);
        SpannableString spannableString = new SpannableString(spanStr);
        int color = context.getResources().getColor(R.color.privacy_color);
        final String licenseStr = context.getString(R.string.license);
        final String privacyStr = context.getString(R.string.privacy);
        // Colour the whole range from the license text through the privacy text
        ForegroundColorSpan licenseStrColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(licenseStrColorSpan, spanStr.indexOf(licenseStr), spanStr.indexOf(privacyStr) + privacyStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan licenseClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent liceseIntent = new Intent(context, WebActivity.class);
                liceseIntent.putExtra("webview_url", CustomUtil.getFinalUrl("http://www.schoolpay.example/index/user" + "xy/agreement.htm"));
                liceseIntent.putExtra("webview_title", "用户协议");
                context.startActivity(liceseIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The links keep the colour span but drop the default underline.
                ds.setUnderlineText(false);
            }
        };
        // Only the first occurrence of each phrase becomes clickable, because indexOf finds the
        // first match.
        spannableString.setSpan(licenseClickableSpan, spanStr.indexOf(licenseStr), spanStr.indexOf(licenseStr) + licenseStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent privacyIntent = new Intent(context, WebActivity.class);
                privacyIntent.putExtra("webview_url", CustomUtil.getFinalUrl("http://www.schoolpay.example/index/user" + "xy/service_secret.htm"));
                privacyIntent.putExtra("webview_title", "隐私政策");
                context.startActivity(privacyIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(privacyClickableSpan, spanStr.indexOf(privacyStr), spanStr.indexOf(privacyStr) + privacyStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches on the text to the ClickableSpans, and the transparent
        // highlight hides the background shown on a tap.
        agreementInsTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreementInsTv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        agreementInsTv.setText(spannableString);
    }

    @OnClick(R.id.txt_cancel)
    public void onViewClicked() {
        // The dialog is dismissed before the callback, so the listener runs with the dialog
        // already closed.
        dismiss();
        if (onCancelClick != null){
            onCancelClick.onCancel();
        }
    }

    public interface OnCancelClick{
        void onCancel();
    }
}
