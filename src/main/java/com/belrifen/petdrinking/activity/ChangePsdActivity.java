/*
 * Validates the three fields locally, then sends a ChangePsdOldNewBean through
 * ServiceUtils.changePsdFromOld with the stored token, showing a LoadingDialog until a reply or
 * failure arrives. The request is kept in mCall so onDestroy can cancel it, and onFailure tells a
 * cancel apart from a real failure. On success the new password is stored with
 * Preferences.setSecret and the screen closes.
 */
package com.belrifen.petdrinking.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.ChangePsdOldNewBean;
import com.belrifen.petdrinking.deletages.ChangePsdDelegate;
import com.belrifen.petdrinking.utils.LoadingDialog;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the password of the signed-in account ("username" extra) given the current one.
 */
public class ChangePsdActivity extends ActivityPresenter<ChangePsdDelegate> implements View.OnClickListener {
    /**
     * Sent as it is; null if the extra is missing.
     */
    private String mUsername;
    private LoadingDialog mLoadingDialog;
    /**
     * Holds the most recent request, replaced on each send; stays null until the first one.
     */
    private Call<JsonObject> mCall;

    @Override
    protected Class<ChangePsdDelegate> getDelegateClass() {
        return ChangePsdDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUsername = getIntent().getStringExtra("username");
        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                // Trimmed, so an all-space field counts as empty and "  abc12345 " is sent as
                // "abc12345".
                String nowPsd = viewDelegate.mNowPsd.getText().toString().trim();
                String newPsd = viewDelegate.mNewPsd.getText().toString().trim();
                String againPsd = viewDelegate.mAgainNewPsd.getText().toString().trim();
                // Checked in this order; the first failure stops with its own toast.
                if (TextUtils.isEmpty(nowPsd)) {
                    new ToastUtil().Short(this, R.string.now_psd_none).show();
                } else if (TextUtils.isEmpty(newPsd)) {
                    new ToastUtil().Short(this, R.string.new_psd_none).show();
                } else if (TextUtils.isEmpty(againPsd)) {
                    new ToastUtil().Short(this, R.string.repeat_psd_none).show();
                } else if (!newPsd.equals(againPsd)) {
                    new ToastUtil().Short(this, R.string.invalid_password_match).show();
                } else if (newPsd.length() < 8) {
                    new ToastUtil().Short(this, R.string.invalid_password).show();
                } else {
                    changePsd(nowPsd, newPsd);
                }
                break;
        }
    }

    private void changePsd(String oldPsd, final String newPsd) {
        ChangePsdOldNewBean bean = new ChangePsdOldNewBean();
        bean.setUsername(mUsername);
        bean.setOldPassword(oldPsd);
        bean.setNewPassword(newPsd);
        mLoadingDialog.show();
        // Read under the key "accessToken", with an empty string when none is stored.
        String token = (String) Preferences.getParam(getApplicationContext(), "accessToken", "");
        mCall = ServiceUtils.changePsdFromOld(bean, token, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed first in both callbacks, so every outcome hides the dialog.
                mLoadingDialog.dismiss();
                // A non-2xx HTTP status gets the generic error without reading the body.
                if (!response.isSuccessful()) {
                    new ToastUtil().Short(ChangePsdActivity.this, R.string.change_psd_error).show();
                    return;
                }
                // The "code" field of the JSON body picks the branch: 200 success, 402 wrong
                // current password, 401 token rejected, anything else the generic error.
                int code = response.body().get("code").getAsInt();
                if (code == 200) {
                    new ToastUtil().Short(ChangePsdActivity.this, R.string.passwordModfySuccess).show();
                    // Keeps the stored password under "psd" equal to the one the server now has.
                    Preferences.setSecret(getApplicationContext(), "psd", newPsd);
                    finish();
                } else if (code == 402) {
                    new ToastUtil().Short(ChangePsdActivity.this, R.string.error_old_password).show();
                } else if (code == 401) {
                    new ToastUtil().Short(ChangePsdActivity.this, R.string.please_request_again).show();
                    // The change is not retried. The refresh runs in the background and stores the
                    // new token, which the next tap of Complete reads.
                    MyApplication.getInstance().toRefreshToken();
                } else {
                    new ToastUtil().Short(ChangePsdActivity.this, R.string.change_psd_error).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mLoadingDialog.dismiss();
                // The cancel from onDestroy also arrives here, so without this check a toast would
                // show after the screen has closed.
                if (!call.isCanceled()) {
                    new ToastUtil().Short(ChangePsdActivity.this, R.string.change_psd_error).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no request was ever sent.
        if (mCall != null) {
            mCall.cancel();
        }
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
