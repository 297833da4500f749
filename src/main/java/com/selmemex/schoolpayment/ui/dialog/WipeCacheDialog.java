/*
 * Shows a non-cancelable confirm dialog for clearing cached data. The close icon only dismisses
 * it. The confirm button clears the WebView cache and application data through DataCleanManager,
 * shows a toast, reports the recomputed cache size to the optional OnUpDateCacheUI listener and
 * then dismisses. The listener is set through setOnupDateCacheUIListener and is skipped when null.
 */
package com.selmemex.schoolpayment.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.utils.DataCleanManager;

public class WipeCacheDialog extends Dialog{

    @BindView(R.id.wipe_cache_close_iv)
    ImageView wipeCacheCloseIv;
    @BindView(R.id.wipe_cache_confrim_btn)
    Button wipeCacheConfrimBtn;
    private Context context;
    private OnUpDateCacheUI mUpDateCacheUI;

    @OnClick({R.id.wipe_cache_close_iv, R.id.wipe_cache_confrim_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wipe_cache_close_iv:
                dismiss();
                break;
            case R.id.wipe_cache_confrim_btn:
                // The WebView cache is cleared first and application data second; the size is
                // measured only after both, so the listener receives the figure left after
                // cleaning.
                DataCleanManager.clearWebViewCache(context);
                DataCleanManager.cleanApplicationData(context);
                Toast.makeText(getContext(), R.string.cache_is_clean, Toast.LENGTH_SHORT).show();

                if (mUpDateCacheUI != null){
                    // getTotalCacheSize returns a String, which is passed on as is for the caller
                    // to display.
                    mUpDateCacheUI.onUpDateCache(DataCleanManager.getTotalCacheSize(context));
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnupDateCacheUIListener(OnUpDateCacheUI onUpDateCacheUI){
        this.mUpDateCacheUI = onUpDateCacheUI;
    }

    public WipeCacheDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_wipecache, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        ButterKnife.bind(this);
        // With setCancelable(false), back presses and outside touches are ignored, so the dialog
        // closes only through the close icon or the confirm button.
        setCancelable(false);
    }

    public interface  OnUpDateCacheUI {
        void onUpDateCache(String cache);
    }
}
