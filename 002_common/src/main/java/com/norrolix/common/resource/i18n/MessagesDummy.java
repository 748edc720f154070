package com.norrolix.common.resource.i18n;

/**
 * I18n资源目录标识
 */
public class MessagesDummy {

}
