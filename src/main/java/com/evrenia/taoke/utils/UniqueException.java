/*
 * Checked exception that either wraps a cause or carries a message.
 */
package com.evrenia.taoke.utils;

 public class UniqueException extends Exception {
	 public UniqueException(Throwable t){
		 super(t);
	 }
	 
	 public UniqueException(String info){
		 super(info);
	 }
	 
	 
}
