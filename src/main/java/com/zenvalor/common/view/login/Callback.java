/*
 * Reports a login or registration response, or an error message.
 */
package com.zenvalor.common.view.login;

public interface Callback<T> {

    void onLoginSuccess(T response);

    void onRegisterSuccess(T response);

    void onError(String msg);

}
