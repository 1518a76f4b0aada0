/*
 * Pairs each on/off state with an int code: the hundreds digit groups location, Bluetooth and
 * Wifi, and the last digit is 0 for disabled and 1 for enabled.
 */
package app.kettle.core;

public enum DeviceState {
    LocationDisabled(100),
    LocationEnabled(101),
    BluetoothDisabled(200),
    BluetoothEnabled(201),
    WifiDisabled(300),
    WifiEnabled(301);

    private final int value;

    DeviceState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
