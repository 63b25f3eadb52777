/*
 * Lets the user keep or rename a device after it connects, then returns to MainActivity with
 * "whichFrom" set to "connectSuccess". onCreate reads the sn and name extras, and onResume fills
 * the name field and posts a local notification. The complete button navigates directly when the
 * name is unchanged; otherwise it sends a rename request first. The rename reply leads to
 * MainActivity on success, on other errors and on failure, but not on a 401, where only the token
 * refresh runs and the user stays here.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.ChangeDeviceNameBean;
import com.belrifen.petdrinking.deletages.ConnectSuccessDelegate;
import com.belrifen.petdrinking.utils.NotificationUtils;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConnectSuccessActivity extends ActivityPresenter<ConnectSuccessDelegate> implements View.OnClickListener {

    /**
     * Value of the "sn" extra, sent with the rename request.
     */
    private String mSn;
    /**
     * Name passed in by the launching intent; the field starts with it, and an unchanged entry
     * skips the request.
     */
    private String mName;
    /**
     * Pending rename request, cancelled in onDestroy.
     */
    private Call<JsonObject> mCall;

    @Override
    protected Class<ConnectSuccessDelegate> getDelegateClass() {
        return ConnectSuccessDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSn = getIntent().getStringExtra("sn");
        mName = getIntent().getStringExtra("name");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so anything typed before leaving is replaced by mName again. A
        // null name shows an empty field with the cursor at 0; otherwise the cursor goes to the
        // end.
        viewDelegate.mDeviceNameEdit.setText(mName);
        viewDelegate.mDeviceNameEdit.setSelection(TextUtils.isEmpty(mName)?0:mName.length());
        // Posted each time the screen resumes, not only the first time.
        NotificationUtils.sendLocalNotification("default", getResources().getString(R.string.mode_big11));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this,R.id.complete_tv);
        viewDelegate.mDeviceNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change that leaves the field longer than 20 characters shows the warning;
                // nothing is cut off.
                if (s.length()>20) {
                    new ToastUtil().Short(ConnectSuccessActivity.this, R.string.name_cannot_twenty).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_tv:
                // Blank or spaces-only names are refused. The check compares trimmed text, so an
                // entry that differs from mName only by outer spaces counts as unchanged. A null
                // mName never matches, so any non-blank entry then goes to changeName.
                if (viewDelegate.mDeviceNameEdit.getText().toString().trim().equals("")) {
                    new ToastUtil().Short(ConnectSuccessActivity.this, R.string.dev_name_cannot_null).show();
                }else {
                    if (viewDelegate.mDeviceNameEdit.getText().toString().trim().equals(mName)) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("whichFrom", "connectSuccess");
                        startActivity(intent);
                        finish();
                    }else {
                        changeName();
                    }
                }
                break;
        }
    }

    private void changeName() {
        // The trimmed text is what gets sent, and the 20-character warning does not stop a longer
        // name here.
        String name = viewDelegate.mDeviceNameEdit.getText().toString().trim();
        ChangeDeviceNameBean changeDeviceNameBean = new ChangeDeviceNameBean();
        changeDeviceNameBean.setProtocol(3);
        changeDeviceNameBean.setSn(mSn);
        changeDeviceNameBean.setName(name);
        mCall = ServiceUtils.changeDeviceName(changeDeviceNameBean, ((String) Preferences.getParam(getApplicationContext(), "accessToken", "")), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // The body's "code" field decides the outcome. Except on 401, the user always
                    // moves on, with a toast first when the rename did not succeed.
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        toIntent();
                    } else if (code == 401) {
                        // No navigation and no message here; the user stays on this screen and has
                        // to press complete again.
                        MyApplication.getInstance().toRefreshToken();
                    } else {
                        new ToastUtil().Short(ConnectSuccessActivity.this, R.string.change_psd_error).show();
                        toIntent();
                    }
                } else {
                    new ToastUtil().Short(ConnectSuccessActivity.this, R.string.change_psd_error).show();
                    toIntent();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A call cancelled by onDestroy ends here too; it shows nothing and opens nothing.
                if (call.isCanceled()) return;
                new ToastUtil().Short(ConnectSuccessActivity.this, R.string.change_psd_error).show();
                toIntent();
            }
        });
    }

    /**
     * Shared exit that opens MainActivity tagged "connectSuccess" and finishes this screen, so
     * back does not return to it.
     */
    private void toIntent() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("whichFrom", "connectSuccess");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a rename still in flight when the screen is destroyed.
        super.onDestroy();
        if (mCall!=null) {
            mCall.cancel();
        }
    }
}
