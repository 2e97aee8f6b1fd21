/*
 * Callback for reporting whether an operation succeeded, with an accompanying text message.
 */
package com.lanvezo.xjctoolbox.Base;

public interface OnBasicListener {
    void result(boolean success, String message);
}
