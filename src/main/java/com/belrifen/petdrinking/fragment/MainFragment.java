/*
 * Shows the user's list of drinking devices and keeps it current. It fetches the list on resume,
 * on pull-to-refresh and when the fragment is shown again, and polls every five seconds through a
 * Timer. Each fetch reads the stored access token, asks the server for all devices, then sends one
 * status request per device and merges the answers into the adapter. Row clicks open device
 * details or settings, rename the device, or delete it after confirmation; a rename or delete that
 * succeeds fetches the list again. A popup picks a header picture from the album or camera, which
 * is saved in Preferences and reloaded on the next view creation. Adding a device first checks
 * Wi-Fi, GPS and location permission.
 */
package com.belrifen.petdrinking.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.FragmentPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.activity.AddDevices1Activity;
import com.belrifen.petdrinking.activity.DeviceInfoActivity;
import com.belrifen.petdrinking.activity.DeviceSettingActivity;
import com.belrifen.petdrinking.activity.MainActivity;
import com.belrifen.petdrinking.adapters.DeviceInfoAdapter;
import com.belrifen.petdrinking.bean.ChangeDeviceNameBean;
import com.belrifen.petdrinking.bean.DeleteDeviceBean;
import com.belrifen.petdrinking.bean.DeviceBean;
import com.belrifen.petdrinking.bean.DeviceStatusBean;
import com.belrifen.petdrinking.bean.NameAndPicBean;
import com.belrifen.petdrinking.bean.ProAndSnBean;
import com.belrifen.petdrinking.bean.SearchAllDeviceBean;
import com.belrifen.petdrinking.bean.SnAndSwitchBean;
import com.belrifen.petdrinking.deletages.MainFragmentDelegate;
import com.belrifen.petdrinking.port.ItemTouchListener;
import com.belrifen.petdrinking.utils.CommonUtils;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.DeleteDialog;
import com.belrifen.petdrinking.utils.LoadingDialog;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.RenameDialog;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.ToastUtil;
import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.crop.CropOptions;
import com.sl.utakephoto.exception.TakeException;
import com.sl.utakephoto.manager.ITakePhotoResult;
import com.sl.utakephoto.manager.UTakePhoto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click, refresh and permission-result listener, so each of those callbacks below
 * is dispatched through this one instance.
 */
public class MainFragment extends FragmentPresenter<MainFragmentDelegate> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, EasyPermissions.PermissionCallbacks {
    private DeviceInfoAdapter mAdapter;
    /**
     * Request code for the location request; onPermissionsGranted and onPermissionsDenied compare
     * against it to tell the two permission requests apart.
     */
    private int ACCESS_COARSE_LOCATION_TIP = 1;
    /**
     * Request code for the notification request made in bindEvenListener; no callback reacts to it
     * beyond the library's own handling.
     */
    private int POST_NOTIFICATIONS_TIP = 2;
    private MainActivity mActivity;
    /**
     * Last device list parsed in toSearchAllDevice; row positions passed to mItemTouchListener
     * index into its device list, so it must hold the list the adapter is showing.
     */
    private DeviceBean mDeviceBean;
    /**
     * Overwritten by every status response, whatever device it belongs to, so it only holds the
     * most recent answer.
     */
    private DeviceStatusBean mStatusBean;
    /**
     * Timer task that holds the fragment through a WeakReference, so a scheduled task does not
     * keep a destroyed fragment reachable; once the fragment is collected each tick does nothing.
     */
    static class MyTimerTask extends TimerTask {
        private final WeakReference<MainFragment> fragmentRef;
        private MyTimerTask(MainFragment mainFragment) {
            this.fragmentRef = new WeakReference<>(mainFragment);
        }
        @Override
        public void run() {
            MainFragment mainFragment = fragmentRef.get();
            if (mainFragment != null) {
                mainFragment.toSearchAllDevice();
            }
        }
    }


    @Override
    protected Class<MainFragmentDelegate> getDelegateClass() {
        return MainFragmentDelegate.class;
    }


