/*
 * Maps its only constant, ApplicationJson, to the media type string application/json, which
 * getValue returns.
 */
package app.kettle.core;

public enum ContentType {
    ApplicationJson("application/json");

    private final String value;

    ContentType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
