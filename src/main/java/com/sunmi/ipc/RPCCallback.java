package com.sunmi.ipc;

import retrofit2.Callback;

/**
 * Callback of an openapi call: gets the camera's answer
 */
public interface RPCCallback<T> extends Callback<T> {
}
