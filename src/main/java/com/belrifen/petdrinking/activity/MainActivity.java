/*
 * Runs the main screen: three tabs (home, messages, personal) share one frame, with an
 * unread-message badge and a check that the user has accepted the usage terms. The "whichFrom"
 * extra of the launching or new intent picks the starting tab. setChooseItem swaps the fragments,
 * and WHICH_FRAG records the current tab for the back key, which returns to home or asks for a
 * second press to exit. The badge is refreshed from the server when home or personal is chosen,
 * and from NewsBean events received through EventBus between onStart and onStop. If the server
 * reports the terms not accepted, a dialog either records agreement or logs out.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.bean.NewsBean;
import com.belrifen.petdrinking.bean.UserProtocol;
import com.belrifen.petdrinking.bean.UserTerms;
import com.belrifen.petdrinking.fragment.MainFragment;
import com.belrifen.petdrinking.fragment.MyFragment;
import com.belrifen.petdrinking.fragment.NewsFragment;
import com.belrifen.petdrinking.utils.CommonUtils;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.LanguageManager;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.ServiceUtils;
import com.belrifen.petdrinking.utils.UsagePolicyDialog;
import com.belrifen.petdrinking.utils.login.WeChatLoginManager;
import com.belrifen.petdrinking.view.MaterialBadgeTextView;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press on home always show the toast.
     */
    private long firstTime = 0;
    @BindView(R.id.main_fram)
    FrameLayout mMainFram;
    @BindView(R.id.home_iv)
    ImageView mHomeIv;
    @BindView(R.id.news_iv)
    ImageView mNewsIv;
    @BindView(R.id.my_iv)
    ImageView mMyIv;
    @BindView(R.id.home_ll)
    RelativeLayout mHomeLl;
    @BindView(R.id.news_ll)
    RelativeLayout mNewsLl;
    @BindView(R.id.my_ll)
    RelativeLayout mMyLl;
    @BindView(R.id.new_btv)
    MaterialBadgeTextView mNewBtv;

    private MainFragment mMainFragment;
    private NewsFragment mNewsFragment;
    private MyFragment mMyFragment;

    private FragmentTransaction mTransaction;
    private Unbinder mBind;
    private String mPathofpic;
    private Call<JsonObject> mChangeUserPicCall;//切换用户头像call
    //0主界面首页  1消息item 2个人中心
    private int WHICH_FRAG = 0;

    /**
     * Created only when the server reports the terms as not agreed, so it stays null otherwise;
     * every use checks for null first.
     */
    private UsagePolicyDialog usagePolicyDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate and before the layout is inflated.
        LanguageManager.languageSwitch(this, Config.language);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mBind = ButterKnife.bind(this);
        // After a recreation the fragment manager has restored the tabs' fragments; they are taken
        // back here so setChooseItem shows them instead of adding new ones.
        mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("main");
        mNewsFragment = (NewsFragment) getSupportFragmentManager().findFragmentByTag("news");
        mMyFragment = (MyFragment) getSupportFragmentManager().findFragmentByTag("my");

        String stringExtra = getIntent().getStringExtra("whichFrom");
        // "language" or "petchoose5" opens the personal tab (2) and "jpush" opens messages (1). A
        // null extra or any other value opens home (0).
        if (stringExtra != null && (stringExtra.equals("language") || stringExtra.equals("petchoose5"))) {
            setChooseItem(2);
            WHICH_FRAG = 2;
        } else if (stringExtra != null && stringExtra.equals("jpush")) {
            setChooseItem(1);
            WHICH_FRAG = 1;
        } else {
            setChooseItem(0);
            WHICH_FRAG = 0;
        }
        Preferences.setParam(getApplicationContext(), "isFirst", false);

        // This check is asynchronous; the tab is already shown when the dialog, if any, appears.
        userIsReadTerms();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LanguageManager.languageSwitch(this, Config.language);
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the same "whichFrom" mapping as in
        // onCreate applies to the reused activity.
        setIntent(intent);
        String stringExtra = getIntent().getStringExtra("whichFrom");
        if (stringExtra != null && (stringExtra.equals("language") || stringExtra.equals("petchoose5"))) {
            setChooseItem(2);
            WHICH_FRAG = 2;
        } else if (stringExtra != null && stringExtra.equals("jpush")) {
            setChooseItem(1);
            WHICH_FRAG = 1;
        } else {
            setChooseItem(0);
            WHICH_FRAG = 0;
        }
    }

    //注册EventBus
    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means onMessageEvent runs only while
        // the activity is started.
        EventBus.getDefault().register(this);
    }

    //解除注册EventBus
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // If GPS is still off on return from that request, openGPSSettings is called again.
        if (Config.GPS_REQUEST_CODE == requestCode) {
            if (!CommonUtils.checkGPSIsOpen()) {
                CommonUtils.openGPSSettings(this);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void initListener() {
        mHomeLl.setOnClickListener(this);
        mNewsLl.setOnClickListener(this);
        mMyLl.setOnClickListener(this);
    }


    /**
     * Resets all three tab icons to their unselected images, hides every existing fragment, then
     * adds the chosen one on first use or shows it, all in one commit. It does not update
     * WHICH_FRAG, so every caller sets that itself right after.
     */
    private void setChooseItem(int chooseItem) {
        mTransaction = getSupportFragmentManager().beginTransaction();
        clearChoose();
        hideFragment(mTransaction);
        switch (chooseItem) {
            case 0:
                // Home and personal refresh the badge from the server; the messages tab instead
                // hides it directly.
                getNewNum();
                mHomeIv.setImageResource(R.mipmap.icon_shouye2x);
                if (mMainFragment == null) {
                    mMainFragment = new MainFragment();

                    mTransaction.add(R.id.main_fram, mMainFragment, "main");
                } else {
                    mTransaction.show(mMainFragment);
                }
                mTransaction.commit();
                break;
            case 1:
                // Opening messages hides the badge at once, without a server call.
                mNewBtv.setVisibility(View.GONE);
                mNewsIv.setImageResource(R.mipmap.icon_xiaoxi2x);
                if (mNewsFragment == null) {
                    mNewsFragment = new NewsFragment();
                    mTransaction.add(R.id.main_fram, mNewsFragment, "news");
                } else {
                    mTransaction.show(mNewsFragment);
                }
                mTransaction.commit();
                break;
            case 2:
                getNewNum();
                mMyIv.setImageResource(R.mipmap.icon_wode2x);
                if (mMyFragment == null) {
                    mMyFragment = new MyFragment();
                    mTransaction.add(R.id.main_fram, mMyFragment, "my");
                } else {
                    mTransaction.show(mMyFragment);
                }
                mTransaction.commit();
                break;
        }
    }

    private void hideFragment(FragmentTransaction mTransaction) {
        if (mMainFragment != null) mTransaction.hide(mMainFragment);
        if (mNewsFragment != null) mTransaction.hide(mNewsFragment);
        if (mMyFragment != null) mTransaction.hide(mMyFragment);
    }

    private void clearChoose() {
        mHomeIv.setImageResource(R.mipmap.shouye2x);
        mNewsIv.setImageResource(R.mipmap.xiaoxi2x);
        mMyIv.setImageResource(R.mipmap.wode2x);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBind.unbind();
        // Cancels the call only if it was ever assigned.
        if (mChangeUserPicCall != null) mChangeUserPicCall.cancel();

        // A dialog still showing is dismissed so it does not outlive its activity window.
        if (null != usagePolicyDialog && usagePolicyDialog.isShowing()) {
            usagePolicyDialog.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_ll:
                setChooseItem(0);
                WHICH_FRAG = 0;
                break;
            case R.id.news_ll:
                setChooseItem(1);
                WHICH_FRAG = 1;
                break;
            case R.id.my_ll:
                setChooseItem(2);
                WHICH_FRAG = 2;
                break;
        }
    }


    /**
     * 双击退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On any tab other than home, back returns to home and consumes the key. On home, a press
        // more than 2000 ms after firstTime shows the toast and consumes the key; a quicker press
        // falls through to the superclass, which leaves the screen. Example: presses at 10000 and
        // 11500 ms. The first passes 10000-0>2000, shows the toast and stores 10000; the second
        // differs by 1500 and exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (WHICH_FRAG != 0) {
                setChooseItem(0);
                WHICH_FRAG = 0;
                return true;
            } else if (WHICH_FRAG == 0) {
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(MainActivity.this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 用户是否同意了使用协议
     */
    private void userIsReadTerms() {
        // The token is read from preferences and defaults to an empty string when none is stored.
        ServiceUtils.getUserProtocol((String) Preferences.getParam(getApplicationContext(), "accessToken", ""),
                new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Only an HTTP success with body code 200 and isAgree 0 shows the dialog.
                        // A failure, another code or any other isAgree value shows nothing.
                        if (response.isSuccessful() && response.body().get("code").getAsInt() == 200) {
                            JsonObject data = response.body().getAsJsonObject("data");
                            UserTerms userTerms = new Gson().fromJson(data, UserTerms.class);

                            if (null != userTerms) {

                                if (userTerms.getIsAgree() == 0) {
                                    showUserProtocolDialog();
                                }

                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }

    /**
     * 展示用户相关协议（使用协议，隐私政策）
     */
    private void showUserProtocolDialog() {
        usagePolicyDialog = new UsagePolicyDialog(this);
        // A non-cancelable dialog cannot be dismissed by back or an outside touch, so the user
        // must confirm or decline.
        usagePolicyDialog.setCancelable(false);
        usagePolicyDialog.show();
        usagePolicyDialog.setSimpleOnclickListener(new UsagePolicyDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                // Declining the terms logs the user out and returns to the login screen.
                toLogOut();
                usagePolicyDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // The dialog is dismissed right away without waiting for the server; the dismiss
                // in the response callback acts only if it is still showing.
                toSetUserProtocol();
                usagePolicyDialog.dismiss();
            }

            @Override
            public void onTermsTop() {
                toDetailPage(0);
            }

            @Override
            public void onTermsBottom() {
                toDetailPage(1);
            }
        });
    }

    /**
     * 设置用户协议（同意使用协议，隐私政策）
     */
    private void toSetUserProtocol() {
        UserProtocol uP = new UserProtocol();
        uP.setProtocol(3);
        uP.setIsAgree(1);

        // A failed request is not retried here, and the user is not told about it.
        ServiceUtils.setUserProtocol(uP,
                (String) Preferences.getParam(getApplicationContext(), "accessToken", ""),
                new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body().get("code").getAsInt() == 200) {
                            if (null != usagePolicyDialog && usagePolicyDialog.isShowing()) {
                                usagePolicyDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }

    /**
     * 跳转归类
     *
     * @param position 0：使用协议  1：隐私协议
     */
    private void toDetailPage(int position) {
        Intent intent = new Intent(this, TermsDetailedActivity.class);
        // The position is passed as the "which" extra for TermsDetailedActivity to pick which text
        // to show.
        intent.putExtra("which", position);
        startActivity(intent);
    }

    /**
     * 退出登录
     */
    private void toLogOut() {
        // Clears the auto-login flag, the in-memory login bean and the WeChat code before starting
        // LoginActivity. finish() keeps back from returning to this screen.
        Preferences.setParam(getApplicationContext(), "isAutomaticLogin", false);
        Config.sMainLoginBean = null;
        WeChatLoginManager.WX_CODE = "";
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 获取新消息数量
     */
    public void getNewNum() {
        ServiceUtils.getNewsNum((String) Preferences.getParam(getApplicationContext(), "accessToken", ""),
                new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // mNewBtv is null once onDestroy has unbound the views.
                        if (mNewBtv == null) return;
                        if (response.isSuccessful() && response.body().get("code").getAsInt() == 200) {
                            JsonObject data = response.body().getAsJsonObject("data");
                            NewsBean newsBean = new Gson().fromJson(data, NewsBean.class);
                            if (null != newsBean) {
                                int num = newsBean.getBadge();
                                // A count of zero or less hides the badge and clears the launcher
                                // icon count. 1 to 99 shows the number, and anything above shows
                                // "99+": 7 gives "7" and 150 gives "99+". A positive count does
                                // not set the launcher count here.
                                if (num <= 0) {
                                    mNewBtv.setVisibility(View.GONE);
                                    ShortcutBadger.removeCount(getApplicationContext());
                                } else {
                                    if (num > 99) {
                                        mNewBtv.setVisibility(View.VISIBLE);
                                        mNewBtv.setText("99+");
                                    } else {
                                        mNewBtv.setVisibility(View.VISIBLE);
                                        mNewBtv.setText(String.valueOf(num));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // On failure the badge is hidden and the launcher count is cleared, the
                        // same as a zero count.
                        if (mNewBtv == null) return;
                        mNewBtv.setVisibility(View.GONE);
                        ShortcutBadger.removeCount(getApplicationContext());
                    }
                });


    }

    /**
     * Runs on the main thread and uses the same thresholds as getNewNum, but never changes the
     * launcher icon count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewsBean newsBean) {
        int num = newsBean.getBadge();
        if (num <= 0) {
            mNewBtv.setVisibility(View.GONE);
        } else if (num > 99) {
            mNewBtv.setVisibility(View.VISIBLE);
            mNewBtv.setText("99+");
        } else {
            mNewBtv.setVisibility(View.VISIBLE);
            mNewBtv.setText(String.valueOf(num));
        }
    }
}
