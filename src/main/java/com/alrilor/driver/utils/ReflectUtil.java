package com.alrilor.driver.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairing calls on a BluetoothDevice that some SDK levels hide, made by reflection. A method the
 * device class does not have throws NoSuchMethodException.
 */
public class ReflectUtil {

    public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String pin) throws Exception {
        Method setPin = btClass.getMethod("setPin", byte[].class);
        return (Boolean) setPin.invoke(btDevice, new Object[]{pin.getBytes()});
    }

    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice btDevice, boolean isConfirm) throws Exception {
        Method setPairingConfirmation = btClass.getMethod("setPairingConfirmation", boolean.class);
        return (Boolean) setPairingConfirmation.invoke(btDevice, isConfirm);
    }

    public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method cancelPairingUserInput = btClass.getMethod("cancelPairingUserInput");
        return (Boolean) cancelPairingUserInput.invoke(btDevice);
    }

    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method createBond = btClass.getMethod("createBond");
        return (Boolean) createBond.invoke(btDevice);
    }
}
