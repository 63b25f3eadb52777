/*
 * Third step, where the user picks one of four pet types; each is stored as a numeric code that
 * depends on species. Add mode sets the code as the bean's gender and forwards the bean to
 * PetChoose4Activity. Edit mode instead sets it as the type of the shared Config.sPetBean and
 * closes. The species comes from the bean in add mode and from the "isCat" extra in edit mode.
 * onResume uses it to pick the cat or dog images.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.MyPetChoosesInfoBean;
import com.belrifen.petdrinking.deletages.PetsChooseFrag3Delegate;
import com.belrifen.petdrinking.utils.Config;

public class PetChoose3Activity extends ActivityPresenter<PetsChooseFrag3Delegate> implements View.OnClickListener {
    private boolean isAddPetFlag = true;
    private boolean isCat;
    private MyPetChoosesInfoBean mPetsInfoBean;

    @Override
    protected Class<PetsChooseFrag3Delegate> getDelegateClass() {
        return PetsChooseFrag3Delegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = this.getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(key)) {
            // Only "pet2", as sent by PetChoose2Activity, keeps add mode. Another non-empty key
            // switches to edit mode, and a missing one keeps the default of add mode.
            isAddPetFlag = key.equals("pet2");
        }
        isCat = this.getIntent().getBooleanExtra("isCat", false);
        if (isAddPetFlag) {
            Bundle bundle = this.getIntent().getExtras();
            mPetsInfoBean = bundle.getParcelable("petsInfoBean");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAddPetFlag) {
            // This runs in onResume, after onCreate, so in add mode it overwrites the "isCat"
            // extra read earlier.
            isCat = mPetsInfoBean.getSpecies().equals("cat");
        } else {
            viewDelegate.mFiveDianLl.setVisibility(View.GONE);
        }
        // Only two of the four choice images are swapped per species here.
        viewDelegate.mGongNojueyu.setImageResource(isCat ? R.mipmap.btn_cat_gong2x_small : R.mipmap.btn_dog_gong2x_small);
        viewDelegate.mMuNojueyu.setImageResource(isCat ? R.mipmap.btn_cat_mu2x_small : R.mipmap.btn_dog_mu2x_small);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.gong_jueyu_iv);
        viewDelegate.setOnClickListener(this, R.id.gong_no_jueyu_iv);
        viewDelegate.setOnClickListener(this, R.id.mu_jueyu_iv);
        viewDelegate.setOnClickListener(this, R.id.mu_no_jueyu_iv);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), PetChoose4Activity.class);
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.gong_jueyu_iv:
                if (isAddPetFlag) {
                    // Codes per button, cat then dog: gong_jueyu 101/201, gong_no_jueyu 100/200,
                    // mu_jueyu 103/204, mu_no_jueyu 102/202. PetChoose4Activity maps each pair
                    // back to an image.
                    mPetsInfoBean.setGender(isCat ? 101 : 201);
                } else {
                    Config.sPetBean.setType(isCat ? 101 : 201);
                }
                break;
            case R.id.gong_no_jueyu_iv:
                if (isAddPetFlag) {
                    mPetsInfoBean.setGender(isCat ? 100 : 200);
                } else {
                    Config.sPetBean.setType(isCat ? 100 : 200);
                }
                break;
            case R.id.mu_jueyu_iv:
                if (isAddPetFlag) {
                    mPetsInfoBean.setGender(isCat ? 103 : 204);
                } else {
                    Config.sPetBean.setType(isCat ? 103 : 204);
                }
                break;
            case R.id.mu_no_jueyu_iv:
                if (isAddPetFlag) {
                    mPetsInfoBean.setGender(isCat ? 102 : 202);
                } else {
                    Config.sPetBean.setType(isCat ? 102 : 202);
                }
                break;
            case R.id.title_left_iv:
                finish();
                break;
        }
        // The back icon has already finished in the switch, so this check stops it from also
        // starting the next step. Every other registered view is a type choice.
        if (v.getId() != R.id.title_left_iv) {
            if (isAddPetFlag) {
                bundle.putParcelable("petsInfoBean", mPetsInfoBean);
                intent.putExtras(bundle);
                intent.putExtra("key", "pet3");
                startActivity(intent);
            } else {
                finish();
            }

        }


    }


}
