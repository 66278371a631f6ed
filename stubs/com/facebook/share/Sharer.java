/*
 * Stand-in for the Facebook SDK (sign-in, Graph and sharing; not rebuilt): a share's result.
 */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
