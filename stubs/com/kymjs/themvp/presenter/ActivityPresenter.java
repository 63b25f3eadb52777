// Stand-in for the themvp library (com.kymjs.themvp), which no registry serves: an activity whose
// view is built by a delegate of the class getDelegateClass() names.
package com.kymjs.themvp.presenter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.kymjs.themvp.view.AppDelegate;

public abstract class ActivityPresenter<T extends AppDelegate> extends AppCompatActivity {
    protected T viewDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate = newDelegate();
        viewDelegate.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(viewDelegate.getRootView());
        viewDelegate.initWidget();
        bindEvenListener();
    }

    /** Hook for subclasses to attach their listeners; runs once the widgets exist. */
    protected void bindEvenListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewDelegate = null;
    }

    protected abstract Class<T> getDelegateClass();

    private T newDelegate() {
        try {
            return getDelegateClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("create delegate error", e);
        }
    }
}
