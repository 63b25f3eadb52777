/*
 * Sends a feedback message with the user's email. On submit, check validates the two fields in
 * order and shows a toast for the first problem. tofeedback then posts the text along with device
 * model, OS release, app version and locale, using the stored access token. A 200 reply closes the
 * screen, a 401 asks the application to refresh the token, and anything else shows a send error.
 */
package com.belrifen.petdrinking.activity;

import android.os.Build;
import android.view.View;

import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.FeedBackBean;
import com.belrifen.petdrinking.deletages.HelpAndFeedBackDelegate;
import com.belrifen.petdrinking.utils.EmailCheckUtils;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.StaticUtils;
import com.belrifen.petdrinking.utils.ToastUtil;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpAndFeedBackActivity extends ActivityPresenter<HelpAndFeedBackDelegate> implements View.OnClickListener {

    /**
     * Latest feedback request, null until the first submit; kept so onDestroy can cancel it.
     */
    private Call<JsonObject> mCall;

    @Override
    protected Class<HelpAndFeedBackDelegate> getDelegateClass() {
        return HelpAndFeedBackDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.submit);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.submit:
                if (check()) {
                    tofeedback();
                }
                break;
        }
    }


    private void tofeedback() {
        FeedBackBean bean= new FeedBackBean();
        // The trimmed email entered by the user is sent as the bean's title, and the message body
        // as its content.
        bean.setTitle(viewDelegate.mFeedbackEmailEdit.getText().toString().trim());
        bean.setContent(viewDelegate.mFeedbackBodyEdit.getText().toString().trim());
        bean.setModel(Build.MODEL);
        bean.setOsver(Build.VERSION.RELEASE);
        bean.setAppver(StaticUtils.getAppNameAndVersion(this));
        // Locale sent as language and country joined by a dash, e.g. "en-US".
        bean.setLocal(Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry());
        // Token saved under "accessToken", read as an empty string when none is stored.
        String accessToken = (String) Preferences.getParam(getApplicationContext(), "accessToken", "");
        mCall = ServiceUtils.helpAndFeedback(bean, accessToken, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject jsonObject = response.body();
                    int code = jsonObject.get("code").getAsInt();
                   if (code == 200){
                        new ToastUtil().Short(HelpAndFeedBackActivity.this, R.string.send_success).show();
                       finish();
                   }else if (code == 401){//TOKEN不正确
                       MyApplication.getInstance().toRefreshToken();
                   }else {
               new ToastUtil().Short(HelpAndFeedBackActivity.this,R.string.send_error).show();
           }
                }else {
                    new ToastUtil().Short(HelpAndFeedBackActivity.this,R.string.send_error).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(HelpAndFeedBackActivity.this,R.string.send_error).show();
            }
        });
    }

    /**
     * The order of checks decides the toast: empty body, empty email, invalid email, then a body
     * shorter than 10 trimmed characters, e.g. "too short" has 9 and is refused.
     */
    private boolean check() {

        if (!viewDelegate.mFeedbackBodyEdit.getText().toString().trim().equals("")){
            if (!viewDelegate.mFeedbackEmailEdit.getText().toString().trim().equals("")){
                if (EmailCheckUtils.isEmail(viewDelegate.mFeedbackEmailEdit.getText().toString().trim())){
                    if (viewDelegate.mFeedbackBodyEdit.getText().toString().trim().length()>=10){
                        return true;
                    }else {
                        new ToastUtil().Short(this,R.string.at_least_10_words).show();
                        return false;
                    }
                }else {
                    new ToastUtil().Short(this,R.string.email_error).show();
                    return false;
                }
            }else {
                new ToastUtil().Short(this,R.string.email_null).show();
                return false;
            }
        }else {
            new ToastUtil().Short(this,R.string.question_null).show();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a request still in flight when the screen is destroyed.
        if (mCall !=null){
            mCall.cancel();
        }
    }


}
