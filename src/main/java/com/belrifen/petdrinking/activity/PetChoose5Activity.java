/*
 * Collects a pet's weight, either as the last step of adding a new pet or to edit the weight of an
 * existing pet. onCreate picks the mode from the launching intent. onResume reads the unit setting
 * from Config and fills in the unit label, the pet icon and, when editing, the current weight. The
 * title buttons and the back key turn the typed number into an integer in thousandths of a
 * kilogram. When adding, that value goes with the other collected fields to ServiceUtils.addPet,
 * and a success response restarts MainActivity in a fresh task; when editing, it is written into
 * the shared Config.sPetBean before the screen closes.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.MyPetChoosesInfoBean;
import com.belrifen.petdrinking.bean.SetPetsToNetBean;
import com.belrifen.petdrinking.deletages.PetsChooseFrag5Delegate;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.LoadingDialog;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PetChoose5Activity extends ActivityPresenter<PetsChooseFrag5Delegate> implements View.OnClickListener {

    /**
     * True means add mode. It stays true when the intent carries no "key" extra, and it only
     * becomes false when a non-empty key other than "pet4" is passed.
     */
    private boolean isAddPetFlag = true;
    private MyPetChoosesInfoBean mPetsInfoBean;
    /**
     * Last converted weight, in the same thousandths-of-a-kilogram scale as Config.sPetBean. It is
     * cast to int when stored, so fractions are dropped.
     */
    private double mWeightGrams;
    /**
     * Unit code copied from Config.weight_unit on each resume: 0 shows kilograms, 1 shows pounds,
     * and any other value leaves the label and the conversions untouched.
     */
    private int mUnit;
    private LoadingDialog mLoadingDialog;
    private SetPetsToNetBean mNetBean;
    /**
     * Pending add request, kept so onDestroy can cancel it once the screen is gone.
     */
    private Call<JsonObject> mCall;


    @Override
    protected Class<PetsChooseFrag5Delegate> getDelegateClass() {
        return PetsChooseFrag5Delegate.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra decides the mode. For example, "pet4" keeps add mode, while "edit" switches to
        // editing Config.sPetBean.
        String key = getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(key)) {
            isAddPetFlag = key.equals("pet4");
        }
        if (isAddPetFlag) {
            // Add mode needs the bean built by the earlier steps; onResume reads its gender and
            // onClick copies its fields, so it must be present in the extras.
            mPetsInfoBean = getIntent().getExtras().getParcelable("petsInfoBean");
            viewDelegate.mTitleRightTv.setVisibility(View.VISIBLE);
        } else {
            // Editing an existing pet hides the confirm button, so the weight is saved only
            // through the back icon or the back key.
            viewDelegate.mFiveDianLl.setVisibility(View.GONE);
            viewDelegate.mTitleRightTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unit is read again on every resume, so a setting changed elsewhere takes effect here
        // before the next conversion.
        mUnit = Config.weight_unit;
        // Created lazily and reused, so repeated resumes do not create extra dialogs.
        if (mLoadingDialog == null) mLoadingDialog = new LoadingDialog(this);
        if (mUnit == 0) {
            viewDelegate.mUnitTv.setText(R.string.kg);
        } else if (mUnit == 1) {
            viewDelegate.mUnitTv.setText(R.string.lb);
        }
        int type = 0;
        if (isAddPetFlag) {
            type = mPetsInfoBean.getGender();
        } else {
            type = Config.sPetBean.getType();
            double weight = Config.sPetBean.getWeight();
            // The stored weight is in thousandths of a kilogram. For example, 4250 shows as "4.25"
            // kg. In pounds it is multiplied by 2.2 per kilogram, so 1590 shows as "3.50".
            viewDelegate.mWeightEdit.setText(mUnit == 0 ? String.format("%.2f", weight / 1000.0) : String.format("%.2f", weight / 1000.0 * 2.2));
        }
        // pet type codes: 100/101 male cat, 102/103 female cat, 200/201 male dog, 202/204 female dog
        switch (type) {
            case 100:
            case 101:
                viewDelegate.mFrag5Iv.setImageResource(R.mipmap.btn_cat_gong2x_small);
                break;
            case 102:
            case 103:
                viewDelegate.mFrag5Iv.setImageResource(R.mipmap.btn_cat_mu2x_small);
                break;
            case 200:
            case 201:
                viewDelegate.mFrag5Iv.setImageResource(R.mipmap.btn_dog_gong2x_small);
                break;
            case 202:
            case 204:
                viewDelegate.mFrag5Iv.setImageResource(R.mipmap.btn_dog_mu2x_small);
                break;
        }

    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.mWeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves the cursor to the end after each change, including the programmatic
                // setText in onResume.
                viewDelegate.mWeightEdit.setSelection(viewDelegate.mWeightEdit.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                // Edit mode validates and saves before closing. Add mode, or a null shared bean,
                // just closes without saving.
                if (Config.sPetBean != null && !isAddPetFlag) {
                    saveWeight();
                } else {
                    finish();
                }
                break;
            case R.id.title_right_tv:
                String weightstr = viewDelegate.mWeightEdit.getText().toString();
                // An empty field counts as 0.0, which the next check rejects, so a blank entry
                // only shows the toast.
                double weight = weightstr.equals("") ? 0.0 : Double.parseDouble(weightstr);
                if (weight <= 0) {
                    new ToastUtil().Short(this, R.string._err_pet_no_weight).show();
                    return;
                }
                if (isAddPetFlag) {
                    // The dialog stays up until the callback in addPets dismisses it.
                    if (!mLoadingDialog.isShowing()) mLoadingDialog.show();
                    if (mUnit == 0) {
                        // This is the inverse of the display conversion in onResume. For example,
                        // 4.25 kg becomes 4250, and 3.5 lb becomes 3.5 / 2.2 * 1000 = 1590.
                        mWeightGrams = weight * 1000;
                    } else if (mUnit == 1) {
                        mWeightGrams = weight / 2.2 * 1000;
                    }
                    // This keeps the number as typed, in the display unit, while the request below
                    // carries the converted integer.
                    mPetsInfoBean.setWeight(weight);
                    mNetBean = new SetPetsToNetBean();
                    SetPetsToNetBean.PetBean bean = new SetPetsToNetBean.PetBean();
                    mNetBean.setProtocol(3);
                    mNetBean.setMode(0);
                    bean.setName(mPetsInfoBean.getName());
                    bean.setId(0L);
                    bean.setType(mPetsInfoBean.getGender());
                    bean.setBirthday(mPetsInfoBean.getBirthday());
                    bean.setWeight((int) mWeightGrams);
                    bean.setDefaultPortraitPath(mPetsInfoBean.getDefaultPortraitPath());
                    bean.setPetBreed(mPetsInfoBean.getPetBreed());
                    mNetBean.setPet(bean);
                    addPets(mNetBean);
                } else {
                    if (mUnit == 0) {
                        mWeightGrams = weight * 1000;
                    } else if (mUnit == 1) {
                        mWeightGrams = weight / 2.2 * 1000;
                    }
                    // In edit mode the confirm path writes to the shared bean and does not call
                    // the server; the change reaches other screens through Config.sPetBean.
                    Config.sPetBean.setWeight((int) mWeightGrams);
                    finish();
                }
                break;
        }
    }

    /**
     * 保存体重
     */
    private void saveWeight() {
        // Same validation and conversion as the confirm button, used by the back icon. For
        // example, 1.2345 kg gives 1234.5, which is stored as 1234.
        String weightstr = viewDelegate.mWeightEdit.getText().toString();
        double weight = weightstr.equals("") ? 0.0 : Double.parseDouble(weightstr);
        if (weight <= 0) {
            new ToastUtil().Short(this, R.string._err_pet_no_weight).show();
        } else {
            if (mUnit == 0) {
                mWeightGrams = weight * 1000;
            } else if (mUnit == 1) {
                mWeightGrams = weight / 2.2 * 1000;
            }
            Config.sPetBean.setWeight((int) mWeightGrams);
            finish();
        }
    }


    /**
     * 添加宠物
     */
    private void addPets(SetPetsToNetBean netBean) {
        // Falls back to an empty token when none is saved; the request is still sent.
        String accessToken = (String) Preferences.getParam(getApplicationContext(), "accessToken", "");
        mCall = ServiceUtils.addPet(netBean, accessToken, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // The HTTP status only says the call reached the server. The result comes from
                    // the "code" field in the JSON body, which selects one of the cases below.
                    int code = response.body().get("code").getAsInt();
                    switch (code) {
                        case 200:
                            //添加成功
                            mLoadingDialog.dismiss();
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("whichFrom", "petchoose5");
                            // Clearing the task removes the whole pet setup flow from the back
                            // stack, so Back from MainActivity does not return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;
                        case 401:
                            // Asks the application to renew the token, but the add is not retried;
                            // the user sees the error and has to tap the button again.
                            MyApplication.getInstance().toRefreshToken();
                            new ToastUtil().Short(PetChoose5Activity.this, R.string.add_pets_error).show();
                            if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                            break;
                        case 402://petName重名
                            new ToastUtil().Short(PetChoose5Activity.this, R.string._err_nickname_exists).show();
                            if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();

                            break;
                        default:
                            new ToastUtil().Short(PetChoose5Activity.this, R.string.add_pets_error).show();
                            if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                            break;
                    }

                } else {
                    new ToastUtil().Short(PetChoose5Activity.this, R.string.add_pets_error).show();
                    if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                new ToastUtil().Short(PetChoose5Activity.this, R.string.add_pets_error).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the callback from touching the dialog and views after the activity is
        // destroyed.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * 处理系统返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is handled here, and only in edit mode with a shared bean. All other keys and
        // modes fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Config.sPetBean != null && !isAddPetFlag) {
                String weightstr = viewDelegate.mWeightEdit.getText().toString();
                double weight = weightstr.equals("") ? 0.0 : Double.parseDouble(weightstr);
                if (weight <= 0) {
                    new ToastUtil().Short(this, R.string._err_pet_no_weight).show();
                    // Returning without calling the superclass skips the default back handling, so
                    // the screen stays open until a positive weight is entered.
                    return false;
                } else {
                    if (mUnit == 0) {
                        mWeightGrams = weight * 1000;
                    } else if (mUnit == 1) {
                        mWeightGrams = weight / 2.2 * 1000;
                    }
                    Config.sPetBean.setWeight((int) mWeightGrams);
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
