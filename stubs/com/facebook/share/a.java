// Stand-in for the sign-in service's share result: a() the post id.
package com.facebook.share;

public class a {
    private final String postId;

    public a(String postId) {
        this.postId = postId;
    }

    public String a() {
        return postId;
    }
}
