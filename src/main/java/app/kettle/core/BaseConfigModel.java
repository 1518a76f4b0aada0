/*
 * An empty abstract class that gives its subclasses no fields or methods.
 */
package app.kettle.core;

public abstract class BaseConfigModel {

}
