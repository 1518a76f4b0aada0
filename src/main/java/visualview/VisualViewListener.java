/*
 * One shared instance keeps the current TicketValidity list and works out, on the main-thread
 * handler, which ticket is valid now. begin, end, update and error only post their work, so the
 * inspection state and the codes are read and written on the main thread alone. Each new list goes
 * through setCodes, which re-arms the once-only notices and calls evaluate. evaluate pushes the
 * code to every view, raises notices and schedules itself for the next validity boundary.
 */
package visualview;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

import app.time.Time;
import uk.org.talvefen.www.talvefen.TicketValidity;
import visualcode.VisualCode;
import visualcode.VisualCodeEventListener;

/**
 * Links the token module to the visual code views: the module begins and ends an inspection and
 * hands in the nonces as TicketValidity messages; each view shows the visual code of the nonce
 * valid now and changes it when its time is up. The views' event listeners hear about codes that
 * can't be read, need a newer inspection version or have all ended, and once each when few or none
 * are left. Views are held weakly; all view work runs on the main thread.
 */
public class VisualViewListener {

    /** The newest visual ticket inspection version this app shows. */
    public static final int SUPPORTED_VERSION = 1;

    private static final VisualViewListener INSTANCE = new VisualViewListener();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<VisualCodeView> views = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * A single Runnable instance, so that removeCallbacks in evaluate cancels the pending tick
     * before a new one is posted.
     */
    private final Runnable tick = this::evaluate;
    /**
     * Volatile because setClock may run on any thread while evaluate reads the clock on the main
     * thread.
     */
    private volatile LongSupplier clock = System::currentTimeMillis;
    private boolean inspecting;
    private long margin;
    private boolean offline;
    private List<TicketValidity> codes = Collections.emptyList();
    private boolean warned;
    private boolean exhaustedTold;

    public static VisualViewListener getInstance() {
        return INSTANCE;
    }

    /** The time the codes' validity is read against. */
    public void setClock(LongSupplier clock) {
        this.clock = clock;
    }

    /**
     * Starts showing codes; the views warn when margin codes or fewer are left. offline is passed on
     * with the warnings.
     */
    public void begin(long margin, boolean offline) {
        handler.post(() -> {
            this.inspecting = true;
            this.margin = margin;
            this.offline = offline;
            // Both begin and end drop the current codes, so each inspection starts with none.
            setCodes(Collections.emptyList());
        });
    }

    public void end() {
        handler.post(() -> {
            inspecting = false;
            setCodes(Collections.emptyList());
        });
    }

    /** Each entry a serialized TicketValidity. */
    public void update(List<byte[]> tickets) {
        // Copied on the caller's thread, so later changes to the caller's list do not reach the
        // posted work.
        List<byte[]> copy = new ArrayList<>(tickets);
        handler.post(() -> {
            List<TicketValidity> readable = new ArrayList<>();
            for (byte[] bytes : copy) {
                TicketValidity ticket;
                try {
                    ticket = TicketValidity.parseFrom(bytes);
                } catch (InvalidProtocolBufferException e) {
                    tell(listener -> listener.onDecryptionError(e));
                    continue;
                }
                int version = ticket.getVisualTicketInspectionVersion().getVersion();
                if (version > SUPPORTED_VERSION) {
                    tell(listener -> listener.onVersionNotSupported(version));
                    continue;
                }
                readable.add(ticket);
            }
            long now = clock.getAsLong();
            // True only for a non-empty list, so an empty update clears the codes with no outdated
            // report; any ticket still valid at now makes it false.
            boolean ended = !readable.isEmpty();
            for (TicketValidity ticket : readable) {
                ended &= validTo(ticket) <= now;
            }
            if (ended) {
                Exception e = new IllegalStateException("Every visual code ended before " + now);
                tell(listener -> listener.onVisualCodeOutdated(e));
                // Emptied so that setCodes gets no codes, and evaluate then raises no exhausted
                // notice for them.
                readable.clear();
            }
            setCodes(readable);
        });
    }

    public void clear() {
        update(Collections.emptyList());
    }

    /** Tells every view's listener that the codes could not be had. */
    public void error(Exception e) {
        handler.post(() -> tell(listener -> listener.onVisualCodeError(e)));
    }

    void attach(VisualCodeView view) {
        views.add(view);
        handler.post(this::evaluate);
    }

    private void setCodes(List<TicketValidity> codes) {
        this.codes = codes;
        warned = false;
        exhaustedTold = false;
        evaluate();
    }

    private void evaluate() {
        // Keeps at most one tick queued, whichever path called evaluate.
        handler.removeCallbacks(tick);
        long now = clock.getAsLong();
        TicketValidity current = null;
        long next = Long.MAX_VALUE;
        int left = 0;
        for (TicketValidity ticket : codes) {
            // validTo is exclusive: a ticket ending exactly at now is over and is not counted.
            if (validTo(ticket) <= now) {
                continue;
            }
            left++;
            if (validFrom(ticket) <= now) {
                // The first started ticket in list order is the one shown.
                if (current == null) {
                    current = ticket;
                }
                // next is the earliest change: the end of a started ticket or the start of a later
                // one. At now 1000 with tickets 500-1500 and 1500-2500, the first ticket is shown,
                // left is 2 and the tick comes 500 ms later.
                next = Math.min(next, validTo(ticket));
            } else {
                next = Math.min(next, validFrom(ticket));
            }
        }
        String code = inspecting && current != null ? VisualCode.encode(current.getNonce().toByteArray()) : null;
        for (VisualCodeView view : new ArrayList<>(views)) {
            view.showCode(code);
        }
        if (inspecting && !codes.isEmpty()) {
            int remaining = left;
            if (left == 0 && !exhaustedTold) {
                exhaustedTold = true;
                tell(listener -> listener.onVisualCodesExhausted(offline));
            } else if (left > 0 && left <= margin && !warned) {
                warned = true;
                tell(listener -> listener.onVisualCodesWillBeExhausted(remaining, offline));
            }
        }
        // next - now is positive, since every boundary counted lies after now.
        if (inspecting && next != Long.MAX_VALUE) {
            handler.postDelayed(tick, next - now);
        }
    }

    private void tell(Consumer<VisualCodeEventListener> event) {
        for (VisualCodeView view : new ArrayList<>(views)) {
            if (view.getEventListener() != null) {
                event.accept(view.getEventListener());
            }
        }
    }

    private static long validFrom(TicketValidity ticket) {
        return (long) Time.toDouble(ticket.getValidFrom());
    }

    private static long validTo(TicketValidity ticket) {
        return (long) Time.toDouble(ticket.getValidTo());
    }
}
