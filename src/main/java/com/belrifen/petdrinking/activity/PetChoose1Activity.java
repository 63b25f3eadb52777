/*
 * First step of a pet setup flow, where the user picks cat or dog. onCreate may switch the title
 * bar using the "which" extra, and bindEvenListener routes four views to onClick. onClick then
 * does one of three things: it starts PetChoose2Activity with a new bean that carries the species,
 * it jumps to MainActivity, or it closes the screen.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.MyPetChoosesInfoBean;
import com.belrifen.petdrinking.deletages.PetsChooseFrag1Delegate;

public class PetChoose1Activity extends ActivityPresenter<PetsChooseFrag1Delegate> implements View.OnClickListener {

    @Override
    protected Class<PetsChooseFrag1Delegate> getDelegateClass() {
        return PetsChooseFrag1Delegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the value "myfrag" changes the bar, hiding the skip view and showing the back icon.
        // A missing, empty or other value keeps the layout as inflated.
        String which = this.getIntent().getStringExtra("which");
        if (!TextUtils.isEmpty(which)) {
            if (which.equals("myfrag")) {
                viewDelegate.mTiaoguo.setVisibility(View.GONE);
                viewDelegate.mTitleLeftIv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.iv1);
        viewDelegate.setOnClickListener(this, R.id.iv2);
        viewDelegate.setOnClickListener(this, R.id.tiaoguo);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
    }


    @Override
    public void onClick(View v) {
        // A fresh bean, intent and bundle are built on every click, so each species choice starts
        // the flow with a bean holding only its species. The skip and back cases leave them
        // unused.
        MyPetChoosesInfoBean bean = new MyPetChoosesInfoBean();
        Intent intent = new Intent(getApplicationContext(), PetChoose2Activity.class);
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.iv1:
                bean.setSpecies("cat");
                bundle.putParcelable("petsInfoBean", bean);
                intent.putExtras(bundle);
                // The key "pet" makes PetChoose2Activity run in add mode and read the bean from
                // the extras.
                intent.putExtra("key", "pet");
                startActivity(intent);
                break;
            case R.id.iv2:
                bean.setSpecies("dog");
                bundle.putParcelable("petsInfoBean", bean);
                intent.putExtras(bundle);
                intent.putExtra("key", "pet");
                startActivity(intent);
                break;
            case R.id.tiaoguo:
                Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                intent1.putExtra("whichFrom", "petChoose");
                startActivity(intent1);
                // Finishing removes this screen, so backing out of MainActivity does not return
                // here.
                finish();
                break;
            case R.id.title_left_iv:
                finish();
                break;

        }
    }


}
