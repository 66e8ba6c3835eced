package com.cymelia.video.editing.base;

/**
 * 广告流程结束事件，由 AdManager 发送给订阅的页面
 */
public class AdCloseEvent {}
