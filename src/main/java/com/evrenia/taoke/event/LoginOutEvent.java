package com.evrenia.taoke.event;

/**
 * 退出登录事件
 */
public class LoginOutEvent {
}
