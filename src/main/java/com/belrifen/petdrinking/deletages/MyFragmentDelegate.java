/*
 * Inflates fragment_my and looks up the views of the account page. These are the user header, the
 * pets list with its labels, and the rows for name, password, unit, language, messages,
 * do-not-disturb, help, version, log-out and server. It only binds references, and text,
 * visibility and listeners are set by whichever class reads the public fields.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class MyFragmentDelegate extends AppDelegate {
    /**
     * Public fields are read and filled by the owning fragment. The private ones (the name, unit,
     * language and help rows and the log-out text) are only looked up here and cannot be reached
     * from outside, so exposing one means changing its modifier.
     */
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
        mUserIv = get(R.id.user_iv);
        mUserNameTv = get(R.id.user_name_tv);
        mUserEmailTv = get(R.id.user_email_tv);
        mAccountUserName = get(R.id.account_user_name);
        mPetsRecycle = get(R.id.pets_recycle);
        mNameTv = get(R.id.name_tv);
        mNameRl = get(R.id.name_rl);
        mPsdRl = get(R.id.psd_rl);
        mUnitSwitchRl = get(R.id.unit_switch_rl);
        mUnitTv = get(R.id.unit_tv);
        mLanguageRl = get(R.id.language_rl);
        mLanguageTv = get(R.id.language_tv);
        mMsgSwitch = get(R.id.msg_switch);
        mNoDisturbRl = get(R.id.no_disturb_rl);
        mNoDisturbTv = get(R.id.no_disturb_tv);
        mHelpRl = get(R.id.help_rl);
        mVersionTv = get(R.id.version_tv);
        mLogOutTv = get(R.id.log_out_tv);
        mSeerverTv = get(R.id.server_tv);
        // The four pets_* text views around the pets list are exposed one by one so the fragment
        // can set each one's text separately.
        mPetsLeftTv = get(R.id.pets_left_tv);
        mPetsLeftSignTv = get(R.id.pets_left_sign_tv);
        mPetsNumTv = get(R.id.pets_num_tv);
        mPetsRightSignTv = get(R.id.pets_right_sign_tv);


    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_my;
    }
}
