/*
 * Second step of the pet-adding flow: back returns AddPetsInfoActivity to page 0 and next moves it
 * to page 2. newInstance packs a MyPetChoosesInfoBean into the arguments under
 * "mypetschoosesinfobean", and onCreate reads it back under the same key.
 */
package com.belrifen.petdrinking.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kymjs.themvp.presenter.FragmentPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.activity.AddPetsInfoActivity;
import com.belrifen.petdrinking.bean.MyPetChoosesInfoBean;
import com.belrifen.petdrinking.deletages.PetsChooseFrag2Delegate;

/**
 * 宠物情况
 */

public class PetsChooseFragment2 extends FragmentPresenter<PetsChooseFrag2Delegate> implements View.OnClickListener {

    private MyPetChoosesInfoBean mMyPetChoosesInfoBean;
    /**
     * Host activity, cast in onCreate; the cast throws if the fragment sits in any other activity.
     */
    private AddPetsInfoActivity mActivity;
    /**
     * Input goes through the arguments Bundle, which the system restores when it recreates the
     * fragment, so the bean survives where a constructor parameter would not.
     */
    public static PetsChooseFragment2 newInstance(MyPetChoosesInfoBean bean) {
        PetsChooseFragment2 fragment = new PetsChooseFragment2();
        Bundle args = new Bundle();
        args.putParcelable("mypetschoosesinfobean",bean);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected Class<PetsChooseFrag2Delegate> getDelegateClass() {
        return PetsChooseFrag2Delegate.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AddPetsInfoActivity) getActivity();
        // A fragment made without newInstance has no arguments, which leaves the bean null.
        if (getArguments() != null) {
            mMyPetChoosesInfoBean = getArguments().getParcelable("mypetschoosesinfobean");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Adds nothing to the presenter's own view creation.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this,R.id.title_left_iv);
        viewDelegate.setOnClickListener(this,R.id.frag2_next_tv);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_iv:
                // Page indexes count from 0, so back returns to the first step and next opens the
                // third.
                mActivity.setChooseItem(0);
                break;
            case R.id.frag2_next_tv:
                mActivity.setChooseItem(2);
                break;
        }
    }

}
