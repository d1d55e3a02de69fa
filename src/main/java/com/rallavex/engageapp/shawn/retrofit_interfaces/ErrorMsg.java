package com.rallavex.engageapp.shawn.retrofit_interfaces;

/**
 * Body of a backend answer that is not successful, read with Gson from the error body.
 * The screens switch on code (10002 logged out, 10004 unknown number, 16009 invalid OTP, ...)
 * and show message.
 */
public class ErrorMsg {
    public int code;
    public String message;
}
