/*
 * Named states a download can be in, including pause, stop and error.
 */
package com.evrenia.taoke.download;

/**
 * 一个枚举类，表示下载状态
 */
public enum DownState
{

	START, DOWN, PAUSE, STOP, ERROR, FINISH;
	
}
