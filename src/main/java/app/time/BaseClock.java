/*
 * Shifts system time by an offset that is kept in private shared preferences, so it outlasts the
 * process. Long.MIN_VALUE means no offset. Passed to the constructor, it loads the saved value.
 * While it remains, the clock returns plain system time. The enabled flag starts false.
 */
package app.time;

import clock.Clock;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BaseClock implements Clock {
    protected final Context context;
    protected boolean enabled;
    protected long offset;


    public BaseClock(Context context, long offset) {
        this.context = context;
        if (offset == Long.MIN_VALUE) {
            this.offset = loadOffset();
        } else {
            this.offset = offset;
        }
    }

    private void saveOffset(long offset) {
        SharedPreferences.Editor edit = context.getSharedPreferences("sntp", Context.MODE_PRIVATE).edit();
        edit.putLong("offset", offset);
        edit.apply();
    }

    @Override
    public long currentTimeMillis() {
        // Uses plain system time when disabled or when no offset is known. For example, offset
        // 1500 with system time 1000000 gives 1001500.
        if (!this.enabled || !hasOffset()) {
            return System.currentTimeMillis();
        } else {
            return this.offset + System.currentTimeMillis();
        }
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    protected boolean hasOffset() {
        return this.offset != Long.MIN_VALUE;
    }

    protected long loadOffset() {
        return context.getSharedPreferences("sntp", Context.MODE_PRIVATE).getLong("offset", Long.MIN_VALUE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Updates the field and storage together. apply writes to storage asynchronously.
     */
    public void setOffset(long offset) {
        this.offset = offset;
        saveOffset(offset);
    }
}
