// Stand-in for the sign-in service's HttpMethod: a GET, b POST, c DELETE.
package com.facebook;

public enum t {
    a, b, c
}
