/*
 * Declares one dispose method for types whose resources can be released.
 */
package com.norrolix.common.gui;

/**
 * 表明资源可被释放。
 *
 */
public interface Disposable {

    public void dispose();

}
