/*
 * Runs a four-step pet wizard inside one frame, with one fragment per step. setChooseItem hides
 * every step created so far, then adds the chosen step the first time or shows it again later, so
 * each step's fragment and its input live until the activity ends. onResume opens step 0. The back
 * key walks back one step and leaves for MainActivity from step 0.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.MyPetChoosesInfoBean;
import com.belrifen.petdrinking.fragment.PetsChooseFragment1;
import com.belrifen.petdrinking.fragment.PetsChooseFragment2;
import com.belrifen.petdrinking.fragment.PetsChooseFragment3;
import com.belrifen.petdrinking.fragment.PetsChooseFragment4;

public class AddPetsInfoActivity extends AppCompatActivity {


    /**
     * Replaced by a fresh transaction on each setChooseItem call and committed there.
     */
    private FragmentTransaction mTransaction;
    /**
     * One fragment per step. Each stays null until that step is first shown or is found among the
     * restored fragments in onCreate.
     */
    private PetsChooseFragment1 mFragment1;
    private PetsChooseFragment2 mFragment2;
    private PetsChooseFragment3 mFragment3;
    private PetsChooseFragment4 mFragment4;
    private MyPetChoosesInfoBean mMyPetChoosesInfoBean;

    /**
     * Filled by ButterKnife.bind in onCreate and set back to null by mBind.unbind in onDestroy.
     */
    @BindView(R.id.add_frame)
    FrameLayout mAddFrame;
    private Unbinder mBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpetsinfo);
        // Binds after setContentView so that add_frame already exists in the window.
        mBind = ButterKnife.bind(this);
        mMyPetChoosesInfoBean = new MyPetChoosesInfoBean();
        // Steps restored with the activity (rotation, process restore) are taken up again, so they
        // are hidden and shown like before instead of staying under newly added ones.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PetsChooseFragment1) mFragment1 = (PetsChooseFragment1) fragment;
            else if (fragment instanceof PetsChooseFragment2) mFragment2 = (PetsChooseFragment2) fragment;
            else if (fragment instanceof PetsChooseFragment3) mFragment3 = (PetsChooseFragment3) fragment;
            else if (fragment instanceof PetsChooseFragment4) mFragment4 = (PetsChooseFragment4) fragment;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume shows step 0; later ones, and a restored wizard, keep the step the
        // user was on.
        if (mFragment1 == null) setChooseItem(0);
    }


    /**
     * 第二步返回一步显示设置
     */
    public void setChooseItem(int i) {
        // Example: going from step 1 to step 2 with only mFragment1 and mFragment2 created hides
        // both, creates and adds mFragment3, then commits. A value outside 0 to 3 queues the hides
        // but never commits, so the screen does not change.
        mTransaction = getSupportFragmentManager().beginTransaction();
        // Sets the enter and exit animations used for the step being shown and the steps being
        // hidden in this transaction.
        mTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out
                , R.anim.slide_left_in, R.anim.slide_right_out);
        hideFragment(mTransaction);
        switch (i) {
            case 0:
                //宠物类型
                if (mFragment1 == null) {
                    mFragment1 = new PetsChooseFragment1();
                    mTransaction.add(R.id.add_frame, mFragment1);
                } else {
                    mTransaction.show(mFragment1);
                }
                mTransaction.commit();
                break;
            case 1:
                //品种
                if (mFragment2 == null) {
                    mFragment2 = new PetsChooseFragment2();
                    mTransaction.add(R.id.add_frame, mFragment2);
                } else {
                    mTransaction.show(mFragment2);
                }
                mTransaction.commit();
                break;
            case 2:
                //生日、体重、主人
                if (mFragment3 == null) {
                    mFragment3 = new PetsChooseFragment3();
                    mTransaction.add(R.id.add_frame, mFragment3);
                } else {
                    mTransaction.show(mFragment3);
                }
                mTransaction.commit();
                break;
            case 3:
                //宠物名字、照片
                if (mFragment4 == null) {
                    mFragment4 = new PetsChooseFragment4();
                    mTransaction.add(R.id.add_frame, mFragment4);
                } else {
                    mTransaction.show(mFragment4);
                }
                mTransaction.commit();
                break;
        }
    }

    /**
     * Hides every created step, including the target. The show or add queued after it in the same
     * transaction brings the target back.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mFragment1 != null) {
            transaction.hide(mFragment1);
        }
        if (mFragment2 != null) {
            transaction.hide(mFragment2);
        }
        if (mFragment3 != null) {
            transaction.hide(mFragment3);
        }
        if (mFragment4 != null) {
            transaction.hide(mFragment4);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Visible steps are tested in order from step 0 to step 3, and the first visible one
            // decides. Returning true always consumes the back key, so only the step 0 branch
            // leaves the wizard.
            if (mFragment1.isVisible()) {
                //当前宠物种类界面
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("whichFrom", "addpetsInfo");
                startActivity(intent);
                finish();
            } else if (mFragment2.isVisible()) {
                //当前宠物品种界面
                setChooseItem(0);
            } else if (mFragment3.isVisible()) {
                //当前宠物信息界面
                setChooseItem(1);
            } else if (mFragment4.isVisible()) {
                //当前宠物信息界面2
                setChooseItem(2);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife binding made in onCreate; a second unbind would throw.
        mBind.unbind();
    }
}
