/*
 * Walks the user through a water, filter or motor procedure and, once the user confirms, reports
 * it to the server. The "which" extra, read in onCreate, picks the flow. onStart builds that
 * flow's pages into a ViewPager and sets the title, the button label and a hint with a highlighted
 * number. Paging shows the confirm button only on the last page and, in flow 2, changes the title
 * and hint for each page. Confirm opens a prompt dialog whose confirm callback sends the matching
 * request, and a 200 reply closes the activity. onDestroy cancels pending calls and dismisses open
 * dialogs.
 */
package com.belrifen.petdrinking.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.MyApplication;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.adapters.CleanPagerAdapter;
import com.belrifen.petdrinking.bean.ProAndSnBean;
import com.belrifen.petdrinking.deletages.CleanRecordingDelegate;
import com.belrifen.petdrinking.utils.LoadingDialog;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.SimpleDialog;
import com.belrifen.petdrinking.utils.ToastUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CleanRecordingActivity extends ActivityPresenter<CleanRecordingDelegate> implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Recreated in every onStart from mViews; the pager draws these page views.
     */
    private CleanPagerAdapter mCleanPagerAdapter;
    /**
     * Page views for the current flow; onStart clears and refills the list, so returning to the
     * activity does not add a second set.
     */
    private ArrayList<View> mViews;
    /**
     * Number written into the hint in place of "xx": 5, 30 or 60 depending on mWhich, and 0 until
     * onStart runs.
     */
    private int num = 0;
    /**
     * Flow selector from the "which" extra; 1, 2 and 3 choose the water, filter and motor layouts,
     * texts, dialogs and requests throughout the class.
     */
    private int mWhich;
    /**
     * Hint template holding the placeholder "xx"; onStart and onPageSelected fill it in before
     * showing it.
     */
    private String ss = "";
    /**
     * Read from the "tiqian" extra; it only chooses which of two prompt strings each confirm
     * dialog shows.
     */
    private boolean mGuoqi;
    /**
     * Each confirm dialog field is replaced on every confirm click; onDestroy dismisses any that
     * is still showing.
     */
    private SimpleDialog mCleanWaterCountDialog;
    private SimpleDialog mCleanFilterCountDialog;
    /**
     * Shared by all three requests; shown before sending and dismissed on every response and
     * failure branch.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Value of the "sn" extra, set as sn on each request bean.
     */
    private String mSn;
    /**
     * Each call field is kept so onDestroy can cancel a request still in flight.
     */
    private Call<JsonObject> mCleanWaterCountCall;
    private Call<JsonObject> mCleanFilterCountCall;
    private Call<JsonObject> mCleanMotorCountCall;
    private SimpleDialog mCleanMotorCountDialog;

    @Override
    protected Class<CleanRecordingDelegate> getDelegateClass() {
        return CleanRecordingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must not be null, so the launching intent has to carry extras; a missing
        // "which" reads as 0, a missing "tiqian" as false and a missing "sn" as null.
        mWhich = getIntent().getExtras().getInt("which");
        mGuoqi = getIntent().getExtras().getBoolean("tiqian");
        mSn = getIntent().getExtras().getString("sn");
        mViews = new ArrayList<>();
        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity comes back to the foreground, so clearing first
        // keeps pages from piling up.
        mViews.clear();
        // Flows 1 and 3 get two pages and flow 2 gets three; that count sets which index
        // onPageSelected treats as the last page.
        if (mWhich == 1) {
            num = 5;
            ss = getResources().getString(R.string.suggest_clean_water);
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_water1, null));
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_water3, null));
            viewDelegate.mTitleCenterTv.setText(R.string.change_water);
            viewDelegate.mConfirm.setText(R.string.have_change_water);
        } else if (mWhich == 2) {
            num = 30;
            ss = getResources().getString(R.string.suggest_clean_filter1);
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_water2, null));
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_filter2, null));
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_motor1, null));
            viewDelegate.mTitleCenterTv.setText(R.string.change_sponge);
            viewDelegate.mConfirm.setText(R.string.have_change_filter);
        } else if (mWhich == 3) {
            num = 60;
            ss = getResources().getString(R.string.suggest_clean_motor);
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_motor2, null));
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_motor3, null));
            viewDelegate.mTitleCenterTv.setText(R.string.moterClean);
            viewDelegate.mConfirm.setText(R.string.have_change_motor);
        }

        // Worked example: with num 30, ss1 has "30" where "xx" was, start is the index of the
        // first "30", end is start + 2, and both spans cover exactly those two digits, doubling
        // their size and coloring them.
        String ss1 = ss.replace("xx", num+"");
        int start = ss1.indexOf(num+"");
        int end = start + String.valueOf(num).length();
        SpannableString ssb = new SpannableString(ss1);
        ssb.setSpan(new RelativeSizeSpan(2f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewDelegate.mCleanLongTv.setText(ssb);

        // A new adapter each onStart makes the pager show the freshly inflated list.
        mCleanPagerAdapter = new CleanPagerAdapter(getApplicationContext(), mViews);
        viewDelegate.mViewpager.setAdapter(mCleanPagerAdapter);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending request, and Retrofit then reports it through that call's
        // onFailure.
        super.onDestroy();
        if (mCleanMotorCountCall!=null) {
            mCleanMotorCountCall.cancel();
        }
        if (mCleanFilterCountCall!=null) {
            mCleanFilterCountCall.cancel();
        }
        if (mCleanWaterCountCall!=null) {
            mCleanWaterCountCall.cancel();
        }
        // Open dialogs are dismissed so none stays attached to the destroyed activity's window.
        if (mCleanWaterCountDialog!=null&&mCleanWaterCountDialog.isShowing()) {
            mCleanWaterCountDialog.dismiss();
        }
        if (mCleanFilterCountDialog!=null&&mCleanFilterCountDialog.isShowing()) {
            mCleanFilterCountDialog.dismiss();
        }
        if (mCleanMotorCountDialog!=null&&mCleanMotorCountDialog.isShowing()) {
            mCleanMotorCountDialog.dismiss();
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The back arrow finishes the activity, confirm starts the dialog flow, and page changes
        // drive onPageSelected.
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.confirm);
        viewDelegate.mViewpager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;

            case R.id.confirm:
                // Each click builds a new dialog, replaces the field, shows it and then attaches
                // its listener. The request is sent only from the dialog's confirm, so cancelling
                // the dialog sends nothing.
                if (mWhich==1) {
                    // mGuoqi true picks the plain prompt, false the "_advance" one.
                    mCleanWaterCountDialog = new SimpleDialog(this, getString(mGuoqi ? R.string.prompt_change_water_count : R.string.prompt_change_water_count_advance));
                    mCleanWaterCountDialog.show();
                    setCleanWaterCount();
                }else if (mWhich==2) {
                    mCleanFilterCountDialog = new SimpleDialog(this, getString(mGuoqi ? R.string.prompt_change_filter_count : R.string.prompt_change_filter_count_advance));
                    mCleanFilterCountDialog.show();
                    setCleanFilterCount();
                }else if (mWhich==3){
                    mCleanMotorCountDialog = new SimpleDialog(this, getString(mGuoqi ? R.string.prompt_change_motor_count : R.string.prompt_change_motor_count_advance));
                    mCleanMotorCountDialog.show();
                    setCleanMotorCount();
                }
                break;
        }
    }

    /**
     * Cancel only dismisses the motor dialog. Confirm starts cleanMotorCount and dismisses at once
     * without waiting, so the loading dialog is the only sign of progress.
     */
    private void setCleanMotorCount() {
        mCleanMotorCountDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mCleanMotorCountDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                cleanMotorCount();
                mCleanMotorCountDialog.dismiss();
            }
        });
    }

    /**
     * Same wiring as setCleanMotorCount, using the filter dialog and cleanFilterCount.
     */
    private void setCleanFilterCount() {
        mCleanFilterCountDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mCleanFilterCountDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                cleanFilterCount();
                mCleanFilterCountDialog.dismiss();
            }
        });
    }

    /**
     * Same wiring as setCleanMotorCount, using the water dialog and cleanWaterCount.
     */
    private void setCleanWaterCount() {
        mCleanWaterCountDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mCleanWaterCountDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                cleanWaterCount();
                mCleanWaterCountDialog.dismiss();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Confirm is visible only on the last page: index 1 for the two-page flows 1 and 3, index
        // 2 for flow 2. Other pages set it INVISIBLE, which keeps its layout space.
        if (mWhich==1) {
            viewDelegate.mConfirm.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        }else if (mWhich==2){
            viewDelegate.mConfirm.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
        }else if (mWhich==3){
            viewDelegate.mConfirm.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        }

        // Only flow 2 changes text while paging; flows 1 and 3 keep what onStart set. Each page
        // gets its own title and hint, and num stays 30.
        if (mWhich == 2) {
            if (position == 0) {
                viewDelegate.mTitleCenterTv.setText(R.string.change_sponge);
                ss = getResources().getString(R.string.suggest_clean_filter1);
            } else if (position == 1) {
                viewDelegate.mTitleCenterTv.setText(R.string.change_filter);
                ss = getResources().getString(R.string.suggest_clean_filter2);
            } else if (position==2){
                viewDelegate.mTitleCenterTv.setText(R.string.change_water_pump_sticker);
                ss = getResources().getString(R.string.suggest_clean_filter3);
            }
            // Same highlighting as in onStart, so the number keeps its size and color on every
            // page.
            String ss1 = ss.replace("xx", num+"");
            int start = ss1.indexOf(num + "");
            int end = start + String.valueOf(num).length();
            SpannableString ssb = new SpannableString(ss1);
            ssb.setSpan(new RelativeSizeSpan(2f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewDelegate.mCleanLongTv.setText(ssb);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Sends the motor record with protocol 3, the sn value and the stored access token ("" when
     * none is saved). The isShowing check avoids calling show on a loading dialog that is already
     * up.
     */
    private void cleanMotorCount() {
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        ProAndSnBean proAndSnBean = new ProAndSnBean();
        proAndSnBean.setProtocol(3);
        proAndSnBean.setSn(mSn);
        mCleanMotorCountCall = ServiceUtils.cleanMotorCount(proAndSnBean, ((String) Preferences.getParam(getApplicationContext(), "accessToken", "")), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // HTTP success is not enough on its own; the body's "code" field decides. 200
                // closes the activity, 401 starts a token refresh and asks the user to try again,
                // and any other code just asks again. Every path dismisses the loading dialog.
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        mLoadingDialog.dismiss();
                        finish();
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        Toast.makeText(getApplicationContext(), R.string.please_request_again, Toast.LENGTH_SHORT).show();
                        mLoadingDialog.dismiss();
                    } else {
                        new ToastUtil().Short(CleanRecordingActivity.this, R.string.please_request_again).show();
                        mLoadingDialog.dismiss();
                    }
                } else {
                    new ToastUtil().Short(CleanRecordingActivity.this, R.string.please_request_again).show();
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(CleanRecordingActivity.this, R.string.please_request_again).show();
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as cleanMotorCount, but it goes through ServiceUtils.cleanFilterCount and is
     * stored in mCleanFilterCountCall.
     */
    private void cleanFilterCount() {
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        ProAndSnBean proAndSnBean = new ProAndSnBean();
        proAndSnBean.setProtocol(3);
        proAndSnBean.setSn(mSn);
        mCleanFilterCountCall = ServiceUtils.cleanFilterCount(proAndSnBean, ((String) Preferences.getParam(getApplicationContext(), "accessToken", "")), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // A 200 code finishes the activity, while 401 and other codes keep the user
                    // here with a retry message.
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        mLoadingDialog.dismiss();
                        finish();
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        Toast.makeText(getApplicationContext(), R.string.please_request_again, Toast.LENGTH_SHORT).show();
                        mLoadingDialog.dismiss();
                    } else {
                        new ToastUtil().Short(CleanRecordingActivity.this, R.string.please_request_again).show();
                        mLoadingDialog.dismiss();
                    }
                } else {
                    new ToastUtil().Short(CleanRecordingActivity.this, R.string.please_request_again).show();
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(CleanRecordingActivity.this, R.string.please_request_again).show();
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as cleanMotorCount, but it goes through ServiceUtils.cleanWaterCount and is stored
     * in mCleanWaterCountCall.
     */
    private void cleanWaterCount() {
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        ProAndSnBean proAndSnBean = new ProAndSnBean();
        proAndSnBean.setProtocol(3);
        proAndSnBean.setSn(mSn);
        mCleanWaterCountCall = ServiceUtils.cleanWaterCount(proAndSnBean, ((String) Preferences.getParam(getApplicationContext(), "accessToken", "")), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        mLoadingDialog.dismiss();
                        finish();
                    } else if (code == 401) {
                        MyApplication.getInstance().toRefreshToken();
                        Toast.makeText(getApplicationContext(), R.string.please_request_again, Toast.LENGTH_SHORT).show();
                        mLoadingDialog.dismiss();
                    } else {
                        new ToastUtil().Short(CleanRecordingActivity.this, R.string.please_request_again).show();
                        mLoadingDialog.dismiss();
                    }
                } else {
                    new ToastUtil().Short(CleanRecordingActivity.this, R.string.please_request_again).show();
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                new ToastUtil().Short(CleanRecordingActivity.this, R.string.please_request_again).show();
                mLoadingDialog.dismiss();
            }
        });
    }
}
