package com.mellerex.gzjjb.update;

import android.content.Context;


public class LocationHelper {
    private com.baidu.location.h_2 client = null;
    private com.baidu.location.j_2 option;
    private Object lock = new Object();

    public LocationHelper(Context locationContext) {
        synchronized (lock) {
            if (client == null) {
                client = new com.baidu.location.h_2(locationContext);
                client.m0(getOption());
            }
        }
    }

    public com.baidu.location.j_2 getOption() {
        if (option == null) {
            option = new com.baidu.location.j_2();
            com.baidu.location.j_2.a tempMode = com.baidu.location.j_2.a.Hight_Accuracy;

            option.p(tempMode);
            option.j("bd09ll");
            option.t(1000 * 10);
            option.l(true);
            option.n(true);
            option.r(false);
            option.q(false);
            option.k(true);
            option.n(true);
            option.o(true);
            option.a(false);
            option.s(true);
            option.m(false);

        }
        return option;
    }

    public boolean addListener(com.baidu.location.c_2 l) {
        if (l != null) {
            client.i0(l);
            return true;
        }
        return false;
    }

    public boolean setOption(com.baidu.location.j_2 option) {
        if (option != null) {
            if (client.Y()) {
                client.o0();
            }
            client.m0(option);
            return true;
        }
        return false;
    }

    public void start() {
        synchronized (lock) {
            if (client != null && !client.Y()) {
                client.n0();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client != null && client.Y()) {
                client.o0();
            }
        }
    }

    public void removeListener(com.baidu.location.c_2 l) {
        if (l != null) {
            client.r0(l);
        }
    }
}
