/*
 * One-argument callable from P1 to R, declared as a kotlin.Function subtype.
 */
package functions;

import kotlin.Function;

public interface Function1<P1,R> extends Function
{
    R invoke(P1 p1);
}
