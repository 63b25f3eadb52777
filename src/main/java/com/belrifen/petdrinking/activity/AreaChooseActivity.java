/*
 * Opening the screen marks the stored area, the two rows only change the pending choice in mArea,
 * and Complete writes it to both Preferences and Config.area_choose before opening login. The back
 * arrow finishes without saving, so the stored area stays as it was.
 */
package com.belrifen.petdrinking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kymjs.themvp.presenter.ActivityPresenter;
import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.deletages.AreaChooseDelegate;
import com.belrifen.petdrinking.utils.Config;
import com.belrifen.petdrinking.utils.Preferences;

/**
 * Server area picker: 1 is the first area (MAIN_URL), 2 the second (MAIN_URL1). The choice is
 * stored only on Complete, which then goes on to the login screen.
 */
public class AreaChooseActivity extends ActivityPresenter<AreaChooseDelegate> implements View.OnClickListener {
    /**
     * Always 1 or 2 once showArea has run, since showArea maps every other value to 1.
     */
    private int mArea = 1;

    @Override
    protected Class<AreaChooseDelegate> getDelegateClass() {
        return AreaChooseDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when no area is stored yet. The value goes through showArea, so an
        // unexpected stored number still leaves exactly one row marked.
        showArea((Integer) Preferences.getParam(getApplicationContext(), Preferences.PreKey.AREA_CHOOSE, 1));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.asia_rl);
        viewDelegate.setOnClickListener(this, R.id.cn_rl);
    }

    private void showArea(int area) {
        // For example, a stored 0 or 3 becomes 1, so exactly one of the two check icons is
        // visible.
        mArea = area == 2 ? 2 : 1;
        viewDelegate.mAsiaIv.setVisibility(mArea == 1 ? View.VISIBLE : View.GONE);
        viewDelegate.mCnIv.setVisibility(mArea == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.asia_rl:
                showArea(1);
                break;
            case R.id.cn_rl:
                showArea(2);
                break;
            case R.id.title_right_tv:
                // The preference and Config.area_choose get the same value, so the choice holds
                // both now and on later launches.
                Preferences.setParam(getApplicationContext(), Preferences.PreKey.AREA_CHOOSE, mArea);
                Config.area_choose = mArea;
                // Reuses a login screen already below this one; on first launch a new one opens.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("whichX", "other");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Finishing takes the picker off the back stack, so Back from the login screen
                // does not return here.
                finish();
                break;
        }
    }
}
