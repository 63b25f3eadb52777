/*
 * Shows one device's name and version and offers three actions: renaming it, opening its about
 * screen and deleting it. The device record arrives as the "deviceInfo" parcel in onCreate. It is
 * the shared state that onResume, the about screen and both network requests read, and a
 * successful rename writes back into it. Renaming and deleting each open a dialog, attach a
 * listener to it and, on confirm, send a request with the stored access token. A 401 reply asks
 * the application to refresh its token, and onDestroy cancels whichever requests were started.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.ChangeDeviceNameBean;
import com.belrifen.petdrinking.bean.DeleteDeviceBean;
import com.belrifen.petdrinking.bean.DeviceBean;
import com.belrifen.petdrinking.deletages.DeviceSettingDelegate;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.DeleteDialog;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.RenameDialog;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSettingActivity extends ActivityPresenter<DeviceSettingDelegate> implements View.OnClickListener {

    /**
     * Device record from the intent. It supplies the serial number for requests and the name and
     * version shown, and a successful rename updates it in place.
     */
    private DeviceBean.DevBean mDeviceInfo;
    private DeleteDialog mDeleteDialog;
    private RenameDialog mRenameDialog;
    /**
     * Only the latest request of each kind is kept, which is all onDestroy needs to cancel it.
     */
    private Call<JsonObject> mDeleteDeviceCall;
    private Call<JsonObject> mChangeDeviceNameCall;

    @Override
    protected Class<DeviceSettingDelegate> getDelegateClass() {
        return DeviceSettingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the starting intent to carry extras with a "deviceInfo" parcel; when the intent
        // has no extras, getExtras returns null and this line throws.
        mDeviceInfo = getIntent().getExtras().getParcelable("deviceInfo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilled from mDeviceInfo on every resume, so a name changed by renameNet is still shown
        // after returning from the about screen. For a version of 1.2 the label reads V1.2.
        viewDelegate.mDeviceName.setText(mDeviceInfo.getName());
        viewDelegate.mDeviceVer.setText("V" + mDeviceInfo.getVer());
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.rename_rl);
        viewDelegate.setOnClickListener(this, R.id.about_rl);
        viewDelegate.setOnClickListener(this, R.id.device_delete_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.rename_rl:
                // The dialog opens prefilled with the name currently on screen, trimmed.
                mRenameDialog = new RenameDialog(this
                        , viewDelegate.mDeviceName.getText().toString().trim()
                        , getResources().getString(R.string.add_name));
                mRenameDialog.show();
                // renameDialog attaches its listener to mRenameDialog, so it has to run after the
                // assignment above.
                renameDialog();
                break;
            case R.id.about_rl:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The about screen receives the same record under the key "bean", including any
                // name set by a rename.
                bundle.putParcelable("bean", mDeviceInfo);
                intent.putExtras(bundle);
                intent.setClass(getApplicationContext(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.device_delete_tv:
                // As with renaming, deleteDialog attaches the listener right after the dialog is
                // created and shown.
                mDeleteDialog = new DeleteDialog(this);
                mDeleteDialog.show();
                deleteDialog();
                break;
        }
    }

    private void deleteDialog() {
        mDeleteDialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
            @Override
            public void onCancelClick() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                deleteDeviceFromNet();
                mDeleteDialog.dismiss();
            }
        });
    }

    private void deleteDeviceFromNet() {
        // Built from the device's serial number with protocol 3 and op 2. The access token comes
        // from preferences, or is an empty string when none is stored.
        DeleteDeviceBean bean = new DeleteDeviceBean();
        bean.setProtocol(3);
        bean.setOp(2);
        bean.setSn(mDeviceInfo.getSn());
        mDeleteDeviceCall = ServiceUtils.deleteDevice(bean, (String) Preferences.getParam(getApplicationContext()
                , "accessToken", ""), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // A successful HTTP status is not enough: the body's "code" field decides the
                    // outcome, and 200 means the device was removed.
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("whichFrom", "deviceSetting");
                        // NEW_TASK with CLEAR_TASK drops the whole back stack, this screen
                        // included, so Back cannot return to the removed device; the "whichFrom"
                        // extra marks the launch as coming from this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else if (code == 401) {
                        // A 401 starts a token refresh but does not retry the delete; the user
                        // sees the failure toast and must confirm again.
                        MyApplication.getInstance().toRefreshToken();
                        new ToastUtil().Short(DeviceSettingActivity.this, R.string.delete_fail).show();
                    } else {
                        new ToastUtil().Short(DeviceSettingActivity.this, R.string.delete_fail).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(DeviceSettingActivity.this, R.string.delete_fail).show();
            }
        });
    }

    private void renameDialog() {
        mRenameDialog.setRenameOnclickListener(new RenameDialog.onRenameOnclickListener() {
            @Override
            public void onRenamecancelClick(View view) {
                mRenameDialog.dismiss();
            }

            @Override
            public void onRenameconfirmClick(String add_name) {
                // An empty name is rejected with a toast and the dialog stays open for another
                // try. Any other text is sent, and the dialog closes before the reply arrives.
                if (!add_name.equals("")) {
                    renameNet(add_name);
                    mRenameDialog.dismiss();
                } else {
                    new ToastUtil().Short(DeviceSettingActivity.this, R.string.name_cannot_null).show();
                }
            }
        });
    }

    private void renameNet(final String add_name) {
        // Uses the same protocol number and token source as the delete request, and carries the
        // serial number and the new name.
        ChangeDeviceNameBean bean = new ChangeDeviceNameBean();
        bean.setProtocol(3);
        bean.setSn(mDeviceInfo.getSn());
        bean.setName(add_name);
        mChangeDeviceNameCall = ServiceUtils.changeDeviceName(bean, (String) Preferences.getParam(getApplicationContext()
                , "accessToken", ""), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    // Only a body code of 200 changes the label and the stored name. Every other
                    // outcome, including a 401 that starts a token refresh, leaves them as they
                    // were and shows the same error toast.
                    if (code == 200) {
                        viewDelegate.mDeviceName.setText(add_name);
                        // Stored in Config.DEVICE_NAME so other screens can read the new name, and
                        // in the device, which onResume and the about screen read.
                        Config.DEVICE_NAME = add_name;
                        mDeviceInfo.setName(add_name);
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        new ToastUtil().Short(DeviceSettingActivity.this, R.string.change_psd_error).show();
                    } else {
                        new ToastUtil().Short(DeviceSettingActivity.this, R.string.change_psd_error).show();
                    }
                } else {
                    new ToastUtil().Short(DeviceSettingActivity.this, R.string.change_psd_error).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(DeviceSettingActivity.this, R.string.change_psd_error).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops replies that come in after the screen is gone from updating its views
        // or starting MainActivity.
        if (null != mDeleteDeviceCall)
            mDeleteDeviceCall.cancel();
        if (null != mChangeDeviceNameCall)
            mChangeDeviceNameCall.cancel();
    }
}
