/*
 * Shows one pet's profile and lets the user edit, delete or re-photograph it. onCreate takes the
 * pet from the launching intent and also stores it in the static Config.sPetBean, and every
 * onResume redraws avatar, name, gender, age and weight from that shared bean, so values placed
 * there by the picker screens appear when this screen returns. Saving sends the shared bean's
 * fields through ServiceUtils.addPet in mode 1, and deleting goes through the same call in mode 2
 * after a confirm dialog. A full-screen popup starts album or camera capture, and the chosen
 * image's path is stored as the url and uploaded with changePetPic. The three network calls are
 * kept in fields so onDestroy can cancel them.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.PetsInfoBean;
import com.belrifen.petdrinking.bean.SetPetsToNetBean;
import com.belrifen.petdrinking.deletages.PetsInfoDelegate;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.DeleteDialog;
import com.belrifen.petdrinking.utils.DensityUtils;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.ToastUtil;
import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.crop.CropOptions;
import com.sl.utakephoto.exception.TakeException;
import com.sl.utakephoto.manager.ITakePhotoResult;
import com.sl.utakephoto.manager.UTakePhoto;

import java.text.DecimalFormat;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter half of the themvp pattern: the PetsInfoDelegate named by getDelegateClass owns the
 * views, reached through viewDelegate, while this class handles the lifecycle, clicks and network
 * requests.
 */
public class PetsInfoActivity extends ActivityPresenter<PetsInfoDelegate> implements View.OnClickListener{

    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0x007f;
    /**
     * Pet read from the "petBean" parcelable extra. Right after onCreate it is the same object as
     * Config.sPetBean, and onResume still consults both when choosing the avatar.
     */
    private PetsInfoBean.PetBean mPetBean;
    /**
     * Recomputed on each onResume from the pet type and passed to the name and gender pickers.
     */
    private boolean isCat = false;
    /**
     * Rounded-corner transform with a 40 dp radius and zero margin, built once and shared by the
     * avatar loads in onResume.
     */
    private RoundedCornersTransformation mTransformation;
    private DeleteDialog mDeleteDialog;
    /**
     * Whole years of age, recomputed on every onResume from the birthday.
     */
    private int year;
    /**
     * Held so onDestroy can cancel the update request if it is still running.
     */
    private Call<JsonObject> mChangePetInfoCall;
    private Call<JsonObject> mChangePetPicCall;
    private Call<JsonObject> mDeletePetCall;
    private PopupWindow mPopupWindow;
    /**
     * When true, onResume skips loading the pet's url, so a freshly picked image is not replaced
     * by the old one; toAddPic clears it.
     */
    private boolean isFromPhoto;

