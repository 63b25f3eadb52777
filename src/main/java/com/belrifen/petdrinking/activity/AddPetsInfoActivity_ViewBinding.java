/*
 * Binds the add_frame view of AddPetsInfoActivity's layout into mAddFrame and clears it again on
 * unbind.
 */
package com.belrifen.petdrinking.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrifen.petdrinking.R;

public class AddPetsInfoActivity_ViewBinding implements Unbinder {
  private AddPetsInfoActivity target;

  public AddPetsInfoActivity_ViewBinding(AddPetsInfoActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AddPetsInfoActivity_ViewBinding(AddPetsInfoActivity target, View source) {
    this.target = target;

    // Throws if the source has no view add_frame of type FrameLayout.
    target.mAddFrame = Utils.findRequiredViewAsType(source, R.id.add_frame, "field 'mAddFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AddPetsInfoActivity target = this.target;
    // The target is nulled on the first unbind, so any further call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddFrame = null;
  }
}
