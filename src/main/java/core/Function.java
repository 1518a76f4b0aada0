package core;

/** Marker interface that every functions.FunctionN extends, whatever its number of arguments. */
public interface Function {
}
