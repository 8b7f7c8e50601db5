/*
 * Receives a request's parsed result, or its failure, whose exception may be null.
 */
package com.mellerex.gzjjb.net;

import okhttp3.Call;

import java.io.IOException;

public interface ResultCallback<T> {
    void onSuccess(Call call, T response);
    void onFailure(Call call, IOException e);
}
