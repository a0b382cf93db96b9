package com.torsanex.appblackoutv.util;

/** The answer of a JSON request, on the main thread. */
public interface JsonCallback {
    void onSuccessJson(String result, String tag);

    void onFailureJson(int code, String url, String error);
}
