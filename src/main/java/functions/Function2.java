/*
 * Two-argument callable from P1 and P2 to R, a kotlin.Function subtype.
 */
package functions;

import kotlin.Function;

public interface Function2<P1, P2, R> extends Function
{
    R invoke(P1 p1, P2 p2);
}
