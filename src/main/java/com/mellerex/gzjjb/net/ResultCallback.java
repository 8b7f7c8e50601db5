package com.mellerex.gzjjb.net;

import h.f_2;

import java.io.IOException;

public interface ResultCallback<T> {
    void onSuccess(f_2 call, T response);
    void onFailure(f_2 call, IOException e);
}
