/*
 * Declares no methods of its own and only marks a type as a Model.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;

public interface IDouyinMallModel extends Model {


}
