/*
 * Callbacks with no arguments for when an input window is hidden or shown.
 */
package com.selrotra.tenement.Interface;

public interface InputWindowListener {
    public void hidden();

    public void show();
}
