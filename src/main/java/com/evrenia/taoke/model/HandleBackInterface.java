/*
 * Lets an implementer be asked to handle a back press; it answers with a boolean.
 */
package com.evrenia.taoke.model;

public interface HandleBackInterface {
    boolean onBackPressed();
}
