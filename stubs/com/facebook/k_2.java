// Stand-in for the sign-in service's FacebookException.
package com.facebook;

public class k_2 extends RuntimeException {
    public k_2(String message) {
        super(message);
    }
}
