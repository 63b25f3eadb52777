/*
 * Runs a login/register screen that swaps two fragments in one container under a two-tab header,
 * and passes third-party sign-in results on to the login fragment. onCreate binds the views, reads
 * the "whichX" extra and shows the login tab. setChooseItem passes that extra to the login
 * fragment as "whichXX". onResume re-attaches the click listeners and refreshes the area label and
 * Config.area_choose from stored preferences. onActivityResult hands results first to the login
 * fragment's callback manager and then to GoogleLoginManager, whose success callback gives the
 * account details to the login fragment.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.fragment.LoginFragment;
import com.belrifen.petdrinking.fragment.RegisterFragment;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.ImmersionTools;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ToastUtil;
import com.belrifen.petdrinking.utils.login.GoogleLoginManager;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.login_logo)
    ImageView mLoginLogo;
    @BindView(R.id.login_tv)
    TextView mLoginTv;
    @BindView(R.id.login_choose_iv)
    ImageView mLoginChooseIv;
    @BindView(R.id.registered_tv)
    TextView mRegisteredTv;
    @BindView(R.id.registered_choose_iv)
    ImageView mRegisteredChooseIv;
    @BindView(R.id.login_register_ll)
    LinearLayout mLoginRegisterLl;
    @BindView(R.id.login_frag)
    RelativeLayout mLoginFrag;
    @BindView(R.id.login_rl)
    RelativeLayout mLoginRl;
    @BindView(R.id.register_rl)
    RelativeLayout mRegisterRl;
    @BindView(R.id.area_choose)
    TextView mAreaChooseTv;

    private LoginFragment mLoginFragment;
    private RegisterFragment mRegisterFragment;

    private FragmentTransaction mTransaction;
    private Unbinder mBind;

    /**
     * Value of the launching intent's "whichX" extra; it may be null and is passed unchanged into
     * the login fragment's arguments.
     */
    private String mWhichX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The Facebook SDK is initialised with the application context before any tab fragment is
        // created by setChooseItem.
        FacebookSdk.sdkInitialize(getApplicationContext());
        mBind = ButterKnife.bind(this);

        mWhichX = getIntent().getStringExtra("whichX");
        new ImmersionTools().setImmersion(this);
        // After a recreation the fragment manager has restored the tabs added before; take them
        // up again.
        mLoginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login");
        mRegisterFragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag("register");
        // The login tab is selected on every creation, including a recreation, so the register tab
        // is never restored as the visible one.
        setChooseItem(0);
        checkArea();
        Preferences.setParam(getApplicationContext(), "isFirst", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initListener();
        // Refreshing here, not only in onCreate, makes the label reflect a new choice made in
        // AreaChooseActivity once the user comes back.
        checkArea();
    }

    private void checkArea() {
        // The stored "areaChoose" defaults to 1 when never written. Value 1 shows area1 and 2
        // shows area4; any other value leaves both the label and Config.area_choose as they were.
        int choose = (Integer) Preferences.getParam(getApplicationContext(), "areaChoose", 1);

        if (choose == 1) {
            mAreaChooseTv.setText(R.string.area1);
            Config.area_choose = 1;
        } else if (choose == 2) {
            mAreaChooseTv.setText(R.string.area4);
            Config.area_choose = 2;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unbind every bound view field is null, so nothing may touch the views once the
        // activity is destroyed.
        mBind.unbind();
    }


    private void initListener() {
        mLoginRl.setOnClickListener(this);
        mRegisterRl.setOnClickListener(this);
        mAreaChooseTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_rl:
                setChooseItem(0);
                break;
            case R.id.register_rl:
                setChooseItem(1);
                break;
            case R.id.area_choose:
                Intent intent = new Intent(getApplicationContext(), AreaChooseActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * One transaction hides every existing tab fragment, then either adds the chosen one on first
     * use or shows it, and commits. The tags "login" and "register" let onCreate find them again
     * after recreation. 0 selects login and 1 selects register; any other value leaves both
     * indicator images invisible and commits nothing.
     */
    public void setChooseItem(int chooseItem) {
        mTransaction = getSupportFragmentManager().beginTransaction();
        clearChoose();
        hideFragment(mTransaction);
        Bundle bundle = new Bundle();
        bundle.putString("whichXX", mWhichX);
        switch (chooseItem) {
            case 0:
                mLoginChooseIv.setVisibility(View.VISIBLE);
                if (mLoginFragment == null) {
                    mLoginFragment = new LoginFragment();
                    mTransaction.add(R.id.login_frag, mLoginFragment, "login");
                } else {
                    mTransaction.show(mLoginFragment);
                }
                // Only the login fragment receives the bundle, and it gets it on every selection
                // of the login tab; the register fragment gets no arguments.
                mLoginFragment.setArguments(bundle);
                mTransaction.commit();
                break;
            case 1:
                mRegisteredChooseIv.setVisibility(View.VISIBLE);
                if (mRegisterFragment == null) {
                    mRegisterFragment = new RegisterFragment();
                    mTransaction.add(R.id.login_frag, mRegisterFragment, "register");
                } else {
                    mTransaction.show(mRegisterFragment);
                }
                mTransaction.commit();
                break;
        }
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (mLoginFragment != null) transaction.hide(mLoginFragment);
        if (mRegisterFragment != null) transaction.hide(mRegisterFragment);
    }

    private void clearChoose() {
        mLoginChooseIv.setVisibility(View.INVISIBLE);
        mRegisteredChooseIv.setVisibility(View.INVISIBLE);

    }

    /**
     * Returns null until the login tab has first been added or restored.
     */
    public LoginFragment getLoginFragment() {
        return mLoginFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook callback manager sees the result first. GoogleLoginManager is then handed
        // the request code along with Config.RC_SIGN_IN.
        if (mLoginFragment.getCallbackManager() != null)
            mLoginFragment.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        //谷歌登录
        GoogleLoginManager.onActivityResult(requestCode, data, Config.RC_SIGN_IN, new GoogleLoginManager.OnLoginSuccessListener() {
            @Override
            public void onSuccessResult(GoogleSignInAccount account) {
                // A null account only shows a short toast; no login is attempted.
                if (account == null) {
                    new ToastUtil().Short(LoginActivity.this, "account==null").show();
                    return;
                }
                // A missing photo URL is sent as an empty string, so the fourth argument is never
                // null.
                mLoginFragment.googleLogin(account.getId(),
                        account.getIdToken(),
                        account.getDisplayName(),
                        (account.getPhotoUrl() == null) ? "" : account.getPhotoUrl().toString());
            }
        });
        // The superclass runs last, after both sign-in handlers have seen the result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
