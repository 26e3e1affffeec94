/*
 * Base presenter that stores the model strongly and the view through a weak reference. destroy
 * clears the reference and then calls the subclass hook onViewDestroy.
 */
package com.cyrovan.mvplibrary;

import java.lang.ref.WeakReference;

/**
 * Holds the model and a weak reference to the view; getView returns null once the view is gone.
 */
public abstract class BasePresenter<M extends Model, V extends View> implements Presenter<M, V> {

    protected M model;

    /**
     * A weak reference does not keep the activity or fragment reachable. Callers must therefore
     * check getView for null before every use.
     */
    private WeakReference<V> viewRef;

    public BasePresenter() {
    }

    @Override
    public void registerModel(M model) {
        this.model = model;
    }

    @Override
    public void registerView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void destroy() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        // Runs after the reference is dropped, so getView already returns null inside
        // onViewDestroy.
        onViewDestroy();
    }

    @Override
    public V getView() {
        // Null both before registerView and after destroy, or when the view has been garbage
        // collected.
        return viewRef == null ? null : viewRef.get();
    }

    protected abstract void onViewDestroy();
}
