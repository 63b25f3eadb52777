/*
 * Second step, which sets the pet's name in one of two modes chosen in onCreate from the "key"
 * extra. Add mode loads the bean from step one; its next view stores the trimmed name in that bean
 * and forwards it to PetChoose3Activity. Edit mode loads an existing name. There, the back icon
 * and the back key write the name into the shared Config.sPetBean before closing, and they refuse
 * to close while the field is blank. onResume fills the screen for whichever mode is active.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.MyPetChoosesInfoBean;
import com.belrifen.petdrinking.deletages.PetsChooseFrag2Delegate;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.ToastUtil;

public class PetChoose2Activity extends ActivityPresenter<PetsChooseFrag2Delegate> implements View.OnClickListener {
    /**
     * Stays true when the "key" extra is missing or empty. Any non-empty value other than "pet"
     * turns on edit mode.
     */
    private boolean isAddPetFlag = true;
    /**
     * Read from the intent in both modes, but add mode replaces it with the bean's species. It
     * picks the cat or dog image.
     */
    private boolean isCat;
    /**
     * Set only in add mode; in edit mode it stays null.
     */
    private MyPetChoosesInfoBean mPetsInfoBean;
    private String mName;

    @Override
    protected Class<PetsChooseFrag2Delegate> getDelegateClass() {
        return PetsChooseFrag2Delegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = this.getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(key)) {
            isAddPetFlag = key.equals("pet");
        }
        isCat = this.getIntent().getBooleanExtra("isCat", false);

        if (isAddPetFlag) {
            Bundle bundle = this.getIntent().getExtras();
            mPetsInfoBean = bundle.getParcelable("petsInfoBean");
        } else {
            mName = this.getIntent().getStringExtra("name");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAddPetFlag) {
            newAddPetNameShow();
        } else {
            modifyPetNameShow();
        }
    }

    //显示新增宠物的标题和种类图片
    private void newAddPetNameShow() {
        viewDelegate.mTitleCenterTv.setText(R.string.add_pets);
        // Only an exact "cat" gives true, so any other species value shows the dog image.
        isCat = mPetsInfoBean.getSpecies().equals("cat");
        viewDelegate.mSpeciesIv.setImageResource(isCat ? R.mipmap.btn_cat2x : R.mipmap.btn_dog2x);
    }

    private void modifyPetNameShow() {
        viewDelegate.mTitleCenterTv.setText(R.string.peiNickname);

        // The name is put in on the first resume only, so a later resume keeps the user's edit.
        if (mName != null) {
            viewDelegate.mEdit.setText(mName);
            // Puts the cursor after the name.
            viewDelegate.mEdit.setSelection(mName.length());
            mName = null;
        }

        // Edit mode hides mFiveDianLl and mNext, so saving goes through the back icon or the back
        // key.
        viewDelegate.mFiveDianLl.setVisibility(View.GONE);
        viewDelegate.mNext.setVisibility(View.GONE);
        viewDelegate.mSpeciesIv.setImageResource(isCat ? R.mipmap.btn_cat2x : R.mipmap.btn_dog2x);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.frag2_next_tv);
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed, so a name of only spaces counts as empty, and " Tom " is stored as
        // "Tom".
        String nickName = viewDelegate.mEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.frag2_next_tv:
                if (nickName.equals("")) {
                    new ToastUtil().Short(PetChoose2Activity.this, R.string.need_write_pets_name).show();
                    return;
                } else {
                    mPetsInfoBean.setName(nickName);
                    Intent intent = new Intent(getApplicationContext(), PetChoose3Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("petsInfoBean", mPetsInfoBean);
                    intent.putExtras(bundle);
                    // The key "pet2" makes PetChoose3Activity run in add mode and read this bean.
                    intent.putExtra("key", "pet2");
                    startActivity(intent);
                }
                break;
            case R.id.title_left_iv:
                if (isAddPetFlag) {
                    finish();
                } else {
                    //判断名字是否为空
                    if (isNameEmpty()) {
                        new ToastUtil().Short(PetChoose2Activity.this, R.string.need_write_pets_name).show();
                    } else {
                        // Edit mode saves by writing straight into the shared static
                        // Config.sPetBean rather than by returning a result.
                        Config.sPetBean.setName(viewDelegate.mEdit.getText().toString().trim());
                        finish();
                    }
                }
                break;
        }
    }

    //判断名字是否为空
    private boolean isNameEmpty() {
        return viewDelegate.mEdit.getText().toString().trim().equals("");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //修改名字
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAddPetFlag) {
                finish();
            } else {
                //判断名字是否为空
                if (isNameEmpty()) {
                    new ToastUtil().Short(PetChoose2Activity.this, R.string.need_write_pets_name).show();
                    // Skipping super keeps the press from the default back handling, so the
                    // activity stays open until a name is entered.
                    return false;
                } else {
                    Config.sPetBean.setName(viewDelegate.mEdit.getText().toString().trim());
                }
            }
        }

        // In add mode, finish() has already run by this point. Other keys, and back in edit mode
        // with a name, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
