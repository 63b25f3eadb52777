package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class MyFragmentDelegate extends AppDelegate {
    public ImageView mUserIv;
    public TextView mUserNameTv;
    public TextView mUserEmailTv;
    public RecyclerView mPetsRecycle;
    public TextView mAccountUserName;
    private RelativeLayout mNameRl;
    public TextView mNameTv;
    public RelativeLayout mPsdRl;
    private RelativeLayout mUnitSwitchRl;
    public TextView mUnitTv;
    private RelativeLayout mLanguageRl;
    public TextView mLanguageTv;
    public SwitchCompat mMsgSwitch;
    public RelativeLayout mNoDisturbRl;
    public TextView mNoDisturbTv;
    private RelativeLayout mHelpRl;
    public TextView mVersionTv;
    private TextView mLogOutTv;
    public TextView mSeerverTv;
    public TextView mPetsLeftTv;
    public TextView mPetsLeftSignTv;
    public TextView mPetsNumTv;
    public TextView mPetsRightSignTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mUserIv = (ImageView) get(R.id.user_iv);
        mUserNameTv = (TextView) get(R.id.user_name_tv);
        mUserEmailTv = (TextView) get(R.id.user_email_tv);
        mAccountUserName = (TextView) get(R.id.account_user_name);
        mPetsRecycle = (RecyclerView) get(R.id.pets_recycle);
        mNameTv = (TextView) get(R.id.name_tv);
        mNameRl = (RelativeLayout) get(R.id.name_rl);
        mPsdRl = (RelativeLayout) get(R.id.psd_rl);
        mUnitSwitchRl = (RelativeLayout) get(R.id.unit_switch_rl);
        mUnitTv = (TextView) get(R.id.unit_tv);
        mLanguageRl = (RelativeLayout) get(R.id.language_rl);
        mLanguageTv = (TextView) get(R.id.language_tv);
        mMsgSwitch = (SwitchCompat) get(R.id.msg_switch);
        mNoDisturbRl = (RelativeLayout) get(R.id.no_disturb_rl);
        mNoDisturbTv = (TextView) get(R.id.no_disturb_tv);
        mHelpRl = (RelativeLayout) get(R.id.help_rl);
        mVersionTv = (TextView) get(R.id.version_tv);
        mLogOutTv = (TextView) get(R.id.log_out_tv);
        mSeerverTv = (TextView) get(R.id.server_tv);
        mPetsLeftTv = (TextView) get(R.id.pets_left_tv);
        mPetsLeftSignTv = (TextView) get(R.id.pets_left_sign_tv);
        mPetsNumTv = (TextView) get(R.id.pets_num_tv);
        mPetsRightSignTv = (TextView) get(R.id.pets_right_sign_tv);


    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_my;
    }
}
