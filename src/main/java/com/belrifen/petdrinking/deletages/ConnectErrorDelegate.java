/*
 * Binds the connection-error screen from activity_connect_error: retry and cancel texts, a big
 * prompt text, a small prompt layout and two error texts. Nothing is shown, hidden or filled in
 * here, so any such choice has to be made through these public fields after initWidget.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class ConnectErrorDelegate extends AppDelegate {
    public TextView mRetryTv;
    public TextView mCancelTv;

    public TextView mBigTv;
    public LinearLayout mSmallLl;

    public TextView mApErrorTv;
    public TextView mConnectErrorTv;
    @Override
    public void initWidget() {
        super.initWidget();
        mBigTv = get(R.id.big_prompt_tv);
        mSmallLl = get(R.id.small_prompt_ll);

        mRetryTv = get(R.id.retry_tv);
        mCancelTv = get(R.id.cancel_tv);

        mApErrorTv = get(R.id.ap_error_tv);
        mConnectErrorTv = get(R.id.connect_error_tv);

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_connect_error;
    }
}
