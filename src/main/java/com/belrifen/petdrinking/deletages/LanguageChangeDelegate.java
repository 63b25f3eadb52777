/*
 * Inflates activity_language_change and exposes, as public fields, the title bar views plus a row
 * layout and an image for each of six languages. The owning screen uses these fields to attach
 * click handlers and toggle the images itself. Nothing is set on the views here, so all behaviour
 * lives with whoever reads the fields.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

public class LanguageChangeDelegate extends AppDelegate {
    /**
     * Public so the owning controller can reach the views directly; each stays null until
     * initWidget has run.
     */
    public ImageView mTitleLeft;
    public TextView mTitleCenter;
    public TextView mTitleRight;
    public RelativeLayout mChineseRl;
    public RelativeLayout mEnglishRl;
    public ImageView mChineseIv;
    public ImageView mEnglishIv;
    public RelativeLayout mChineseTraditionalRl;
    public ImageView mChineseTranditionalIv;
    public RelativeLayout mJapanTranditionalRl;
    public ImageView mJapanTranditionalIv;
    public RelativeLayout mSpanishTranditionalRl;
    public ImageView mSpanishTranditionalIv;
    public RelativeLayout mThailandTranditionalRl;
    public ImageView mThailandTranditionalIv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeft = get(R.id.title_left_iv);
        mTitleCenter = get(R.id.title_center_tv);
        mTitleRight = get(R.id.title_right_tv);
        // Each row layout is paired with an image view that shares its id prefix. Keep the pairs
        // in step when a language is added to the layout.
        mChineseIv = get(R.id.chinese_iv);
        mChineseRl = get(R.id.chinese_rl);
        mEnglishIv = get(R.id.english_iv);
        mEnglishRl = get(R.id.english_rl);
        mChineseTraditionalRl = get(R.id.chinese_traditional_rl);
        mChineseTranditionalIv = get(R.id.chinese_traditional_iv);
        mJapanTranditionalRl = get(R.id.japan_traditional_rl);
        mJapanTranditionalIv = get(R.id.japan_traditional_iv);
        mSpanishTranditionalRl = get(R.id.spanish_traditional_rl);
        mSpanishTranditionalIv = get(R.id.spanish_traditional_iv);
        mThailandTranditionalRl = get(R.id.thailand_traditional_rl);
        mThailandTranditionalIv = get(R.id.thailand_traditional_iv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_language_change;
    }
}
