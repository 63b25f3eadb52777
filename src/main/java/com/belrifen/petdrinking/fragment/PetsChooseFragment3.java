/*
 * Third step of the pet-adding flow: back returns AddPetsInfoActivity to page 1, and each of the
 * four choice images moves it on to page 3.
 */
package com.belrifen.petdrinking.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.kymjs.themvp.presenter.FragmentPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.activity.AddPetsInfoActivity;
import com.belrifen.petdrinking.deletages.PetsChooseFrag3Delegate;

/**
 * 宠物是否结扎
 */

public class PetsChooseFragment3 extends FragmentPresenter<PetsChooseFrag3Delegate> implements View.OnClickListener {
    /**
     * Host activity, cast in onCreate; the cast throws if the fragment sits in any other activity.
     */
    private AddPetsInfoActivity mActivity;

    @Override
    protected Class<PetsChooseFrag3Delegate> getDelegateClass() {
        return PetsChooseFrag3Delegate.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AddPetsInfoActivity) getActivity();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this,R.id.title_left_iv);
        // All four images share this listener, and onClick tells them apart by view id.
        viewDelegate.setOnClickListener(this,R.id.gong_jueyu_iv);
        viewDelegate.setOnClickListener(this,R.id.gong_no_jueyu_iv);
        viewDelegate.setOnClickListener(this,R.id.mu_jueyu_iv);
        viewDelegate.setOnClickListener(this,R.id.mu_no_jueyu_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_iv:
                mActivity.setChooseItem(1);
                break;
            // Every choice leads to page 3. Which one was tapped is not recorded here, so the
            // selection is not kept once the page changes.
            case R.id.gong_jueyu_iv:
                mActivity.setChooseItem(3);
                break;
            case R.id.gong_no_jueyu_iv:
                mActivity.setChooseItem(3);
                break;
            case R.id.mu_jueyu_iv:
                mActivity.setChooseItem(3);
                break;
            case R.id.mu_no_jueyu_iv:
                mActivity.setChooseItem(3);
                break;
        }
    }
}
