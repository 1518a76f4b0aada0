/*
 * Closes a resource after a block has run, attaching any close failure to the block's own
 * exception.
 */
package app.io;

import java.io.Closeable;

public abstract class IoUtils {
    public static final void closeWithSuppressed(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                // With no earlier failure, an exception from close reaches the caller. Otherwise
                // it is added as suppressed, so the original exception stays primary.
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeError) {
                    kotlin.ExceptionsKt.addSuppressed(cause, closeError);
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions escape without a throws clause. The unchecked cast
            // to T makes the compiler accept throwing any Throwable.
            throw rethrow(undeclared);
        }
    }

    // Throws the given throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
