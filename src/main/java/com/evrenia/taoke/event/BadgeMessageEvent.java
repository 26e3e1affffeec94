package com.evrenia.taoke.event;

/**
 * 消息badge事件
 */
public class BadgeMessageEvent {
}
