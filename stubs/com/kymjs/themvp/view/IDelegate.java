// Stand-in for the themvp library (com.kymjs.themvp), which no registry serves: the view side of
// a presenter; it builds the layout and owns the widgets.
package com.kymjs.themvp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IDelegate {
    void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    View getRootView();

    void initWidget();
}
