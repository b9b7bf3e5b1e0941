// Stand-in for the sign-in service's FacebookCallback: a() cancel, b() error, onSuccess.
package com.facebook;

public interface i_2<T> {
    void a();

    void b(k_2 error);

    void onSuccess(T result);
}
