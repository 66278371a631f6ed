/*
 * Stand-in for the Facebook SDK (sign-in, Graph and sharing; not rebuilt): the answer of a screen.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
