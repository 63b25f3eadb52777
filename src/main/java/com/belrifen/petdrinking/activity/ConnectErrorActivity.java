/*
 * Shows a screen for a failed device connection whose texts and button targets depend on the
 * "whichError" extra. bindEvenListener wires both buttons and then calls initData, which sets up
 * the views for error 0, 1 or 2 and sets isAPAddNet. onClick reads that flag to decide where
 * cancel leads, while retry always opens APAddDevices4Activity.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.deletages.ConnectErrorDelegate;

public class ConnectErrorActivity extends ActivityPresenter<ConnectErrorDelegate> implements View.OnClickListener {

    private boolean isAPAddNet = false;//默认为false,easylink add

    @Override
    protected Class<ConnectErrorDelegate> getDelegateClass() {
        return ConnectErrorDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this,R.id.cancel_tv);
        viewDelegate.setOnClickListener(this,R.id.retry_tv);
        initData();
    }

    /**
     * Returns false for every key and never calls super, so Activity's own key handling does not
     * run on this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private void initData() {
        isAPAddNet = false;
        // A missing extra defaults to 1, the AP error layout. Values other than 0, 1 and 2 change
        // no views and leave isAPAddNet false.
        int whichError = getIntent().getIntExtra("whichError", 1);
        // Error 0 swaps the two button labels and shows the small layout with a message whose
        // second part is colored by an HTML font tag.
        if (whichError==0) {
            viewDelegate.mCancelTv.setText(getText(R.string.retry));
            viewDelegate.mRetryTv.setText(getText(R.string._try_again_no_sign));
            viewDelegate.mBigTv.setVisibility(View.GONE);
            viewDelegate.mSmallLl.setVisibility(View.VISIBLE);
            viewDelegate.mConnectErrorTv.setVisibility(View.VISIBLE);
            viewDelegate.mApErrorTv.setVisibility(View.GONE);
            String s = getText(R.string._confirm_try) + "<font color='#4E7DEB'>" + getText(R.string._try_again) + "</font>";
            viewDelegate.mConnectErrorTv.setText(Html.fromHtml(s));
        }else if (whichError==1){
            viewDelegate.mSmallLl.setVisibility(View.GONE);
            viewDelegate.mBigTv.setVisibility(View.VISIBLE);
            viewDelegate.mApErrorTv.setVisibility(View.VISIBLE);

            // Only error 1 sets the flag, so only after it does cancel lead back to MainActivity.
            isAPAddNet = true;
        }else if (whichError==2){
            viewDelegate.mBigTv.setText(R.string._choose_right_server_area);
            viewDelegate.mSmallLl.setVisibility(View.GONE);
            viewDelegate.mConnectErrorTv.setVisibility(View.GONE);
            viewDelegate.mApErrorTv.setVisibility(View.GONE);
            viewDelegate.mApErrorTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                // With the flag set, cancel opens MainActivity tagged "connectError"; after errors
                // 0 and 2 it opens EasyLinkAddDevices4Activity instead. This activity is not
                // finished in either case.
                if (isAPAddNet) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("whichFrom", "connectError");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getApplicationContext(), EasyLinkAddDevices4Activity.class);
                    startActivity(intent);
                }
                break;

            case R.id.retry_tv:
                startActivity(new Intent(getApplicationContext(), APAddDevices4Activity.class));
                break;
        }
    }


}
