/*
 * Stand-in for com.facebook.GraphResponse of the Facebook SDK (a sign-in service that can't be reached here).
 * A plain stand-in: the answer GraphRequest.executeAsync hands to its callback.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
