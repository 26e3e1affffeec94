/*
 * Fragment version of the same lifecycle wiring. The presenter, model and view are created and
 * registered in onCreate. The presenter is destroyed in onDestroy, not in onDestroyView, so it
 * survives the fragment's view being rebuilt.
 */
package com.cyrovan.mvplibrary;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Fragment side of one MVP unit: the presenter is built in onCreate, before the view, and
 * destroyed in onDestroy.
 */
public abstract class BaseMvpFragment<M extends Model, V extends View, P extends BasePresenter>
        extends Fragment implements BaseMvp<M, V, P> {

    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so view code can already use the presenter.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.registerModel(createModel());
            presenter.registerView(createView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
