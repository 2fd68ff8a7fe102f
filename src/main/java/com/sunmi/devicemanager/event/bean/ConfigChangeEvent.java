/*
 * An event carrying a change kind, either DEVICE_CHANGE (the default) or NSD; isDeviceChange is
 * true only when type is DEVICE_CHANGE.
 */
package com.sunmi.devicemanager.event.bean;

import com.sunmi.devicemanager.event.Event;

public class ConfigChangeEvent implements Event {
    public static final int DEVICE_CHANGE = 0;
    public static final int NSD = 1;
    public int type = DEVICE_CHANGE;

    public ConfigChangeEvent() {
    }

    public ConfigChangeEvent(int type) {
        this.type = type;
    }

    public boolean isDeviceChange() {
        return type == DEVICE_CHANGE;
    }
}
