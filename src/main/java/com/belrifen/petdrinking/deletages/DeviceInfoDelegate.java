/*
 * Binds the device detail screen from activity_device_info, the largest layout here: a
 * SlideBottomPanel, a WaveView, TDS texts, counter rows with switches, status icons and
 * water-level groups. Apart from the two private title fields, every view is a public field, and
 * nothing is set here, not even the title. All content and state therefore come from other code
 * writing to these fields after initWidget. For the TDS texts and the water level, the layout
 * holds a normal view and a Bg view under separate ids, such as tds_tv and tds_bg_tv, and each is
 * bound to its own field.
 */
package com.belrifen.petdrinking.deletages;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.john.waveview.WaveView;
import com.kymjs.themvp.view.AppDelegate;
import com.belrifen.petdrinking.R;

import me.next.slidebottompanel.SlideBottomPanel;

public class DeviceInfoDelegate extends AppDelegate {

    private ImageView mTitleLeft;
    public TextView mTitleCenter;

    public ImageView mToTopIv;
    public TextView mToTopTv;
    /**
     * Bound from the sbp id together with the to_top image and text; no panel state is changed in
     * this class.
     */
    public SlideBottomPanel mSbp;
    public RelativeLayout mMaxRl;
    public WaveView mWave;

    public LinearLayout mColorChangeLl;
    public LinearLayout mStallsFiveLl;
    public RelativeLayout mTestRl;
    public RelativeLayout mWorkTimingRl;
    /**
     * TDS group bound from tds_tv, tds_bg_tv and tds_tishi_tv; the three fields below repeat the
     * pattern for the biaoqian label and a second tishi text.
     */
    public TextView mTdsTv;
    public TextView mTdsBgTv;
    public TextView mTdsTishiTv;

    public TextView mTdsBiaoqianTv;
    public TextView mTdsBiaoqianBgTv;
    public TextView mTdsTishiBgTv;


    //换水信息部分
    public TextView mChangeWaterBigTv;
    /**
     * Bound from yuji_huanshui_tv, so its id does not follow the change_water naming of its big
     * partner; the filter and motor rows below follow the same yuji pairing.
     */
    public TextView mChangWaterSmallTv;
    //换滤芯
    public TextView mChangeFilterBigTv;
    public TextView mChangeFilterSmallTv;

    //更换马达
    public TextView mChangeMotorBigTv;
    public TextView mChangeMotorSmallTv;

    /**
     * Declared with the light group but bound near the end of initWidget from adjust_big_tv, like
     * mWorkingBigTv.
     */
    public TextView mAdjustBigTv;
    public SwitchCompat mAdjustLightSwitch;
    public TextView mAdjustLightTv;

    //工作时间
    public TextView mWorkingBigTv;
    /**
     * Bound from work_switch; the working time text beside it comes from change_work_number_tv.
     */
    public SwitchCompat mWorkingSwitch;
    public TextView mWorkingTimeTv;

    /**
     * Status views from the kaiguan, zhishideng, shezhi, chongzu, zhengcang, pianshao and duanque
     * ids. The last four have both a text and an icon, while the first three have only an icon.
     */
    public ImageView mKaiguanIv;
    public ImageView mZhishidengIv;
    public ImageView mShezhiIv;
    public TextView mChongzuTv;
    public ImageView mChongzuIv;
    public TextView mZhengcangTv;
    public ImageView mZhengcangIv;
    public TextView mPianshaoTv;
    public ImageView mPianshaoIv;
    public TextView mDuanqueTv;
    public ImageView mDuanqueIv;

    /**
     * Percent texts for the water, filter and motor rows, each paired with a right icon from
     * water_right_iv, filter_right_iv and motor_right_iv.
     */
    public TextView mPercentWaterTv;
    public TextView mPercentFilterTv;
    public TextView mPercentMotorTv;

    public ImageView mWaterRightIv;
    public ImageView mFilterRightIv;
    public ImageView mMotorRightIv;

    /**
     * Water-level views bound from normal_water_level_rl, low_water_level_rl and na_tv. Each has a
     * Bg copy from the id with bg in it.
     */
    public RelativeLayout mNormalWaterLevelRl;
    public RelativeLayout mLowWaterLevelRl;
    public RelativeLayout mRl;
    public TextView mNaTv;

