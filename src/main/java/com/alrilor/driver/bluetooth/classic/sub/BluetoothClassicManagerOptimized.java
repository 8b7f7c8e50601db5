/*
 * Keeps one classic Bluetooth RFCOMM link for the whole process: getInstance hands out a single
 * instance bound to the application context, and connect checks the adapter and address, tears
 * down any earlier link, registers a broadcast receiver on its own thread, starts bonding, then
 * opens the socket on a worker thread under a time limit. The receiver keeps the connected flag in
 * step with ACL events for the chosen device and answers its pairing requests with pin. readBytes
 * moves stream data into a ByteQueue until the caller's count is present, write sends straight to
 * the output stream, and disconnect closes streams and socket and unregisters the receiver.
 */
package com.alrilor.driver.bluetooth.classic.sub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.alrilor.driver.utils.BluetoothConstants;
import com.alrilor.driver.utils.ByteQueue;
import com.alrilor.driver.utils.Logger;
import com.alrilor.driver.utils.ReflectUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 创建连接，接收，发送等
 */

public class BluetoothClassicManagerOptimized {
    /**
     * Set once by getInstance and never cleared, so every caller shares the same socket, streams
     * and queue.
     */
    private static BluetoothClassicManagerOptimized instance;
    private final BluetoothAdapter adapter;
    private final String TAG = "BluetoothClassicManagerOptimized";
    private Context context;
    private final String pairingRequestAction = "android.bluetooth.device.action.PAIRING_REQUEST";
    /**
     * volatile because it is written by the receiver thread, the connect worker thread and callers
     * of disconnect.
     */
    volatile boolean connected = false;
    private boolean receiverRegistered = false;
    private HandlerThread handlerThread = null;

    //Bluetooth
    BluetoothSocket socket = null;
    /**
     * Set only by ConnectCallable after a successful socket connect; until then write returns
     * false and readBytes returns -1 unless the queue already holds enough bytes.
     */
    InputStream inputStream = null;
    OutputStream outputStream = null;
    /**
     * Chosen by connect; the receiver compares event addresses with it to ignore other devices.
     */
    BluetoothDevice device = null;
    private BluetoothReceiver receiver = null;

    //存放蓝牙单次数据
    byte[] readBuffer = new byte[1024];
    //缓存整个byte[]
    private ByteQueue buffer = null;

    /**
     * Used both for the bond request in connect and for the answer to a pairing request broadcast.
     */
    String pin = "0000";

    private BluetoothClassicManagerOptimized(Context context) {
        adapter = BluetoothAdapter.getDefaultAdapter();
        this.context = context;
        // Holds bytes read from the stream but not yet handed to a caller; readBytes fills it in
        // chunks of up to 1024 bytes.
        buffer = new ByteQueue(4096);
    }

    /**
     * Static nested class with an explicit manager reference; it reads manager.device and
     * manager.pin and writes manager.connected, all from the handler thread it was registered
     * with.
     */
    static class BluetoothReceiver extends BroadcastReceiver {
        final BluetoothClassicManagerOptimized manager;

        BluetoothReceiver(BluetoothClassicManagerOptimized manager) {
            this.manager = manager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                // 已连接

                // 获得已经连接的蓝牙设备对象
                BluetoothDevice streamDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger.debug(manager.TAG, "ACTION_ACL_CONNECTED : "
                        + (streamDevice.getName() != null ? streamDevice.getName()
                        : "no_name"));
                // Only an ACL event for the device chosen by connect changes the flag, so links to
                // other devices do not affect it.
                if (streamDevice.getAddress().equals(manager.device.getAddress())) {
                    manager.connected = true;
                }

            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                // 已经断开连接
                // 获得断开连接的蓝牙设备对象
                BluetoothDevice streamDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger.debug(manager.TAG, "ACTION_ACL_DISCONNECTED : "
                        + (streamDevice.getName() != null ? streamDevice.getName()
                        : "no_name"));
                if (streamDevice.getAddress().equals(manager.device.getAddress())) {
                    manager.connected = false;
                }

            } else if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                BluetoothDevice streamDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger.debug(manager.TAG, "PAIRING_REQUEST");
                if (streamDevice == null || manager.device == null
                        || !streamDevice.getAddress().equals(manager.device.getAddress())) {
                    return;
                }
                try {
                    // The pin, the confirmation and the cancelling of user input all go through
                    // ReflectUtil; any exception is printed and ignored so the receiver keeps
                    // running.
                    ReflectUtil.setPin(streamDevice.getClass(), streamDevice, manager.pin);
                    ReflectUtil.setPairingConfirmation(streamDevice.getClass(), streamDevice, true);
                    ReflectUtil.cancelPairingUserInput(streamDevice.getClass(), streamDevice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                // A missing extra gives -1, which falls to default and returns without logging;
                // only the three known states are logged.
                int status = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                String bond = "";
                switch (status) {
                    case BluetoothDevice.BOND_NONE:
                        bond = "BOND_NONE";
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        bond = "BOND_BONDING";
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        bond = "BOND_BONDED";
                        break;
                    default:
                        return;
                }
                Logger.debug(manager.TAG, bond);
            }
        }
    }

