/*
 * Implements ModuleModel with no behavior of its own; TAG is its only member.
 */
package com.evrenia.taoke.model;

public class ModuleModelImpl implements ModuleModel {

    private static final String TAG = "ModuleModelImpl";
}