    public RelativeLayout mNormalWaterLevelBgRl;
    public RelativeLayout mLowWaterLevelBgRl;

    public TextView mNaBgTv;



    @Override
    public void initWidget() {
        super.initWidget();
        // Each get result is cast to the field's declared type, so changing a view's class in
        // activity_device_info without changing its field raises ClassCastException here. An id
        // missing from the layout leaves its field null.
        mTitleLeft = get(R.id.title_left_iv);
        mTitleCenter = get(R.id.title_center_tv);
        mToTopIv = get(R.id.to_top);
        mToTopTv = get(R.id.to_top_tv);
        mSbp = get(R.id.sbp);
        mMaxRl = get(R.id.max_rl);

        mWave = get(R.id.wave_view);
        mColorChangeLl = get(R.id.color_change_ll);
        mStallsFiveLl = get(R.id.stalls_five_ll);
        mTestRl = get(R.id.test_Rl);
        mWorkTimingRl = get(R.id.working_timing_rl);
        mTdsTv = get(R.id.tds_tv);
        mTdsBgTv = get(R.id.tds_bg_tv);
        mTdsTishiTv = get(R.id.tds_tishi_tv);

        mTdsBiaoqianTv = get(R.id.tds_biaoqian_tv);
        mTdsBiaoqianBgTv = get(R.id.tds_biaoqian_bg_tv);
        mTdsTishiBgTv = get(R.id.tds_tishi_bg_tv);

        //换水信息
        mChangeWaterBigTv = get(R.id.change_water_number_tv);
        mChangWaterSmallTv = get(R.id.yuji_huanshui_tv);
        //换滤芯
        mChangeFilterBigTv = get(R.id.change_filter_number_tv);
        mChangeFilterSmallTv = get(R.id.yuji_lvxin_tv);

        mChangeMotorBigTv = get(R.id.change_motor_number_tv);
        mChangeMotorSmallTv = get(R.id.yuji_mada_tv);

        //工作时间
        mWorkingTimeTv = get(R.id.change_work_number_tv);
        mWorkingSwitch = get(R.id.work_switch);

        // Light row bound from adjust_light_number_tv and adjust_light_switch; its big text is
        // bound further down.
        mAdjustLightTv = get(R.id.adjust_light_number_tv);
        mAdjustLightSwitch = get(R.id.adjust_light_switch);


        mKaiguanIv = get(R.id.kaiguan_iv);
        mZhishidengIv = get(R.id.zhishideng_iv);
        mShezhiIv = get(R.id.shezhi_iv);
        mChongzuTv = get(R.id.chongzu_tv);
        mChongzuIv = get(R.id.chongzu_iv);
        mZhengcangTv = get(R.id.zhengcang_tv);
        mZhengcangIv = get(R.id.zhengcang_iv);
        mPianshaoTv = get(R.id.pianshao_tv);
        mPianshaoIv = get(R.id.pianshao_iv);
        mDuanqueTv = get(R.id.duanque_tv);
        mDuanqueIv = get(R.id.duanque_iv);

        mPercentWaterTv = get(R.id.percent_water_tv);
        mPercentFilterTv = get(R.id.percent_filter_tv);
        mPercentMotorTv = get(R.id.percent_motor_tv);

        mWaterRightIv = get(R.id.water_right_iv);
        mFilterRightIv = get(R.id.filter_right_iv);
        mMotorRightIv = get(R.id.motor_right_iv);
        //水位
        mNormalWaterLevelRl = get(R.id.normal_water_level_rl);
        mLowWaterLevelRl = get(R.id.low_water_level_rl);
        mNaTv = get(R.id.na_tv);
        mNormalWaterLevelBgRl = get(R.id.normal_water_level_bg_rl);
        mLowWaterLevelBgRl = get(R.id.low_water_level_bg_rl);
        mNaBgTv = get(R.id.na_bg_tv);
        // These two are bound apart from their groups. Each get looks up only its own id, so the
        // order of these calls does not change what any field holds.
        mAdjustBigTv = get(R.id.adjust_big_tv);
        mWorkingBigTv = get(R.id.working_big_tv);






    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_device_info;
    }
}
