/*
 * Fills MainActivity's eight bound view fields, including the badge view, from its layout and
 * clears them again. The one-argument constructor searches the window's decor view, which has
 * content only after setContentView. Each lookup goes through Utils.findRequiredViewAsType with
 * the field name for its error message. unbind nulls every field and the target, so a later unbind
 * throws IllegalStateException.
 */
package com.belrifen.petdrinking.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrifen.petdrinking.R;
import com.belrifen.petdrinking.view.MaterialBadgeTextView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mMainFram = Utils.findRequiredViewAsType(source, R.id.main_fram, "field 'mMainFram'", FrameLayout.class);
        target.mHomeIv = Utils.findRequiredViewAsType(source, R.id.home_iv, "field 'mHomeIv'", ImageView.class);
        target.mNewsIv = Utils.findRequiredViewAsType(source, R.id.news_iv, "field 'mNewsIv'", ImageView.class);
        target.mMyIv = Utils.findRequiredViewAsType(source, R.id.my_iv, "field 'mMyIv'", ImageView.class);
        target.mHomeLl = Utils.findRequiredViewAsType(source, R.id.home_ll, "field 'mHomeLl'", RelativeLayout.class);
        target.mNewsLl = Utils.findRequiredViewAsType(source, R.id.news_ll, "field 'mNewsLl'", RelativeLayout.class);
        target.mMyLl = Utils.findRequiredViewAsType(source, R.id.my_ll, "field 'mMyLl'", RelativeLayout.class);
        // The badge is looked up as the custom MaterialBadgeTextView type, not as a plain
        // TextView.
        target.mNewBtv = Utils.findRequiredViewAsType(source, R.id.new_btv, "field 'mNewBtv'", MaterialBadgeTextView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Refuses a second clear instead of repeating it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first stops the binding from keeping the activity reachable.
        this.target = null;

        target.mMainFram = null;
        target.mHomeIv = null;
        target.mNewsIv = null;
        target.mMyIv = null;
        target.mHomeLl = null;
        target.mNewsLl = null;
        target.mMyLl = null;
        target.mNewBtv = null;
    }
}
