/*
 * Marker contract with no methods that only extends the library Model type.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;

public interface IRobotPaymentModel extends Model {

}
