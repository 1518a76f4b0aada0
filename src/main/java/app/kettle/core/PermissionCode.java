package app.kettle.core;

/**
 * Each component's codes share a hundreds digit, e.g. location uses 100–103.
 */
public enum PermissionCode {

    LocationUndetermined(100),
    LocationDenied(101),
    LocationWhenInUse(102),
    LocationAlways(103),

    WifiPermitted(200),

    BluetoothPermitted(300),

    ActivityRecognitionPermitted(400);

    private final int code;

    PermissionCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

}
