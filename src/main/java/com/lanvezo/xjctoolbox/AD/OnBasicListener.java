/*
 * Callback carrying a success flag and a message for some operation.
 */
package com.lanvezo.xjctoolbox.AD;

public interface OnBasicListener {
    void result(boolean isSuccess, String message);
}
