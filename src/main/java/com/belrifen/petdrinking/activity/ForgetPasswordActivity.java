/*
 * Drives a password reset screen. The user enters an email, asks the server for a verification
 * code, then submits that code with a new password typed twice. onCreate prefills the email,
 * bindEvenListener wires the buttons plus two text watchers that keep the mismatch label in step
 * with both password fields, and onClick runs local checks before getobtain or changePSD send a
 * request. A successful code request locks the code button for five minutes through mTimer. The
 * two pending Retrofit calls and the timer are held in fields so onDestroy can cancel them.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.ChangePsdBean;
import com.belrifen.petdrinking.bean.SendObtainBean;
import com.belrifen.petdrinking.deletages.ForgetPasswordDelegate;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.EmailCheckUtils;
import com.belrifen.petdrinking.utils.ImmersionTools;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Function :  忘记密码
 */
public class ForgetPasswordActivity extends ActivityPresenter<ForgetPasswordDelegate> implements View.OnClickListener {

    /**
     * Email handed over by the opening screen, used only to prefill the email field.
     */
    private String userName;
    /**
     * Pending requests, null until first sent and kept only so onDestroy can cancel them; each new
     * request overwrites its field, so only the latest call of each kind is cancelled.
     */
    private Call<JsonObject> mGetobtainCall;
    private Call<JsonObject> mChangePsdCall;
    @Override
    protected Class<ForgetPasswordDelegate> getDelegateClass() {
        return ForgetPasswordDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ImmersionTools().setImmersion(this);
        // The "user_name" extra prefills the email so the user need not retype it; an absent extra
        // leaves the field blank.
        userName=getIntent().getStringExtra("user_name");
        viewDelegate.mEmailEdit.setText(userName);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.obtain_tv);
        // Watches the first password field: it toggles that field's own hint and re-runs the match
        // check against the confirmation field.
        viewDelegate.mNewpasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, not the field length. Typing
                // hides the hint and any deletion shows it, e.g. backspacing "abcd" to "abc" gives
                // count 0 and shows mAtleast1.
                if (count > 0) {
                    viewDelegate.mAtleast1.setVisibility(View.GONE);
                } else {
                    viewDelegate.mAtleast1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares only once the confirmation field has text, so the mismatch label does
                // not appear while just the first field is filled; emptying the confirmation
                // leaves the label in its last state.
                if (viewDelegate.mAgainnewpasswordEdit.getText().toString().length() != 0) {

                    boolean isPsdTrue = viewDelegate.mNewpasswordEdit.getText().toString()
                            .equals(viewDelegate.mAgainnewpasswordEdit.getText().toString());
                    if (!isPsdTrue) {
                        viewDelegate.mInconsistentTv.setVisibility(View.VISIBLE);
                    } else viewDelegate.mInconsistentTv.setVisibility(View.GONE);

                }

            }
        });
        // Mirror of the first watcher for the confirmation field, driving mAtleast2 and the same
        // shared mismatch label, so whichever field changes last decides the label.
        viewDelegate.mAgainnewpasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    viewDelegate.mAtleast2.setVisibility(View.GONE);
                } else {
                    viewDelegate.mAtleast2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (viewDelegate.mNewpasswordEdit.getText().toString().length() != 0) {

                    boolean isPsdTrue = viewDelegate.mAgainnewpasswordEdit.getText()
                            .toString().equals(viewDelegate.mNewpasswordEdit.getText().toString());
                    if (!isPsdTrue) {
                        viewDelegate.mInconsistentTv.setVisibility(View.VISIBLE);
                    } else viewDelegate.mInconsistentTv.setVisibility(View.GONE);

                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.obtain_tv:
                // Only a trimmed value that passes the email check may request a code; anything
                // else just shows the email error toast.
                if (EmailCheckUtils.isEmail(viewDelegate.mEmailEdit.getText().toString().trim())) {
                    getobtain();
                } else {
                    new ToastUtil().Short(this, R.string.email_error).show();
                }
                break;
            case R.id.title_right_tv:
                // Checks run in a fixed order and the first failure picks the toast: empty email
                // or password fields, then empty code, then mismatch, then length. The emptiness
                // tests use untrimmed text, so a field holding only spaces passes them.
                if (viewDelegate.mEmailEdit.getText().toString().length() != 0
                        && viewDelegate.mNewpasswordEdit.getText().toString().length() != 0
                        && viewDelegate.mAgainnewpasswordEdit.getText().toString().length() != 0
                        ) {
                    if (viewDelegate.mCodeEdit.getText().toString().length() !=0) {
                        // The match uses raw text, so "secret12" and "secret12 " count as
                        // different and show the mismatch label.
                        if (viewDelegate.mNewpasswordEdit.getText().toString().equals( viewDelegate.mAgainnewpasswordEdit.getText().toString())){
                            // Length is measured after trimming: "abc1234 " is 8 characters raw
                            // but 7 trimmed, so it gets the invalid password toast.
                            if (( viewDelegate.mNewpasswordEdit.getText().toString().trim().length() >= 8&&
                                    viewDelegate.mAgainnewpasswordEdit.getText().toString().trim().length()>=8)) {
                                viewDelegate.mInconsistentTv.setVisibility(View.GONE);
                                changePSD();
                            } else {
                                new ToastUtil().Short(this, R.string.invalid_password).show();
                            }
                        }else {
                            viewDelegate.mInconsistentTv.setVisibility(View.VISIBLE);
                            new ToastUtil().Short(this, R.string.invalid_password_match).show();
                        }
                    }else {
                        new ToastUtil().Short(this, R.string.please_login_code).show();
                    }
                } else {
                    new ToastUtil().Short(this, R.string.emailORpsd_none).show();
                }
                break;

        }


    }

    /**
     * Sends the trimmed email, code and first password field; the confirmation field is not sent,
     * since onClick has already checked that both fields match.
     */
    private void changePSD() {
        String username = viewDelegate.mEmailEdit.getText().toString().trim();
        String auth = viewDelegate.mCodeEdit.getText().toString().trim();
        String password = viewDelegate.mNewpasswordEdit.getText().toString().trim();
        ChangePsdBean bean = new ChangePsdBean();
        bean.setUsername(username);
        bean.setAuth(auth);
        bean.setPassword(password);
        mChangePsdCall = ServiceUtils.changePsd(bean, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    // Reads the numeric "code" from the body. 200 shows success and opens login,
                    // 400, 402 and 418 each map to their own toast, and any other code shows
                    // nothing.
                    int code = jsonObject.get("code").getAsInt();
                    if (code == 200) {
                        // Success uses a custom toast view inflated from a layout rather than the
                        // plain short toast used for errors.
                        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.eplay_toast, null);
                        TextView tv = view.findViewById(R.id.prompt_tv);
                        tv.setText(R.string.changePSDsuccess);
                        new ToastUtil(getApplicationContext(), view, Toast.LENGTH_SHORT).show();
                        // Opens login with whichX set to "other"; this screen is not finished, so
                        // it stays below login in the back stack.
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.putExtra("whichX", "other");
                        startActivity(intent);
                    } else if (code == 400) {
                        new ToastUtil().Short(ForgetPasswordActivity.this, R.string.change_psd_error).show();
                    } else if (code == 402) {
                        new ToastUtil().Short(ForgetPasswordActivity.this, R.string.user_not_exist).show();
                    }else if (code == 418) {
                        new ToastUtil().Short(ForgetPasswordActivity.this, R.string.verification_code_error).show();
                    }
                } else {
                    // A non-2xx HTTP status is reported with the same generic error as server code
                    // 400.
                    new ToastUtil().Short(ForgetPasswordActivity.this, R.string.change_psd_error).show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Transport failures, and calls that are cancelled, land here with the generic
                // error toast.
                new ToastUtil().Short(ForgetPasswordActivity.this, R.string.change_psd_error).show();

            }
        });
    }

    private void getobtain() {
        SendObtainBean bean = new SendObtainBean();
        bean.setUsername(viewDelegate.mEmailEdit.getText().toString().trim());
        // The type value is sent as set here, and the language is the app-wide Config.language
        // that LanguageChangeActivity sets.
        bean.setType(1);
        bean.setLanguage(Config.language);
        mGetobtainCall = ServiceUtils.getobtain(bean, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // error responses carry no body
                if (!response.isSuccessful()) {
                    new ToastUtil().Short(ForgetPasswordActivity.this, R.string.send_error).show();
                    return;
                }
                JsonObject jsonObject = response.body();
                int code = jsonObject.get("code").getAsInt();
                // Only a 200 locks the code button and starts the countdown; every other outcome
                // leaves it clickable so the user can retry at once.
                if (code == 200) {
                    new ToastUtil().Short(ForgetPasswordActivity.this, R.string.captcha_have_send).show();
                    viewDelegate.mObtainTv.setText(getText(R.string.captcha_valid));
                    viewDelegate.mObtainTv.setClickable(false);
                    mTimer.start();
                } else if (code == 402) {
                    new ToastUtil().Short(ForgetPasswordActivity.this, R.string.user_not_exist).show();
                } else {
                    new ToastUtil().Short(ForgetPasswordActivity.this, R.string.send_error).show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(ForgetPasswordActivity.this, R.string.send_error).show();
            }
        });
    }

    /**
     * Counts 300000 ms, which is five minutes; the 100 ms ticks do nothing and only onFinish acts,
     * restoring the button label and making it clickable again. It is built with the activity, so
     * it already exists when getobtain's callback starts it.
     */
    CountDownTimer mTimer = new CountDownTimer(300000, 100) {
        @Override
        public void onTick(long millisUntilFinished) {


        }

        @Override
        public void onFinish() {
            viewDelegate.mObtainTv.setText(R.string.obtain);
            viewDelegate.mObtainTv.setClickable(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from touching the delegate's views after the screen
        // is gone.
        mTimer.cancel();
        if (mGetobtainCall != null) {
            mGetobtainCall.cancel();
        }
        if (mChangePsdCall != null) {
            mChangePsdCall.cancel();
        }
    }
}