    @Override
    public void onRefresh() {
        viewDelegate.mRefresh.setRefreshing(true);
        toSearchAllDevice();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onRefresh();
        }
    }

    /**
     * Wires listeners onto mDeleteDialog, which must already exist; onRightMenu2Click creates and
     * shows it just before calling this. Cancel also closes the loading dialog opened there, while
     * confirm leaves it open until todelete's callback closes it.
     */
    private void deleteDialog(String deviceSn) {
        mDeleteDialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
            @Override
            public void onCancelClick() {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                todelete(deviceSn);
                mDeleteDialog.dismiss();
            }
        });
        // The back key on the delete dialog also closes the loading dialog, so it is not left
        // showing after the dialog closes.
        mDeleteDialog.setOnKeyListener(keylistener);
    }

    /**
     * Attaches handlers to mRenameDialog, which onRightMenuClick creates and shows first. An empty
     * name shows a toast and keeps the dialog open; any other name is sent to the server.
     */
    private void reNameDialog(String sn) {
        mRenameDialog.setRenameOnclickListener(new RenameDialog.onRenameOnclickListener() {
            @Override
            public void onRenameconfirmClick(String name) {
                if (!name.equals("")) {
                    changNickName(name, sn);
                    mRenameDialog.dismiss();
                } else {
                    new ToastUtil().Short(mActivity, R.string.name_cannot_null).show();
                }
            }

            @Override
            public void onRenamecancelClick(View v) {
                mRenameDialog.dismiss();
            }
        });
    }

    /**
     * Sends a rename request with protocol 3, the device serial number and the new name. A body
     * code of 200 reloads the list so the new name appears; 401 asks the application to refresh
     * the token and shows the error toast; every other outcome shows the same toast.
     */
    private void changNickName(String name, String sn) {
        ChangeDeviceNameBean changeDeviceNameBean = new ChangeDeviceNameBean();
        changeDeviceNameBean.setProtocol(3);
        changeDeviceNameBean.setSn(sn);
        changeDeviceNameBean.setName(name);

        // Token saved under "accessToken"; every request in this class reads it the same way, just
        // before sending.
        String token = (String) Preferences.getParam(MyApplication.getInstance(), "accessToken", "");
        mReNamecall = ServiceUtils.changeDeviceName(changeDeviceNameBean, token, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    int code = body.get("code").getAsInt();
                    if (code == 200) {
                        toSearchAllDevice();
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        new ToastUtil().Short(mActivity, R.string.change_psd_error).show();
                    } else {
                        new ToastUtil().Short(mActivity, R.string.change_psd_error).show();
                    }
                } else {
                    new ToastUtil().Short(mActivity, R.string.change_psd_error).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(mActivity, R.string.change_psd_error).show();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built with the application context rather than the activity, like the divider below.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(MyApplication.getInstance());
        viewDelegate.mRecycleview.setLayoutManager(mLinearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(MyApplication.getInstance(), DividerItemDecoration.VERTICAL);

        viewDelegate.mRecycleview.addItemDecoration(dividerItemDecoration);

        // The adapter reports row and swipe-menu clicks back through mItemTouchListener.
        mAdapter = new DeviceInfoAdapter(mItemTouchListener, getActivity());
        viewDelegate.mRecycleview.setAdapter(mAdapter);

        try {
            // Restores the header picture saved by toAddTopPic, but only when it was stored under
            // Config.MAIN_USER_NAME. A missing or unreadable entry is caught, and the current
            // picture stays.
            NameAndPicBean picObj = Preferences.getObject(MyApplication.getInstance(), "deviceAndPicMain", NameAndPicBean.class);
            if (Config.MAIN_USER_NAME.equals(picObj.getDeviceName())) {
                Glide.with(getActivity()).load(picObj.getMainPic()).into(viewDelegate.mBigPicBgIv);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // mLoadingDialog is only created when the fragment is attached to its activity; the delete
        // flow and the back-key listener call it later, so they rely on this having run.
        mActivity = (MainActivity) getActivity();
        if (mActivity != null) {
            mLoadingDialog = new LoadingDialog(mActivity);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimerTask = new MyTimerTask(this);
        mTimer.schedule(mTimerTask, 5 * 1000, 5 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    /**
     * Sends a delete request with protocol 3 and op 2 for one serial number. Every branch closes
     * the loading dialog opened by onRightMenu2Click; code 200 also reloads the list, 401 asks for
     * a token refresh, and other results show a failure toast.
     */
    private void todelete(String sn) {
        DeleteDeviceBean deleteDeviceBean = new DeleteDeviceBean();
        deleteDeviceBean.setProtocol(3);
        deleteDeviceBean.setOp(2);
        deleteDeviceBean.setSn(sn);
        String token = (String) Preferences.getParam(MyApplication.getInstance(), "accessToken", "");

        mDeleteDeviceCall = ServiceUtils.deleteDevice(deleteDeviceBean, token, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    int code = body.get("code").getAsInt();

                    if (code == 200) {
                        mLoadingDialog.dismiss();
                        toSearchAllDevice();
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        mLoadingDialog.dismiss();
                    } else {
                        new ToastUtil().Short(mActivity, R.string.delete_fail).show();
                        mLoadingDialog.dismiss();
                    }
                } else {
                    new ToastUtil().Short(mActivity, R.string.delete_fail).show();
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(mActivity, R.string.delete_fail).show();
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Requests every device ("all") and stores the parsed "data" object in mDeviceBean. A
     * non-empty list goes on to per-device status requests; an empty list is handed to the adapter
     * with no status entries, the empty view is shown and the spinner stops.
     */
    private void toSearchAllDevice() {
        SearchAllDeviceBean searchAllDeviceBean = new SearchAllDeviceBean();
        searchAllDeviceBean.setProtocol(3);
        searchAllDeviceBean.setDev("all");
        String token = (String) Preferences.getParam(MyApplication.getInstance(), "accessToken", "");
        mSearchAllDeviceCall = ServiceUtils.searchAllDevice(searchAllDeviceBean, token, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    int code = body.get("code").getAsInt();
                    if (code == 200) {
                        JsonObject obj = response.body().getAsJsonObject("data");
                        Gson gson = new Gson();
                        mDeviceBean = gson.fromJson(obj, DeviceBean.class);
                        if (mDeviceBean.getDev().size() != 0) {
                            toSearchDeviceStatus(mDeviceBean);
                        } else {
                            mAdapter.setdatas(mDeviceBean, null);
                            // Each UI step after a response checks viewDelegate first, because a
                            // reply can arrive after the view has been torn down.
                            if (viewDelegate == null || viewDelegate.mNoDeviceRl == null || viewDelegate.mRefresh == null) {
                                return;
                            }
                            viewDelegate.mNoDeviceRl.setVisibility(View.VISIBLE);
                            viewDelegate.mRefresh.setRefreshing(false);
                        }
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        if (viewDelegate == null || viewDelegate.mRefresh == null) {
                            return;
                        }
                        viewDelegate.mRefresh.setRefreshing(false);
                    } else {
                        if (viewDelegate == null || viewDelegate.mRefresh == null) {
                            return;
                        }
                        viewDelegate.mRefresh.setRefreshing(false);
                        new ToastUtil().Short(mActivity, R.string.please_request_again).show();
                    }
                } else {
                    if (viewDelegate == null || viewDelegate.mRefresh == null) {
                        return;
                    }
                    viewDelegate.mRefresh.setRefreshing(false);
                    new ToastUtil().Short(mActivity, R.string.please_request_again).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures only touch the UI while the fragment still has an activity reference.
                if (mActivity != null) {
                    new ToastUtil().Short(mActivity, R.string.please_request_again).show();

                    if (viewDelegate == null || viewDelegate.mRefresh == null) {
                        return;
                    }
                    viewDelegate.mRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Sends one status request per device, all sharing the isworking list. Each 200 reply appends
     * that device's serial and switch value and pushes the whole list to the adapter again, so
     * with three devices the adapter receives lists of 1, 2 and then 3 entries, in reply order
     * rather than device order.
     */
    private void toSearchDeviceStatus(DeviceBean deviceBean) {
        ArrayList<SnAndSwitchBean> isworking = new ArrayList<>();
        String token = (String) Preferences.getParam(MyApplication.getInstance(), "accessToken", "");
        for (int i = 0; i < deviceBean.getDev().size(); i++) {
            // sn is captured per iteration so each callback labels its own device's result.
            String sn = deviceBean.getDev().get(i).getSn();

            ProAndSnBean proAndSnBean = new ProAndSnBean();
            proAndSnBean.setProtocol(3);
            proAndSnBean.setSn(sn);

            ServiceUtils.searchDeviceStatus(proAndSnBean, token, new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        JsonObject body = response.body();
                        int code = body.get("code").getAsInt();

                        if (code == 200) {
                            JsonObject obj = response.body().getAsJsonObject("data");
                            Gson gson = new Gson();
                            mStatusBean = gson.fromJson(obj, DeviceStatusBean.class);
                            SnAndSwitchBean snAndSwitchBean = new SnAndSwitchBean();
                            snAndSwitchBean.setSn(sn);

                            // The switch value is the only part of the status kept in the list
                            // given to the adapter.
                            snAndSwitchBean.setSwitchX(mStatusBean.getSwitchX());
                            isworking.add(snAndSwitchBean);
                            mAdapter.setdatas(deviceBean, isworking);
                            // Checked after the adapter update, so the data still reaches the
                            // adapter when the view is gone.
                            if (viewDelegate == null || viewDelegate.mNoDeviceRl == null) {
                                return;
                            }
                            if (deviceBean.getDev().size() == 0) {
                                viewDelegate.mNoDeviceRl.setVisibility(View.VISIBLE);
                            } else {
                                viewDelegate.mNoDeviceRl.setVisibility(View.GONE);
                            }
                            viewDelegate.mRefresh.setRefreshing(false);
                        } else if (code == 401) {
                            MyApplication.getInstance().toRefreshToken();
                            Toast.makeText(MyApplication.getInstance(), R.string.please_request_again, Toast.LENGTH_SHORT).show();
                            toSearchAllDevice();
                        } else if (code == 500) {
                            JsonObject obj = response.body().getAsJsonObject("data");
                            Gson gson = new Gson();
                            mStatusBean = gson.fromJson(obj, DeviceStatusBean.class);

                            mAdapter.setdatas(deviceBean, isworking);
                            if (viewDelegate == null || viewDelegate.mNoDeviceRl == null) {
                                return;
                            }
                            if (deviceBean.getDev().size() == 0) {
                                viewDelegate.mNoDeviceRl.setVisibility(View.VISIBLE);
                            } else {
                                viewDelegate.mNoDeviceRl.setVisibility(View.GONE);
                            }
                            viewDelegate.mRefresh.setRefreshing(false);
                        } else {
                            // Other codes, HTTP errors and failures only stop the spinner; the
                            // list shown keeps whatever entries had arrived so far.
                            if (mActivity != null) {
                                viewDelegate.mRefresh.setRefreshing(false);
                            }
                        }
                    } else {
                        if (mActivity != null) {
                            viewDelegate.mRefresh.setRefreshing(false);
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (mActivity != null) {
                        viewDelegate.mRefresh.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Receives row events from DeviceInfoAdapter; every branch that reads position looks it up in
     * mDeviceBean.
     */
    ItemTouchListener mItemTouchListener = new ItemTouchListener() {
        @Override

        public void onItemClick(int type, String sn, int position) {
            // type 0 marks an offline device and only shows a toast. type 1 opens its details.
            // position indexes mDeviceBean's device list, so it must match the adapter's order.
            if (type == 0) {
                new ToastUtil().Short(mActivity, R.string.device_line_off).show();
            } else if (type == 1) {
                // The chosen device's name is also stored globally in Config for screens opened
                // from here.
                Config.DEVICE_NAME = mDeviceBean.getDev().get(position).getName();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The device object is passed as a Parcelable along with its serial number and
                // name as separate extras.
                bundle.putParcelable("deviceInfo", mDeviceBean.getDev().get(position));
                intent.putExtras(bundle);
                intent.putExtra("sn", sn);
                intent.putExtra("name", mDeviceBean.getDev().get(position).getName());
                intent.setClass(MyApplication.getInstance(), DeviceInfoActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onRightMenuClick(int position, int type, String deviceSn) {
            DeviceBean.DevBean devBean = mDeviceBean.getDev().get(position);
            if (type == 1) {
                Intent intent1 = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("deviceInfo", devBean);
                intent1.putExtras(bundle);
                intent1.setClass(MyApplication.getInstance(), DeviceSettingActivity.class);
                startActivity(intent1);
            } else if (type == 0) {
                mRenameDialog = new RenameDialog(getActivity(), devBean.getName(), getString(R.string.add_name));
                mRenameDialog.show();
                reNameDialog(deviceSn);
            }
        }

        @Override
        public void onRightMenu2Click(String deviceSn) {
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
            if (mActivity == null) {
                return;
            }
            mDeleteDialog = new DeleteDialog(mActivity);
            mDeleteDialog.show();
            deleteDialog(deviceSn);
        }
    };

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.main_pic_change_iv);
        viewDelegate.setOnClickListener(this, R.id.add_device_iv);
        viewDelegate.setOnClickListener(this, R.id.linshi);
        viewDelegate.mRefresh.setOnRefreshListener(this);

        if (Build.VERSION.SDK_INT >= 33) {
            if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), POST_NOTIFICATIONS)) {
                // From API 33 notifications need a runtime grant.
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, POST_NOTIFICATIONS_TIP, POST_NOTIFICATIONS)
                        .setRationale(getString(R.string.need_push_permissions))
                        .setNegativeButtonText(R.string.cancel)
                        .setPositiveButtonText(R.string.setting)
                        .setTheme(R.style.DialogStyle)
                        .build());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_pic_change_iv:
                onPicpopup();
                break;

            case R.id.add_device_iv:
                if (!CommonUtils.isWifi()) {
                    new ToastUtil().Short(getActivity(), R.string.phoneConnetToWiFi).show();
                } else {
                    if (!CommonUtils.checkGPSIsOpen()) {
                        CommonUtils.openGPSSettings(getActivity());
                    } else {
                        if (checkLocationPermission()) {
                            startActivity(new Intent(MyApplication.getInstance(), AddDevices1Activity.class));
                        } else {
                            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, ACCESS_COARSE_LOCATION_TIP, ACCESS_COARSE_LOCATION)
                                    .setRationale(R.string.allow_location_info)
                                    .setNegativeButtonText(R.string.cancel)
                                    .setPositiveButtonText(R.string.setting)
                                    .setTheme(R.style.DialogStyle)
                                    .build());
                        }
                    }
                }
                break;
        }
    }

    private boolean checkLocationPermission() {
        // True only when both location permissions in ACCESS_COARSE_LOCATION are held.
        return EasyPermissions.hasPermissions(MyApplication.getInstance(), ACCESS_COARSE_LOCATION);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == ACCESS_COARSE_LOCATION_TIP) {
            startActivity(new Intent(MyApplication.getInstance(), AddDevices1Activity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == ACCESS_COARSE_LOCATION_TIP && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(getString(R.string.allow_location_info))
                    .setNegativeButton(getString(R.string.cancel))
                    .setPositiveButton(getString(R.string.setting))
                    .setTitle(getString(R.string.hint))
                    .build()
                    .show();
        }
    }

    /**
     * One listener for all views in the picture popup. Both the album and camera paths crop to a
     * 1:1 aspect with 100 × 100 output using the library's own cropper, and share the compression
     * settings.
     */
    private View.OnClickListener pop = new View.OnClickListener() {
        private CompressConfig compressConfig = new CompressConfig.Builder().setFocusAlpha(false).create();
        private CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(100).setOutputY(100).setWithOwnCrop(true).create();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_photo: {
                    UTakePhoto.with(MainFragment.this).openAlbum()
                            .setCrop(cropOptions)
                            .setCompressConfig(compressConfig)
                            .build(new ITakePhotoResult() {
                                @Override
                                public void takeSuccess(List<Uri> uriList) {
                                    // Logs the list, or a fixed text when it is null.
                                    Log.e("MyFragment--openAlbum", "takeSuccess:" + (uriList == null ? "空的" : uriList));
                                    // Only the first returned image is used; an empty result
                                    // leaves the popup open.
                                    if (null != uriList && uriList.size() > 0) {
                                        if (mPopupWindow != null) {
                                            mPopupWindow.dismiss();
                                        }

                                        toAddTopPic(uriList.get(0).getPath());
                                    }
                                }
                                @Override
                                public void takeFailure(TakeException exception) {
                                    // A permission problem is detected only by the text
                                    // "android.permission" in the exception message; other
                                    // failures are silent.
                                    if (!TextUtils.isEmpty(exception.getMessage()) && exception.getMessage().contains("android.permission")) {
                                        Toast.makeText(MyApplication.getInstance(), getString(R.string.permission_need), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                @Override
                                public void takeCancel() {
                                    Log.e("MyFragment--openAlbum", "   takeCancel");
                                }
                            });
                }
                break;

                case R.id.tv_photograph:
                    UTakePhoto.with(MainFragment.this).openCamera().setCrop(cropOptions)
                            .setCompressConfig(compressConfig)
                            .build(new ITakePhotoResult() {
                                @Override
                                public void takeSuccess(List<Uri> uriList) {
                                    if (null != uriList && uriList.size() > 0) {
                                        if (mPopupWindow != null) {
                                            mPopupWindow.dismiss();
                                        }

                                        toAddTopPic(uriList.get(0).getPath());
                                    }
                                    Log.e("MyFragment--openCamera", "   takeSuccess:" + (uriList == null ? "空的" : uriList));
                                }
                                @Override
                                public void takeFailure(TakeException exception) {
                                    if (!TextUtils.isEmpty(exception.getMessage()) && exception.getMessage().contains("android.permission")) {
                                        Toast.makeText(MyApplication.getInstance(), getString(R.string.permission_need), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                @Override
                                public void takeCancel() {
                                    Log.e("MyFragment--openCamera", "  takeCancel");
                                }
                            });
                    // falls through: the popup is also closed after opening the camera

                case R.id.tv_cancle:
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    break;
                // dialog_ll is the popup's outer layout, so tapping outside the buttons closes the
                // popup.
                case R.id.dialog_ll:
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Set by onPicpopup and closed by the pop listener; null until the first popup is opened.
     */
    private PopupWindow mPopupWindow;
    private LoadingDialog mLoadingDialog;
    private DeleteDialog mDeleteDialog;
    private RenameDialog mRenameDialog;
    /**
     * The three calls below hold only the most recent request of each kind, which onDestroy
     * cancels.
     */
    private Call<JsonObject> mDeleteDeviceCall;
    private Call<JsonObject> mSearchAllDeviceCall;
    private Call<JsonObject> mReNamecall;
    private Timer mTimer;
    private MyTimerTask mTimerTask;


    /**
     * Opens a full-screen popup over the activity's decor view. The size first taken from the
     * display is replaced by MATCH_PARENT, and the popup is focusable with a background set so it
     * can take key events such as back.
     */
    private void onPicpopup() {
        View contentView = getLayoutInflater().inflate(R.layout.customize_popupwindow, null);
        mPopupWindow = new PopupWindow(contentView, getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight());
        mPopupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupwindowSelectPhoto(contentView);
    }

    private void popupwindowSelectPhoto(View contentView) {
        TextView tv_photo = contentView.findViewById(R.id.tv_photo);
        TextView tv_photograph = contentView.findViewById(R.id.tv_photograph);
        TextView tv_cancle = contentView.findViewById(R.id.tv_cancle);
        LinearLayout dialog_ll = contentView.findViewById(R.id.dialog_ll);

        tv_photo.setOnClickListener(pop);
        tv_photograph.setOnClickListener(pop);
        tv_cancle.setOnClickListener(pop);
        dialog_ll.setOnClickListener(pop);
    }

    /**
     * Saves the picture path together with Config.MAIN_USER_NAME, which onViewCreated must match
     * before reloading it. The path is also kept in Config.MIAN_FRAGMENT_URL, and the header view
     * is updated at once.
     */
    public void toAddTopPic(String path) {
        NameAndPicBean nameAndPicBean = new NameAndPicBean();
        nameAndPicBean.setDeviceName(Config.MAIN_USER_NAME);
        nameAndPicBean.setMainPic(path);

        Config.MIAN_FRAGMENT_URL = path;

        Preferences.putObject(MyApplication.getInstance(), "deviceAndPicMain", nameAndPicBean);
        Glide.with(getActivity()).load(path).into(viewDelegate.mBigPicBgIv);
    }

    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 127;


    /**
     * The back key with no repeats closes the loading dialog and returns false, so the dialog
     * still handles back itself; every other key event returns true and is consumed.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                return false;
            } else {
                return true;
            }
        }
    };


    /**
     * Cancels the last stored delete, search and rename calls and the poll timer. The per-device
     * status calls made in toSearchDeviceStatus are not kept in fields, so they are not cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling prevents late callbacks from these stored calls from touching a destroyed
        // fragment.
        if (mDeleteDeviceCall != null) {
            mDeleteDeviceCall.cancel();
        }

        if (mSearchAllDeviceCall != null) {
            mSearchAllDeviceCall.cancel();
        }

        if (mReNamecall != null) {
            mReNamecall.cancel();
        }

        // Cancelling the Timer stops its thread and any task still scheduled on it.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Both location permissions are requested together; hasPermissions needs every entry granted.
     */
    private String[] ACCESS_COARSE_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Only requested on API 33 and above, where this permission exists at runtime.
     */
    private String[] POST_NOTIFICATIONS = {
            Manifest.permission.POST_NOTIFICATIONS,
    };

}
