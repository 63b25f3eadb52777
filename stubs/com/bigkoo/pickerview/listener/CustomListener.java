// Stand-in for the Android-PickerView 3.x library (com.bigkoo.pickerview), which no registry serves:
// lets the caller wire up a custom picker layout once it is inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
