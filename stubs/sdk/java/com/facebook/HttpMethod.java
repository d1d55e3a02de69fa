/*
 * Stand-in for com.facebook.HttpMethod of the Facebook SDK (a sign-in service that can't be reached here).
 */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
