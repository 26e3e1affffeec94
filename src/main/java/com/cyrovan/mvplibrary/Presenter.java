/*
 * Presenter contract: attach a model and a view, expose the view, release on destroy.
 */
package com.cyrovan.mvplibrary;

public interface Presenter<M extends Model,V extends View> {

    void registerModel(M model);

    void registerView(V view);

    void destroy();

    V getView();
}
