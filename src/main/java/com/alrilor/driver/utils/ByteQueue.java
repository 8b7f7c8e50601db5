package com.alrilor.driver.utils;

/**
 * A first-in first-out byte queue of fixed capacity (a ring buffer). Bytes that do not fit are
 * dropped.
 */
public class ByteQueue {
    private final byte[] data;
    private int head;
    private int count;

    public ByteQueue(int capacity) {
        data = new byte[capacity];
    }

    public synchronized int size() {
        return count;
    }

    /**
     * Appends len bytes of b from off; returns how many were stored.
     */
    public synchronized int put(byte[] b, int off, int len) {
        int n = Math.min(len, data.length - count);
        for (int i = 0; i < n; i++) {
            data[(head + count + i) % data.length] = b[off + i];
        }
        count += n;
        return n;
    }

    /**
     * Removes up to b.length bytes into b; returns how many were taken.
     */
    public synchronized int take(byte[] b) {
        int n = Math.min(b.length, count);
        for (int i = 0; i < n; i++) {
            b[i] = data[(head + i) % data.length];
        }
        head = (head + n) % data.length;
        count -= n;
        return n;
    }

    public synchronized void clear() {
        head = count = 0;
    }
}
