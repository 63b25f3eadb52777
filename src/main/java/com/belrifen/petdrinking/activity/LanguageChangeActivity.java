/*
 * Lets the user pick the app language from six rows, each tied to one integer value. onResume
 * loads the current Config.language into mLanguage and marks the matching row; tapping a row only
 * moves the mark and changes mLanguage. Save stores the value in Config and Preferences, switches
 * the locale through LanguageManager and restarts MainActivity in a fresh task; back discards the
 * pick.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.view.View;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.deletages.LanguageChangeDelegate;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.LanguageManager;
import com.belrifen.petdrinking.utils.Preferences;
import com.belrifen.petdrinking.utils.StaticUtils;

public class LanguageChangeActivity extends ActivityPresenter<LanguageChangeDelegate> implements View.OnClickListener {
    /**
     * Pending selection, committed only by save; one of 1, 0, 16, 7, 5 or 17, matching the rows in
     * onClick.
     */
    private int mLanguage;

    @Override
    protected Class<LanguageChangeDelegate> getDelegateClass() {
        return LanguageChangeDelegate.class;
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so an unsaved pick is reset to the saved
        // Config.language.
        super.onResume();
        int language = Config.language;
        mLanguage = language;
        // A value matching none of the six branches leaves the marks as they already are.
        if (language == 1){
            cleanAllChoose();
            viewDelegate.mChineseIv.setVisibility(View.VISIBLE);
        }else if (language == 0){
            cleanAllChoose();
            viewDelegate.mEnglishIv.setVisibility(View.VISIBLE);
        }else if (language == 16){
            cleanAllChoose();
            viewDelegate.mChineseTranditionalIv.setVisibility(View.VISIBLE);
        }else if (language == 7){
            cleanAllChoose();
            viewDelegate.mJapanTranditionalIv.setVisibility(View.VISIBLE);
        }else if (language == 5){
            cleanAllChoose();
            viewDelegate.mSpanishTranditionalIv.setVisibility(View.VISIBLE);
        }else if (language == 17){
            cleanAllChoose();
            viewDelegate.mThailandTranditionalIv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides every mark so that, used before showing one, exactly one row is marked at a time.
     */
    public void cleanAllChoose(){
        viewDelegate.mChineseIv.setVisibility(View.GONE);
        viewDelegate.mEnglishIv.setVisibility(View.GONE);
        viewDelegate.mJapanTranditionalIv.setVisibility(View.GONE);
        viewDelegate.mChineseTranditionalIv.setVisibility(View.GONE);
        viewDelegate.mSpanishTranditionalIv.setVisibility(View.GONE);
        viewDelegate.mThailandTranditionalIv.setVisibility(View.GONE);
    }
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.mTitleCenter.setText(R.string.language);
        viewDelegate.mTitleRight.setVisibility(View.VISIBLE);
        viewDelegate.mTitleRight.setText(R.string.save);
        viewDelegate.setOnClickListener(this,R.id.title_left_iv);
        viewDelegate.setOnClickListener(this,R.id.title_right_tv);
        viewDelegate.setOnClickListener(this,R.id.chinese_rl);
        viewDelegate.setOnClickListener(this,R.id.english_rl);
        viewDelegate.setOnClickListener(this,R.id.chinese_traditional_rl);
        viewDelegate.setOnClickListener(this,R.id.japan_traditional_rl);
        viewDelegate.setOnClickListener(this,R.id.spanish_traditional_rl);
        viewDelegate.setOnClickListener(this,R.id.thailand_traditional_rl);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                // Sets the in-memory value and saves it under "languages" before the locale
                // switch, so both agree when the new screens are built.
                Config.language = mLanguage;
                Preferences.setParam(getApplicationContext(), "languages", mLanguage);
                LanguageManager.languageSwitch(this,Config.language);
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("whichFrom","language");
                // CLEAR_TASK with NEW_TASK removes every existing screen, so the whole UI is
                // rebuilt in the new language; whichFrom "language" tells MainActivity where the
                // restart came from.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                StaticUtils.exitAnimation(this);
                break;
            case R.id.chinese_rl:
                // Each row case clears all marks, shows its own and records its value, without
                // saving anything.
                cleanAllChoose();
                viewDelegate.mChineseIv.setVisibility(View.VISIBLE);
                mLanguage = 1;
                break;
            case R.id.english_rl:
                cleanAllChoose();
                viewDelegate.mEnglishIv.setVisibility(View.VISIBLE);
                mLanguage = 0;
                break;
            case R.id.chinese_traditional_rl:
                cleanAllChoose();
                viewDelegate.mChineseTranditionalIv.setVisibility(View.VISIBLE);
                mLanguage = 16;
                break;
            case R.id.japan_traditional_rl:
                cleanAllChoose();
                viewDelegate.mJapanTranditionalIv.setVisibility(View.VISIBLE);
                mLanguage = 7;
                break;
            case R.id.spanish_traditional_rl:
                cleanAllChoose();
                viewDelegate.mSpanishTranditionalIv.setVisibility(View.VISIBLE);
                mLanguage = 5;
                break;
            case R.id.thailand_traditional_rl:
                cleanAllChoose();
                viewDelegate.mThailandTranditionalIv.setVisibility(View.VISIBLE);
                mLanguage = 17;
                break;
        }
    }
}
