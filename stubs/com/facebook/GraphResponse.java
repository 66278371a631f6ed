/*
 * Stand-in for the Facebook SDK (sign-in, Graph and sharing; not rebuilt): the response beside a Graph
 * answer; the answer itself is handed to the callback.
 */
package com.facebook;

public class GraphResponse {
}
