/*
 * Runs the sign-up screen. It wires the email field and the two password fields so that their
 * clear icons and a password-mismatch warning update as the user types. On the register button it
 * checks the input, builds a RegisteredBean with the device's country and time zone, and sends it
 * through ServiceUtils.register. On success it shows a custom toast and passes the typed
 * credentials to the LoginFragment of the hosting LoginActivity, which logs the user in. The
 * pending request is kept in mCall so that onDestroy can cancel it. The terms checkbox sets
 * isReadTerms, which decides whether registration may proceed.
 */
package com.belrifen.petdrinking.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.FragmentPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.activity.LoginActivity;
import com.belrifen.petdrinking.activity.TermsDetailedActivity;
import com.belrifen.petdrinking.bean.RegisteredBean;
import com.belrifen.petdrinking.deletages.RegisterFragmentDelegate;
import com.belrifen.petdrinking.utils.CommonUtils;
import com.belrifen.petdrinking.utils.EmailCheckUtils;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.ToastUtil;
import com.belrifen.petdrinking.view.SmoothCheckBox;

import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends FragmentPresenter<RegisterFragmentDelegate> implements View.OnClickListener ,SmoothCheckBox.OnCheckedChangeListener {

    /**
     * Keeps the in-flight register request so that onDestroy can cancel it.
     */
    private Call<JsonObject> mCall;
    /**
     * Application context taken in onCreate; the success toast in onResponse is inflated and shown
     * with it rather than with the activity.
     */
    private Context mContext;
    private String mCountry;
    /**
     * Rebuilt from scratch on every regist call.
     */
    private RegisteredBean mRegisteredBean;
    /**
     * True while the first password field shows plain text and false while it is masked; only
     * switcheye flips it.
     */
    private boolean iseyesRegister = false;
    /**
     * Same as the flag above, for the confirm field, and flipped only by switcheyeAgain.
     */
    private boolean iseyesAgainRegitser = false;
    /**
     * Gates regist in the register click handler; only the checkbox listener changes it after
     * construction.
     */
    private boolean isReadTerms=true;
    /**
     * Tells the FragmentPresenter base which delegate type backs viewDelegate, the source of every
     * view field used here.
     */
    @Override
    protected Class<RegisterFragmentDelegate> getDelegateClass() {
        return RegisterFragmentDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
    }

    /**
     * Routes the clicks of all eight ids to onClick, sends checkbox changes to onCheckedChanged,
     * and adds one TextWatcher to each input field.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.eye_iv);
        viewDelegate.setOnClickListener(this, R.id.eye_again_iv);
        viewDelegate.setOnClickListener(this, R.id.password_delete_iv);
        viewDelegate.setOnClickListener(this, R.id.name_delete_iv);
        viewDelegate.setOnClickListener(this, R.id.password_delete_again_iv);
        viewDelegate.setOnClickListener(this, R.id.register_now_btn);
        viewDelegate.setOnClickListener(this, R.id.terms_left_tv);
        viewDelegate.setOnClickListener(this, R.id.terms_right_tv);
        viewDelegate.mScb.setOnCheckedChangeListener(this);
        // Starts the terms checkbox unticked each time listeners are bound.
        viewDelegate.mScb.setChecked(false);
        viewDelegate.mEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Here count is the number of characters just inserted, so any deletion gives 0
                // and hides the icon even when text remains. afterTextChanged then re-shows it:
                // deleting from "abc" hides it, sees length 2, and shows it again. Deleting the
                // last character leaves it hidden.
                if (count > 0) {
                    viewDelegate.mNameDeleteIv.setVisibility(View.VISIBLE);
                } else if (count == 0) {
                    viewDelegate.mNameDeleteIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (viewDelegate.mEmailEdit.getText().toString().length() > 0) {
                    viewDelegate.mNameDeleteIv.setVisibility(View.VISIBLE);
                }

            }
        });
        // Does the same clear-icon handling for the first password and also re-checks it against
        // the confirm field.
        viewDelegate.mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    viewDelegate.mPasswordDeleteIv.setVisibility(View.VISIBLE);
                } else if (count == 0) {
                    viewDelegate.mPasswordDeleteIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (viewDelegate.mPasswordEdit.getText().toString().length() > 0) {
                    viewDelegate.mPasswordDeleteIv.setVisibility(View.VISIBLE);
                }

                // The warning shows only once the confirm field has text, so it stays hidden while
                // the user is still on the first field. Neither field is trimmed, as at registration.
                if (!s.toString().equals(viewDelegate.mPasswordAgainEdit.getText().toString()) && viewDelegate.mPasswordAgainEdit.getText().toString().length() > 0) {
                    viewDelegate.mWrongTv.setVisibility(View.VISIBLE);
                } else {
                    viewDelegate.mWrongTv.setVisibility(View.GONE);
                }

            }
        });
        // Mirrors the first password watcher. Both watchers write mWrongTv, and because they
        // compare the same two strings they always agree.
        viewDelegate.mPasswordAgainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    viewDelegate.mPasswordDeleteAgainIv.setVisibility(View.VISIBLE);
                } else if (count == 0) {
                    viewDelegate.mPasswordDeleteAgainIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (viewDelegate.mPasswordAgainEdit.getText().toString().length() > 0) {
                    viewDelegate.mPasswordDeleteAgainIv.setVisibility(View.VISIBLE);
                }

                // Shows the warning only if the first field already has text, so typing into the
                // confirm field alone never shows it.
                if (!s.toString().equals(viewDelegate.mPasswordEdit.getText().toString()) && viewDelegate.mPasswordEdit.getText().toString().length() > 0) {
                    viewDelegate.mWrongTv.setVisibility(View.VISIBLE);
                } else {
                    viewDelegate.mWrongTv.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three delete ids clear their field. Setting empty text fires that field's watcher
        // with count 0, which hides its clear icon and re-checks the mismatch warning.
        switch (v.getId()){
            case R.id.name_delete_iv:
                viewDelegate.mEmailEdit.setText("");
                break;
            case R.id.password_delete_iv:
                viewDelegate.mPasswordEdit.setText("");
                break;
            case R.id.password_delete_again_iv:
                viewDelegate.mPasswordAgainEdit.setText("");
                break;
            case R.id.eye_iv:
                switcheye();
                break;
            case R.id.eye_again_iv:
                switcheyeAgain();
                break;
            case R.id.register_now_btn:
                if(CommonUtils.isFastClick()){
                    return;
                }
                // The checks run in this order, and the first failure stops the click: empty
                // email, password mismatch, both passwords empty, length under 8, bad email
                // format, terms unticked.
                if(TextUtils.isEmpty(viewDelegate.mEmailEdit.getText().toString())){
                    new ToastUtil().Short(getActivity() , R.string.email_null).show();
                    return;
                }

                // Compared untrimmed, as the live warning compares them.
                if(!viewDelegate.mPasswordEdit.getText().toString().equals(viewDelegate.mPasswordAgainEdit.getText().toString())){

                    viewDelegate.mWrongTv.setVisibility(View.VISIBLE);
                    return;
                }

                // Reached only when both passwords are equal, so both being empty is the same as
                // the first being empty.
                if(viewDelegate.mPasswordEdit.getText().toString().length() == 0 && viewDelegate.mPasswordAgainEdit.getText().toString().length() == 0){
                    new ToastUtil().Short(getActivity(), R.string.password_none).show();
                    return;
                }

                // The strings are equal here, so this is a single minimum-length test: "abcdefg"
                // (7 characters) fails and "abcdefgh" (8) passes.
                if(viewDelegate.mPasswordEdit.getText().toString().length() < 8 || viewDelegate.mPasswordAgainEdit.getText().toString().length() < 8){
                    new ToastUtil().Short(getActivity(), R.string.invalid_password).show();
                    return;
                }

                if (!EmailCheckUtils.isEmail( viewDelegate.mEmailEdit.getText().toString())){
                    new ToastUtil().Short(getActivity(), R.string.email_error).show();
                    return;
                }
                // Uses break where the other checks use return; the effect is the same because
                // nothing follows the switch.
                if(!isReadTerms){
                    Toast.makeText(MyApplication.getInstance(),getText(R.string._reg_agree_policy),Toast.LENGTH_LONG).show();
                    break;
                }
                regist();
                break;
            // The two terms links open the same detail screen, with 1 for the right link and 0 for
            // the left.
            case R.id.terms_right_tv:
                toDetailPage(1);
                break;
            case R.id.terms_left_tv:
                toDetailPage(0);
                break;
        }
    }

    /**
     * Builds the request body from the current field text and the device defaults, then sends it
     * and handles the reply.
     */
    private void regist() {
        String account = viewDelegate.mEmailEdit.getText().toString();
        String password = viewDelegate.mPasswordEdit.getText().toString();
        // A fixed value sent unchanged with every registration.
        String oem = "01";
        mRegisteredBean = new RegisteredBean();
        RegisteredBean.RegionBean region = new RegisteredBean.RegionBean();
        mRegisteredBean.setUsername(account);
        mRegisteredBean.setPassword(password);
        mRegisteredBean.setOem(oem);
        // Falls back to the language code when the locale has no country. A locale of just "en"
        // sends "en", while "en_US" sends "US".
        if (Locale.getDefault().getCountry().equals("")){
            region.setCountry(Locale.getDefault().getLanguage());
        }else {
            region.setCountry(Locale.getDefault().getCountry());
        }
        // Sends the time zone ID, for example "America/New_York".
        region.setTimezone(TimeZone.getDefault().getID());
        mRegisteredBean.setRegion(region);
        mCall = ServiceUtils.register(mRegisteredBean, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // error responses carry no body
                if (body == null) {
                    new ToastUtil().Short(getActivity(), R.string.register_error).show();
                    return;
                }
                // The "code" in the body decides the outcome whatever the HTTP status. 200 means
                // success, 430 shows error_account_register, and any other value shows the generic
                // register_error.
                int code = body.get("code").getAsInt();
                switch (code){
                    case 200:
                        Log.i("aaz", "onResponse: "+response.toString());
                        // The success message goes into prompt_tv of the eplay_toast layout and is
                        // shown with a custom ToastUtil instead of a plain Toast.
                        View view = LayoutInflater.from(mContext).inflate(R.layout.eplay_toast, null);
                        TextView textView = view.findViewById(R.id.prompt_tv);
                        textView.setText(getResources().getText(R.string.register_success));
                        new ToastUtil(mContext, view, Toast.LENGTH_SHORT).show();
                        // Casts the host to LoginActivity, and skips auto-login if the fragment is
                        // detached or no LoginFragment is available. Login reads the fields again
                        // at response time rather than reusing the values sent.
                        LoginActivity  mLoginActivity = (LoginActivity) getActivity();
                        if(mLoginActivity !=null){
                            LoginFragment mLoginFragment = mLoginActivity.getLoginFragment();
                            if(mLoginFragment!=null){
                                mLoginFragment.login(viewDelegate.mEmailEdit.getText().toString() , viewDelegate.mPasswordEdit.getText().toString());
                                viewDelegate.mScb.setChecked(false);
                            }
                        }
                        break;
                    default:
                        if(code == 430){
                            new ToastUtil().Short(getActivity() , R.string.error_account_register).show();
                        }else {
                            new ToastUtil().Short(getActivity(), R.string.register_error).show();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Retrofit calls this for transport errors and also when onDestroy cancels mCall.
                Log.d("acc", "onFailure: "+call.toString());
                new ToastUtil().Short(getActivity(), R.string.register_error).show();
            }
        });
    }

    /**
     * The assignment inside the condition flips the flag first, so the true branch means the
     * confirm field now shows plain text. HideReturnsTransformationMethod reveals the characters,
     * and the black icon marks that visible state.
     */
    private void switcheyeAgain() {
        if ((iseyesAgainRegitser = !iseyesAgainRegitser)) {
            // 显示
            viewDelegate.mPasswordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            viewDelegate.mEyeAgainIv.setImageResource(R.mipmap.btn_eye_2x_black);
        } else {
            // 隐藏
            viewDelegate.mPasswordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewDelegate.mEyeAgainIv.setImageResource(R.mipmap.btn_eye2x_white);
        }

    }

    /**
     * Same toggle as switcheyeAgain, applied to the first password field and its eye icon.
     */
    private void switcheye() {
        if ((iseyesRegister = !iseyesRegister)) {
            // 显示
            viewDelegate.mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye_2x_black);
        } else {
            // 隐藏
            viewDelegate.mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye2x_white);
        }
    }

    /**
     * Cancelling the stored call keeps onResponse from running against a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mCall !=null){
            mCall.cancel();
        }
    }

    /**
     * The only place isReadTerms changes after construction, so register is refused whenever the
     * box is unticked.
     */
    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        isReadTerms=isChecked;
    }

    /**
     * The value of which (0 or 1) goes to TermsDetailedActivity as the "which" extra. Nothing
     * opens if the fragment has no activity.
     */
    private void toDetailPage(int which) {
        LoginActivity activity= (LoginActivity) getActivity();
        if(activity==null){
            return;
        }
        Intent in=new Intent(activity,TermsDetailedActivity.class);
        in.putExtra("which" ,which);
        startActivity(in);
    }
}