    @Override
    protected Class<PetsInfoDelegate> getDelegateClass() {
        return PetsInfoDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the intent must carry extras. getExtras() returns null when it has none,
        // and this line then throws.
        mPetBean = getIntent().getExtras().getParcelable("petBean");
        // dp2px turns the 40 dp radius into pixels for the current screen density.
        mTransformation = new RoundedCornersTransformation(DensityUtils.dp2px(getApplicationContext(), 40), 0);
        // From here on, onResume and the save, delete and upload requests read the pet from this
        // static field, not from mPetBean.
        Config.sPetBean = mPetBean;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Avatar choice order: a non-empty url is loaded unless isFromPhoto is set. Otherwise the
        // shared bean's default portrait path is used if non-empty, then mPetBean's, then a
        // bundled icon picked by type. Both url and default path must be non-null, because equals
        // is called on them.
        if(mPetBean.getUrl().equals("")) {
            //如果照片地址为空，则加载默认头像
            if (mPetBean.getDefaultPortraitPath().equals("")) {
                if(!Config.sPetBean.getDefaultPortraitPath().equals("")){
                    Glide.with(getApplicationContext()).load(Config.sPetBean.getDefaultPortraitPath())
                            .apply(RequestOptions.bitmapTransform(mTransformation)).into(viewDelegate.mPicIv);
                }else{
                    // Types 100/101, 102/103, 200/201 and 202/204 each map to one bundled icon.
                    // Any other type leaves the image view as it was.
                    if(Config.sPetBean.getType() == 100 || Config.sPetBean.getType() == 101){
                        viewDelegate.mPicIv.setImageResource(R.mipmap.btn_cat_gong2x_small);
                    }else if(Config.sPetBean.getType() == 102 || Config.sPetBean.getType() == 103){
                        viewDelegate.mPicIv.setImageResource(R.mipmap.btn_cat_mu2x_small);
                    }else if(Config.sPetBean.getType() == 200 || Config.sPetBean.getType() == 201){
                        viewDelegate.mPicIv.setImageResource(R.mipmap.btn_dog_gong2x_small);
                    }else if(Config.sPetBean.getType() == 202 || Config.sPetBean.getType() == 204){
                        viewDelegate.mPicIv.setImageResource(R.mipmap.btn_dog_mu2x_small);
                    }
                }
            } else {
                if(!Config.sPetBean.getDefaultPortraitPath().equals("")){
                    Glide.with(getApplicationContext()).load(Config.sPetBean.getDefaultPortraitPath())
                            .apply(RequestOptions.bitmapTransform(mTransformation)).into(viewDelegate.mPicIv);
                }else {
                    Glide.with(getApplicationContext()).load(mPetBean.getDefaultPortraitPath())
                            .apply(RequestOptions.bitmapTransform(mTransformation)).into(viewDelegate.mPicIv);
                }
            }
        }else{
            if(!isFromPhoto) {
                Glide.with(getApplicationContext()).load(mPetBean.getUrl())
                        .apply(RequestOptions.bitmapTransform(mTransformation)).into(viewDelegate.mPicIv);
            }
        }
        // Types up to 103 count as cats: 102 gives true, 200 gives false.
        isCat = mPetBean.getType() <= 103;

        viewDelegate.mNickNameTv.setText(Config.sPetBean.getName());
        // Sets the gender label for the eight types handled by the avatar icons. Any other type
        // leaves the previous text.
        switch (Config.sPetBean.getType()){
            case 100:
            case 200:
                viewDelegate.mGenderTv.setText(R.string.gentleman);
                break;
            case 101:
            case 201:
                viewDelegate.mGenderTv.setText(R.string.gentleman_jueyu);
                break;
            case 102:
            case 202:
                viewDelegate.mGenderTv.setText(R.string.princess);
                break;
            case 103:
            case 204:
                viewDelegate.mGenderTv.setText(R.string.princess_jueyu);
                break;
        }

        // Birthday is in epoch seconds, matching currentTimeMillis/1000, and uses 365-day years
        // and 30-day months. Example: 400 days is 34,560,000 s, so year = 1 and month =
        // (34,560,000 − 31,536,000) / 2,592,000 = 1.
        int time = (int) (System.currentTimeMillis()/1000 - Config.sPetBean.getBirthday());
        year = time/(365*24*3600);
        int month = (time%(365*24*3600))/(30*24*3600);
        // A non-empty stored year string is shown as is. Otherwise ages of 1 to 9 years get the
        // years suffix, and age 0 shows months or the under-30-days message. Age 10 and over shows
        // the bare number, and a large negative age from a future birthday also shows bare.
        // Example: 45 days gives year 0 and month 1, so the text is "1" plus the month suffix.
        if(TextUtils.isEmpty(Config.sPetBean.getYear())) {
            if (year <= 0 || year >= 10) {
                if (year == 0 && month >= 1) {
                    String appendString = (String) getText(R.string._month);
                    viewDelegate.mYearTv.setText(month + appendString);
                } else if (year == 0 && month < 1) {
                    viewDelegate.mYearTv.setText(getText(R.string._err_less_than_30_days));
                } else {
                    viewDelegate.mYearTv.setText( year + "");
                }
            } else {
                String appendString = (String) getText(R.string.years);
                viewDelegate.mYearTv.setText(year + "" + appendString);
            }
        }else{
            viewDelegate.mYearTv.setText(Config.sPetBean.getYear());
        }

        //重量除以1000后按单位显示
        float weight = Config.sPetBean.getWeight();
        // Unit 0 shows kilograms and unit 1 shows pounds at 2.2 per kilogram, both to two
        // decimals. Example: 4500 becomes "4.50" kg or 4.5 × 2.2 = "9.90" lb. Any other unit value
        // leaves the text unchanged.
        if(Config.weight_unit == 0) {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            viewDelegate.mWeightTv.setText(decimalFormat.format(weight / 1000) + getString(R.string.kg));
        } else if(Config.weight_unit == 1){
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            viewDelegate.mWeightTv.setText(decimalFormat.format((float) ((weight / 1000) * 2.2)) + getString(R.string.lb));
        }
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Registers this activity for all eight clickable views, and onClick dispatches on their
        // ids.
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.delete_tv);
        viewDelegate.setOnClickListener(this, R.id.nickname_rl);
        viewDelegate.setOnClickListener(this, R.id.gender_rl);
        viewDelegate.setOnClickListener(this, R.id.year_rl);
        viewDelegate.setOnClickListener(this, R.id.weight_rl);
        viewDelegate.setOnClickListener(this, R.id.pic_rl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                toChangePetInfo();
                break;
            case R.id.delete_tv:
                // A new dialog is built on every tap. Its buttons are wired by deleteDialog right
                // after it is shown.
                mDeleteDialog = new DeleteDialog(this, getString(R.string.delete_pets_dialog));
                mDeleteDialog.show();
                deleteDialog();
                break;
            case R.id.nickname_rl:
                // Every picker is started with key "petInfo". The name picker also gets the
                // current name, trimmed from the view.
                Intent intent2pet2 = new Intent(getApplicationContext(), PetChoose2Activity.class);
                intent2pet2.putExtra("key", "petInfo");
                intent2pet2.putExtra("isCat", isCat);
                intent2pet2.putExtra("name", viewDelegate.mNickNameTv.getText().toString().trim());
                startActivity(intent2pet2);
                break;
            case R.id.gender_rl:
                Intent intent2pet3 = new Intent(getApplicationContext(), PetChoose3Activity.class);
                intent2pet3.putExtra("isCat", isCat);
                intent2pet3.putExtra("key", "petInfo");
                startActivity(intent2pet3);
                break;
            case R.id.year_rl:
                Intent intent2pet4 = new Intent(getApplicationContext(), PetChoose4Activity.class);
                // Passes the age exactly as displayed, which may be a month count or the
                // under-30-days message instead of a year figure.
                intent2pet4.putExtra("age", viewDelegate.mYearTv.getText().toString().trim());
                intent2pet4.putExtra("key", "petInfo");
                startActivity(intent2pet4);
                break;
            case R.id.weight_rl:
                Intent intent2pet5 = new Intent(getApplicationContext(), PetChoose5Activity.class);
                intent2pet5.putExtra("key", "petInfo");
                startActivity(intent2pet5);
                break;
            case R.id.pic_rl:
                onPicpopup();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    /**
     * 修改宠物信息请求
     */
    private void toChangePetInfo(){
        // Reads the token from preferences, defaulting to an empty string. The request is sent
        // even when no token is stored.
        final String accessToken = (String) Preferences.getParam(getApplicationContext(), "accessToken", "");

        SetPetsToNetBean setPetsToNetBean = new SetPetsToNetBean();
        // Protocol 3 with mode 1 updates a pet; delete uses the same endpoint with mode 2.
        setPetsToNetBean.setProtocol(3);
        setPetsToNetBean.setMode(1);

        // Copies every field except url from the shared bean, because the avatar file goes up
        // separately through toChangePic.
        SetPetsToNetBean.PetBean petBean = new SetPetsToNetBean.PetBean();
            petBean.setId(Config.sPetBean.getId());
            petBean.setName(Config.sPetBean.getName());
            petBean.setType(Config.sPetBean.getType());
            petBean.setBirthday(Config.sPetBean.getBirthday());
        petBean.setWeight(Config.sPetBean.getWeight());
            petBean.setDefaultPortraitPath(Config.sPetBean.getDefaultPortraitPath());
        petBean.setPetBreed(Config.sPetBean.getPetBreed());

        setPetsToNetBean.setPet(petBean);

        mChangePetInfoCall = ServiceUtils.addPet(setPetsToNetBean, accessToken, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    // Expects a JSON body carrying an integer "code", and decides the outcome from
                    // that code rather than from the HTTP status alone.
                    int code = response.body().get("code").getAsInt();
                    // 200 shows success and closes the screen. 401 starts a token refresh and asks
                    // the user to retry without resending. 402 reports that the nickname exists.
                    // Other codes, HTTP errors and failures show the generic change error.
                    if(code == 200){
                        new ToastUtil().Short(PetsInfoActivity.this, R.string.change_success).show();
                        finish();
                    } else if(code == 401){
                        MyApplication.getInstance().toRefreshToken();
                        Toast.makeText(getApplicationContext(), R.string.please_request_again, Toast.LENGTH_SHORT).show();
                    } else if(code == 402){
                        new ToastUtil().Short(PetsInfoActivity.this, R.string._err_nickname_exists).show();
                    } else {
                        new ToastUtil().Short(PetsInfoActivity.this, R.string.change_psd_error).show();
                    }
                } else {
                    new ToastUtil().Short(PetsInfoActivity.this, R.string.change_psd_error).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(PetsInfoActivity.this, R.string.change_psd_error).show();
            }
        });
    }

    /**
     * 修改宠物头像
     */
    private void toChangePic(){
        String accessToken = (String) Preferences.getParam(getApplicationContext(), "accessToken", "");
        // Sends the pet id with the url that toAddPic just set to the local image path. A 200
        // reply shows nothing, and every other outcome shows the upload error, with 401 also
        // starting a token refresh.
        mChangePetPicCall = ServiceUtils.changePetPic(accessToken, Config.sPetBean.getId(), Config.sPetBean.getUrl(), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code != 200) {
                        if (code == 401) {
                            MyApplication.getInstance().toRefreshToken();
                            new ToastUtil().Short(PetsInfoActivity.this, R.string._err_upload).show();
                        } else {
                            new ToastUtil().Short(PetsInfoActivity.this, R.string._err_upload).show();
                        }
                    }
                } else {
                    new ToastUtil().Short(PetsInfoActivity.this, R.string._err_upload).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(PetsInfoActivity.this, R.string._err_upload).show();
            }
        });
    }

    /**
     * 删除确认框的按钮监听
     */
    private void deleteDialog(){
        // Cancel only closes the dialog. Confirm starts the delete request and closes the dialog
        // at once, without waiting for the reply.
        mDeleteDialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
            @Override
            public void onCancelClick() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                delete();
                mDeleteDialog.dismiss();
            }
        });
    }

    /**
     * 删除宠物
     */
    private void delete(){
        // Deletion needs only the pet id inside a mode-2 request.
        SetPetsToNetBean setPetsToNetBean = new SetPetsToNetBean();
        SetPetsToNetBean.PetBean petBean = new SetPetsToNetBean.PetBean();
        setPetsToNetBean.setProtocol(3);
        setPetsToNetBean.setMode(2);
        petBean.setId(Config.sPetBean.getId());
        setPetsToNetBean.setPet(petBean);
        final String accessToken = (String) Preferences.getParam(getApplicationContext(), "accessToken", "");

        mDeletePetCall = ServiceUtils.addPet(setPetsToNetBean, accessToken, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    int code = response.body().get("code").getAsInt();
                    // A successful delete closes the screen without a toast. 401 refreshes the
                    // token and asks for a retry, and other outcomes show the delete-failed
                    // message.
                    if(code == 200) {
                        finish();
                    } else if(code == 401){
                        MyApplication.getInstance().toRefreshToken();
                        Toast.makeText(getApplicationContext(), R.string.please_request_again, Toast.LENGTH_SHORT).show();
                    } else {
                        new ToastUtil().Short(PetsInfoActivity.this, R.string.delete_fail).show();
                    }
                } else {
                    new ToastUtil().Short(PetsInfoActivity.this, R.string.delete_fail).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(PetsInfoActivity.this, R.string.delete_fail).show();
            }
        });
    }

    private void onPicpopup(){
        // Inflates the photo-source chooser. The display-sized dimensions passed to the
        // constructor are then overridden to MATCH_PARENT, so the popup covers the screen.
        View popupView = getLayoutInflater().inflate(R.layout.customize_popupwindow, null);
        mPopupWindow = new PopupWindow(
                popupView, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        mPopupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Gives the popup an empty, transparent background drawable; together with
        // setFocusable(true) it lets the popup take focus and key events.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);         // 设置PopupWindow可获得焦点
        // Shows the popup centred over the window's decor view, then wires its buttons.
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupwindowSelectPhoto(popupView);
    }
    /**
     * Album, camera, cancel and the dialog_ll layout all share the pop listener, which tells them
     * apart by view id.
     */
    private  void popupwindowSelectPhoto(View view) {
        TextView tv_photo = view.findViewById(R.id.tv_photo);
        TextView tv_photograph = view.findViewById(R.id.tv_photograph);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        LinearLayout dialog_ll = view.findViewById(R.id.dialog_ll);
        tv_photo.setOnClickListener(pop);
        tv_photograph.setOnClickListener(pop);
        tv_cancle.setOnClickListener(pop);
        dialog_ll.setOnClickListener(pop);

    }
    /**
     * Album and camera use the same settings: a square 1:1 crop with a 100 by 100 output through
     * the library's own cropper, plus compression built with focus alpha turned off.
     */
    private View.OnClickListener pop = new View.OnClickListener() {

        CompressConfig compressConfig =
                new CompressConfig.Builder()
                        .setFocusAlpha(false)
                        .create();
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(1).setAspectY(1)
                .setOutputX(100).setOutputY(100)
                .setWithOwnCrop(true)
                .create();


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_photo:
                    //openAlbum
                    UTakePhoto.with(PetsInfoActivity.this)
                            .openAlbum()
                            .setCrop(cropOptions)
                            .setCompressConfig(compressConfig)
                            .build(new ITakePhotoResult() {
                                @Override
                                public void takeSuccess(List<Uri> list) {
                                    // Only the first returned Uri is used. A null or empty list
                                    // leaves the popup open and changes nothing.
                                    Log.e("MyFragment--openAlbum", "takeSuccess:" + (null == list?"空的":list ));
                                    if (null != list && list.size() > 0) {
                                        if (mPopupWindow != null) {
                                            mPopupWindow.dismiss();
                                        }
                                        toAddPic(list.get(0).getPath());

                                    }
                                }
                                @Override
                                public void takeFailure(TakeException ex) {
                                    // Only failures whose message mentions an Android permission
                                    // are reported, with a toast; other failures and a cancel only
                                    // log or do nothing.
                                    if (!TextUtils.isEmpty(ex.getMessage()) && ex.getMessage().contains("android.permission")) {
                                        Toast.makeText(MyApplication.getInstance(), PetsInfoActivity.this.getString(R.string.permission_need), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void takeCancel() {
                                    Log.e("MyFragment--openAlbum", "   takeCancel");
                                }
                            });

                    break;
                case R.id.tv_photograph:
                    //openCamera
                    UTakePhoto.with(PetsInfoActivity.this)
                            .openCamera()
                            .setCrop(cropOptions)
                            .setCompressConfig(compressConfig)
                            .build(new ITakePhotoResult() {
                                @Override
                                public void takeSuccess(List<Uri> list) {
                                    // Same handling as the album branch: the popup closes and the
                                    // first image's path goes to toAddPic.
                                    if (null != list && list.size() > 0) {
                                        if (mPopupWindow != null) {
                                            mPopupWindow.dismiss();
                                        }
                                        toAddPic(list.get(0).getPath());
                                    }
                                    Log.e("MyFragment--openCamera", "   takeSuccess:" + (null == list?"空的":list));
                                }
                                @Override
                                public void takeFailure(TakeException ex) {
                                    if (!TextUtils.isEmpty(ex.getMessage()) && ex.getMessage().contains("android.permission")) {
                                        Toast.makeText(MyApplication.getInstance(), PetsInfoActivity.this.getString(R.string.permission_need), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void takeCancel() {
                                    Log.e("MyFragment--openCamera", "  takeCancel");
                                }
                            });
                    break;
                // The cancel button and dialog_ll both just close the popup.
                case R.id.tv_cancle:
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    break;
                case R.id.dialog_ll:
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * 上传头像
     * @param path,头像路径
     */
    public void toAddPic(String path) {
        // Stores the local path as the pet's url and shows the image at once. The upload runs only
        // for a non-null, non-empty path, so a Uri whose getPath() is null changes the url without
        // uploading.
        Config.sPetBean.setUrl(path);
        Glide.with(this).load(path).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(
                DensityUtils.dp2px(getApplicationContext(), 40), 0))).into(viewDelegate.mPicIv);
        if(Config.sPetBean.getUrl() != null) {
            if(!Config.sPetBean.getUrl().equals("")){
                toChangePic();
            }
        }
        // Lets the next onResume load the pet's url again.
        isFromPhoto = false;
    }

    @Override
    protected void onDestroy() {
        // Cancels any request that is still pending, and dismisses the popup so it does not
        // outlive the activity window.
        super.onDestroy();
        if(mChangePetInfoCall != null){
            mChangePetInfoCall.cancel();
        }
        if(mChangePetPicCall != null){
            mChangePetPicCall.cancel();
        }
        if(mDeletePetCall != null){
            mDeletePetCall.cancel();
        }
        if(mPopupWindow != null){
            mPopupWindow.dismiss();
        }
    }
}
