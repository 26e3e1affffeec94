/*
 * Marker type that bounds the model parameter in the MVP generics.
 */
package com.cyrovan.mvplibrary;

public interface Model{
}
