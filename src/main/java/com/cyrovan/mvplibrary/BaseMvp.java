/*
 * Factory contract for building one matching model, view and presenter set.
 */
package com.cyrovan.mvplibrary;

public interface BaseMvp<M extends Model,V extends View,P extends BasePresenter> {

    M createModel();

    V createView();

    P createPresenter();
}
