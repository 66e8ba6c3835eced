package com.cymelia.video.editing.base;

/**
 * 广告弹窗流程结束事件
 */
public class AdDialogCloseEvent {}