    /**
     * The application context keeps the singleton from holding on to an activity; once built,
     * later calls ignore their context argument.
     */
    public static BluetoothClassicManagerOptimized getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothClassicManagerOptimized(context.getApplicationContext());
        }
        return instance;
    }

    private boolean isAdapterEnabled() {
        if (adapter == null) {
            Logger.error(TAG, "mBluetoothAdapter not initialized");
        }
        return this.adapter.isEnabled();
    }

    /**
     * connect checks this before isAdapterEnabled, which dereferences the adapter.
     */
    private boolean isAdapterAvailable() {
        return this.adapter != null;
    }

    private boolean cancelDiscovery() {
        if (adapter == null) {
            Logger.error(TAG, "mBluetoothAdapter not initialized");
        }
        return this.adapter.cancelDiscovery();
    }

    private boolean isDiscovering() {
        if (adapter == null) {
            Logger.error(TAG, "mBluetoothAdapter not initialized");
        }
        return this.adapter.isDiscovering();
    }

    /**
     * Runs at most once until unregistered. onReceive runs on its own HandlerThread, not the main
     * thread, so connected is written from that thread too. Unregistering quits that thread.
     */
    private void registerReceiver() {
        if (!receiverRegistered) {
            receiver = new BluetoothReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(pairingRequestAction);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            handlerThread = new HandlerThread("BluetoothReceiverThread");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            context.registerReceiver(receiver, filter, null, handler);
            receiverRegistered = true;
        } else {
            Logger.info(TAG, "Not necessary , BluetoothReceiver has registered");
        }
    }

    private void unregisterReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            handlerThread.quitSafely();
            receiverRegistered = false;
        }
    }

    /**
     * If the queue already holds length bytes, the stream is not touched. Otherwise the stream is
     * polled until timeout ms pass, moving up to 1024 bytes per read into the queue. Timeout and
     * IOException both return -1, as does a read before any connection set the stream. Bytes
     * already queued stay for the next call.
     */
    public int readBytes(int length, byte[] bytes, int timeout) {
        // Example: length 10 with 4 bytes queued enters the loop; an 8-byte read brings the queue
        // to 12, the loop breaks, take is called with the caller's array and 10 is returned. With
        // 12 already queued the stream is skipped entirely.
        if (length > available()) {
            if (inputStream == null) {
                return -1;
            }
            long previousTS = System.currentTimeMillis();
            while (System.currentTimeMillis() - previousTS < timeout) {
                try {
                    // Checking available first keeps read from blocking past the timeout; with no
                    // data the loop keeps polling until time runs out.
                    if (inputStream.available() > 0) {
                        int readLen = inputStream.read(readBuffer);
                        Logger.debug(TAG, "readLen = " + readLen);
                        if (readLen > 0) {
                            buffer.put(readBuffer, 0, readLen);
                        }
                        if (available() >= length) {
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return -1;
                }
            }

            // Reached after the timeout with too few bytes; a timeout of 0 or less skips the loop
            // and lands here too.
            if (available() < length) {
                return -1;
            }
        }

        buffer.take(bytes);
        return length;
    }

    /**
     * Return codes: 0 connected, -1 socket connect failed or the wait was interrupted or threw, -2
     * timeout, -3 malformed address, -4 no adapter, -5 Bluetooth off. The order of the checks
     * decides which code wins when several apply.
     */
    public int connect(String address, long timeout, TimeUnit unit) {
        if (!isAdapterAvailable()) {
            return -4; //Adapter不可用
        }
        if (!isAdapterEnabled()) {
            return -5; //蓝牙没有打开
        }
        // An ongoing discovery is cancelled because it slows down an RFCOMM connect.
        if (isDiscovering()) {
            cancelDiscovery();
        }

        // checkBluetoothAddress accepts only the uppercase six-octet form with colons, so a
        // lowercase address returns -3.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return -3; // invalid address
        }

        // disconnect also unregisters the receiver, which is registered again below. A socket left
        // by a dropped link or a timed-out connect is closed there too.
        if (connected || socket != null) {
            disconnect();
        }

        registerReceiver();
        device = adapter.getRemoteDevice(address);
        // The result is ignored: the socket connect is tried whether bonding started, was already
        // done, or failed.
        pairDevice(device, pin);

        // The blocking socket connect runs on another thread, so future.get can limit the wait. On
        // a timeout disconnect closes the socket, which ends that connect.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> future = executor.submit(new ConnectCallable(this));
        try {
            // Waits at most timeout in unit; with the driver's 10000 ms, a device that never
            // answers returns -2 after about 10 s.
            Boolean success = future.get(timeout, unit);
            if (success == null) {
                return -1;
            } else if (success) {
                return 0;
            } else {
                return -1;
            }
        } catch (InterruptedException e) {
            // Interrupted or failed waits fall through to -1 below; unlike a timeout they do not
            // call disconnect.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            disconnect();
            return -2;
        } finally {
            // shutdown accepts no new tasks but lets a still-running connect finish.
            executor.shutdown();
        }
        return -1;
    }

    /**
     * Returns true only when the device was not bonded and both ReflectUtil calls returned without
     * an exception; an already bonded device or a thrown exception gives false.
     */
    public boolean pairDevice(BluetoothDevice device, String pin) {
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                Logger.debug("pairdDevice", "NOT BOND_BONDED");
                ReflectUtil.setPin( device.getClass(), device, pin);
                ReflectUtil.createBond( device.getClass(), device);
                return true;
            } catch (Exception e) {
                Logger.debug("pairdDevice", "setPiN failed!");
                e.printStackTrace();
            }
        } else {
            Logger.debug("paird", "HAS BOND_BONDED");
        }
        return false;
    }


    /**
     * Runs on the executor thread and stores socket, streams and connected into the manager's
     * fields, which readBytes, write and disconnect then use.
     */
    static class ConnectCallable implements Callable<Boolean> {
        final BluetoothClassicManagerOptimized manager;

        public ConnectCallable(BluetoothClassicManagerOptimized manager) {
            this.manager = manager;
        }

        @Override
        public Boolean call() {
            try {
                // The RFCOMM socket targets BluetoothConstants.SERVICE_UUID; the field is assigned
                // before the blocking connect, so a timed-out caller's disconnect can reach it.
                manager.socket = manager.device.createRfcommSocketToServiceRecord(
                        BluetoothConstants.SERVICE_UUID
                );
                manager.socket.connect();
                manager.inputStream = manager.socket.getInputStream();
                manager.outputStream = manager.socket.getOutputStream();
                manager.connected = true;
            } catch (IOException e) {
                e.printStackTrace();
                // The socket field stays set after a failed connect, so the next connect sees
                // socket != null and closes it through disconnect.
                manager.connected = false;
            }
            return manager.connected;
        }
    }

    /**
     * Returns false when no connect has set the stream or when writing or flushing throws; flush
     * pushes the bytes out before true is returned.
     */
    public boolean write(byte[] bytes, int timeout) {
        try {
            if (outputStream != null) {
                outputStream.write(bytes);

                outputStream.flush();

                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts queued bytes only, not bytes still waiting in the socket stream.
     */
    public int available() {
        return buffer.size();
    }

    /**
     * Drops queued bytes only; the socket and stream state stay as they are.
     */
    public void clear() {
        buffer.clear();
    }

    /**
     * Streams and socket are closed whenever a socket was made, also after the link dropped. The
     * receiver is unregistered and the flag cleared in every case. Queued bytes are kept; use clear
     * to drop them.
     */
    public void disconnect() {
        if (socket != null) {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        unregisterReceiver();
        connected = false;
    }

    /**
     * Does nothing and returns 0; the singleton, its queue and any link remain.
     */
    public int release() {
        return 0;
    }
}
