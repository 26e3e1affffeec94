/*
 * Adds no members to Model; it only gives module models their own type.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;

public interface ModuleModel extends Model {
}
