/*
 * Zero-argument callable returning R, declared as a kotlin.Function subtype.
 */
package functions;

import kotlin.Function;

public interface Function0<R> extends Function {
    R invoke();
}
