/*
 * A single shared scheduler that picks the payload each attached view should show now. Calls from
 * any thread post to the main-thread handler, so payloads, inspecting and exhaustedTold are only
 * touched there. evaluate pushes the choice to every view's payload listener, then posts itself
 * again for the next validity boundary.
 */
package barcodeview;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.LongSupplier;

/**
 * Links the token module to the barcode views: the module begins and ends an inspection and hands
 * in the payloads with their validity; each view shows the payload valid now, changes it when its
 * time is up, and hears once when none is left. Views are held weakly; all view work runs on the
 * main thread.
 */
public class BarcodeViewListener {

    private static final BarcodeViewListener INSTANCE = new BarcodeViewListener();

    /** A barcode's content and the times (epoch ms) it is valid from and to. */
    public static final class Payload {
        /**
         * validFrom is inclusive and validTo is exclusive: a payload counts at now when validFrom
         * <= now < validTo.
         */
        final long validFrom;
        final long validTo;
        final byte[] content;

        public Payload(long validFrom, long validTo, byte[] content) {
            this.validFrom = validFrom;
            this.validTo = validTo;
            this.content = content;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let views that are garbage collected drop out without being detached.
     */
    private final Set<BarcodeView> views = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * One shared Runnable, so removeCallbacks can cancel the pending tick before a new one is
     * posted.
     */
    private final Runnable tick = this::evaluate;
    /**
     * Volatile because setClock may run on any thread while evaluate reads it on the main thread.
     */
    private volatile LongSupplier clock = System::currentTimeMillis;
    private boolean inspecting;
    private List<Payload> payloads = Collections.emptyList();
    /**
     * Set once exhaustion has been told for the current list; setPayloads resets it.
     */
    private boolean exhaustedTold;

    public static BarcodeViewListener getInstance() {
        return INSTANCE;
    }

    /** The time the payloads' validity is read against. */
    public void setClock(LongSupplier clock) {
        this.clock = clock;
    }

    public void begin() {
        handler.post(() -> {
            inspecting = true;
            setPayloads(Collections.emptyList());
        });
    }

    public void end() {
        handler.post(() -> {
            inspecting = false;
            // With inspecting false, evaluate pushes null to the views and schedules no further
            // tick.
            setPayloads(Collections.emptyList());
        });
    }

    public void update(List<Payload> payloads) {
        // Copied on the calling thread, so the caller may change its list afterwards; the Payload
        // objects themselves are shared.
        List<Payload> copy = new ArrayList<>(payloads);
        handler.post(() -> setPayloads(copy));
    }

    public void clear() {
        update(Collections.emptyList());
    }

    /** Tells every view's listener that a barcode could not be made. */
    public void error(Exception e) {
        handler.post(() -> {
            for (BarcodeView view : new ArrayList<>(views)) {
                if (view.getListener() != null) {
                    view.getListener().onBarcodeError(e);
                }
            }
        });
    }

    void attach(BarcodeView view) {
        views.add(view);
        // Runs once the view's listeners are set.
        handler.post(this::evaluate);
    }

    private void setPayloads(List<Payload> payloads) {
        this.payloads = payloads;
        exhaustedTold = false;
        evaluate();
    }

    private void evaluate() {
        handler.removeCallbacks(tick);
        long now = clock.getAsLong();
        byte[] current = null;
        long next = Long.MAX_VALUE;
        boolean left = false;
        // List order decides overlaps: the first payload valid now is shown. next tracks the
        // earliest validTo or validFrom still ahead. Example: with A [0,100) and B [100,200), at
        // 50 A shows and a tick comes in 50 ms; at 150 B shows with next 200; at 200 none is left.
        for (Payload payload : payloads) {
            if (payload.validTo <= now) {
                continue;
            }
            left = true;
            if (payload.validFrom <= now) {
                if (current == null) {
                    current = payload.content;
                }
                next = Math.min(next, payload.validTo);
            } else {
                next = Math.min(next, payload.validFrom);
            }
        }
        byte[] shown = inspecting ? current : null;
        // An empty list never counts as exhausted, so clear() blanks the views without telling
        // their listeners.
        boolean exhausted = inspecting && !payloads.isEmpty() && !left && !exhaustedTold;
        exhaustedTold |= exhausted;
        for (BarcodeView view : new ArrayList<>(views)) {
            if (view.getBarcodePayloadListener() != null) {
                view.getBarcodePayloadListener().onBarcodePayload(shown);
            }
            if (exhausted && view.getListener() != null) {
                view.getListener().onBarcodeExhausted();
            }
        }
        if (inspecting && next != Long.MAX_VALUE) {
            // next is always later than now, since only future validTo and validFrom values reach
            // it, so the delay is positive.
            handler.postDelayed(tick, next - now);
        }
    }
}
