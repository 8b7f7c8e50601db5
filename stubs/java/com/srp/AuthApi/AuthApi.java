/*
 * Stand-in for the face SDK's licence check (AuthApi). The licence stays in force: with no licence
 * server here the check always answers false.
 */
package com.srp.AuthApi;

import android.content.Context;

public class AuthApi {

    public boolean authCheck(Context context) {
        return false;
    }
}
