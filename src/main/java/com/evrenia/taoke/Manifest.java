/*
 * Declares a single string constant holding this app's custom permission name.
 */
package com.evrenia.taoke;

public final class Manifest {
  public static final class permission {
    public static final String taoke = "getui.permission.GetuiService.com.evrenia.taoke";
  }
}
