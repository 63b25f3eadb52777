/*
 * Lists the terms and privacy entries and opens TermsDetailedActivity for the tapped one, passing
 * which as 0 for terms and 1 for privacy, the two values that screen maps to its pages. The back
 * icon finishes the list.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.deletages.TermsListsDelegate;

public class TermsListsActivity extends ActivityPresenter<TermsListsDelegate> implements View.OnClickListener {
    @Override
    protected Class<TermsListsDelegate> getDelegateClass() {
        return TermsListsDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.terms_rl);
        viewDelegate.setOnClickListener(this, R.id.privacy_rl);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.terms_rl:
                toDetailPage(0);
                break;
            case R.id.privacy_rl:
                //隐私
                toDetailPage(1);
                break;
        }
    }

    /**
     * Starts a new detail screen on each tap without finishing this list, so pressing back returns
     * here.
     */
    private void toDetailPage(int whichShow) {
        Intent intent = new Intent(this, TermsDetailedActivity.class);
        intent.putExtra("which", whichShow);
        startActivity(intent);
    }
}
