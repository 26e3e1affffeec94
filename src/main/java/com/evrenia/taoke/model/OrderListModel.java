/*
 * Declares no methods of its own; it only extends the MVP library's Model type.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;

public interface OrderListModel extends Model {
}
