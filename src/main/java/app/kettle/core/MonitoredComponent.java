package app.kettle.core;

/**
 * Four states, then four matching permissions. Declaration order sets ordinal values.
 */
public enum MonitoredComponent {

    LocationState,
    BluetoothState,
    WifiState,
    ActivityState,

    LocationPermission,
    WifiPermission,
    BluetoothPermission,
    ActivityRecognitionPermission

}
