/*
 * Ties a presenter to the activity lifecycle. onCreate asks the subclass for a presenter, a model
 * and a view, and wires them together. onDestroy tears the presenter down.
 */
package com.cyrovan.mvplibrary;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity side of one MVP unit: the presenter is built in onCreate and destroyed in onDestroy.
 */
public abstract class BaseMvpActivity<M extends Model, V extends View, P extends BasePresenter>
        extends AppCompatActivity implements BaseMvp<M, V, P> {

    /**
     * Stays null when createPresenter returns null, so subclasses that read it must allow for
     * that.
     */
    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // When no presenter is returned, createModel and createView are never called.
        if (presenter != null) {
            presenter.registerModel(createModel());
            presenter.registerView(createView());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
