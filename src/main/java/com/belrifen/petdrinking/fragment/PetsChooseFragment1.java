/*
 * First step of the pet-adding flow hosted by AddPetsInfoActivity. Tapping either picture moves
 * the host to page 1, and the skip control opens MainActivity and finishes the host so back does
 * not return here.
 */
package com.belrifen.petdrinking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.kymjs.themvp.presenter.FragmentPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.activity.AddPetsInfoActivity;
import com.belrifen.petdrinking.activity.MainActivity;
import com.belrifen.petdrinking.deletages.PetsChooseFrag1Delegate;

/**
 * 选择宠物
 */

public class PetsChooseFragment1 extends FragmentPresenter<PetsChooseFrag1Delegate>implements View.OnClickListener {

    /**
     * Host taken in onCreate; the cast throws if the fragment is placed in any other activity.
     */
    private AddPetsInfoActivity mChooseAct;

    @Override
    protected Class<PetsChooseFrag1Delegate> getDelegateClass() {
        return PetsChooseFrag1Delegate.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChooseAct = (AddPetsInfoActivity) getActivity();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this,R.id.iv1);
        viewDelegate.setOnClickListener(this,R.id.iv2);
        viewDelegate.setOnClickListener(this,R.id.tiaoguo);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv1:
                // Both pictures lead to the same page, and which one was tapped is not stored
                // here.
                mChooseAct.setChooseItem(1);
                break;
            case R.id.iv2:
                mChooseAct.setChooseItem(1);
                break;
            case R.id.tiaoguo:
                startActivity(new Intent(getActivity().getApplicationContext(),MainActivity.class));
                getActivity().finish();
                break;
        }
    }
}
