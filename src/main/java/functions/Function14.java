/*
 * Marker extending kotlin.Function, with no invoke method or type parameters.
 */
package functions;

import kotlin.Function;

public interface Function14 extends Function
{
}
