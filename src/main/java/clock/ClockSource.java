/*
 * A forwarding base: every Clock call goes to delegate, which subclasses set or swap with
 * setDelegate. Equality and hash follow the delegate and the concrete class only.
 */
package clock;

import java.io.IOException;
import java.util.Objects;

/**
 * A clock that hands every call to its delegate.
 */
public abstract class ClockSource implements Clock {
    /**
     * Must be set before any call; with a null delegate every method throws NullPointerException.
     */
    protected Clock delegate;

    public void setDelegate(Clock delegate) {
        this.delegate = delegate;
    }

    @Override
    public long currentTimeMillis() {
        return delegate.currentTimeMillis();
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        delegate.setEnabled(enabled);
    }

    @Override
    public void invalidate() {
        delegate.invalidate();
    }

    @Override
    public void refresh() {
        delegate.refresh();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Subclass fields, such as an offset, are not compared.
        return Objects.equals(delegate, ((ClockSource) o).delegate);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(delegate);
    }
}
