/*
 * Three-argument callable returning R, declared as a kotlin.Function subtype.
 */
package functions;

import kotlin.Function;

public interface Function3<P1, P2, P3, R> extends Function
{
    R invoke(P1 p1, P2 p2, P3 p3);
}
