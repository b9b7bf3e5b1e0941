// Stand-in for the sign-in service's HttpMethod.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
