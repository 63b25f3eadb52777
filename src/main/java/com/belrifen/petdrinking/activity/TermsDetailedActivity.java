/*
 * Shows one of two bundled HTML pages in an AgentWeb view. The which extra, 0 when absent, picks
 * the user terms page for 0 and the privacy page for any other value, and the same choice sets the
 * title. The web view's resume, pause and destroy are forwarded from the activity's lifecycle,
 * which relies on onCreate having built mAgentWeb first.
 */
package com.belrifen.petdrinking.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.deletages.TermsDetailedDelegate;

public class TermsDetailedActivity extends ActivityPresenter<TermsDetailedDelegate> implements View.OnClickListener {
    public static final String USER_TERMS = "file:///android_asset/html/Petoneer0.html";
    public static final String USER_PRIVACY = "file:///android_asset/html/Petoneer1.html";

    /**
     * Read once in onCreate. For example, 1 from the privacy row loads USER_PRIVACY and titles the
     * screen with the privacy policy string.
     */
    private int whichShow;
    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        whichShow = getIntent().getIntExtra("which", 0);

        initWebView();
    }

    private void initWebView() {
        // The web view fills mContentLl in both directions.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(viewDelegate.mContentLl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(whichShow == 0 ? USER_TERMS : USER_PRIVACY);
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
        viewDelegate.mTitleCenterTv.setText(getText(whichShow == 0 ? R.string._user_agreement : R.string._privacy_policy));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
    }

    @Override
    protected Class<TermsDetailedDelegate> getDelegateClass() {
        return TermsDetailedDelegate.class;
    }

    @Override
    public void onClick(View v) {
        // The back icon in the title bar only finishes this screen.
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
