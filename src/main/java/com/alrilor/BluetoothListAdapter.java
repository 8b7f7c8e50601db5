package com.alrilor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.gzjjb.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的蓝牙设备列表，每行显示名称和地址
 */
public class BluetoothListAdapter extends BaseAdapter implements BaseActivity.ItemSelectListener {
    private final Context context;
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private int selectedPosition = -1;

    public BluetoothListAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        if (devices != null) {
            this.devices.addAll(devices);
        }
    }

    /**
     * 新设备加入列表，已有的设备不重复加入
     */
    public void notifyData(BluetoothDevice device) {
        if (device != null && !devices.contains(device)) {
            devices.add(device);
        }
        notifyDataSetChanged();
    }

    public BluetoothDevice getSelectBluetoothDevice(int position) {
        return position >= 0 && position < devices.size() ? devices.get(position) : null;
    }

    @Override
    public void onSelectItem(int item) {
        selectedPosition = item;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BluetoothDevice device = devices.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
        convertView.setActivated(position == selectedPosition);
        return convertView;
    }
}
