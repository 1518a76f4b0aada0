package sntp;

import clock.Clock;
import clock.ClockSource;

/**
 * The network clock as its settings name it: the server ("host" or "host:port"), the timeout of one
 * exchange and the number of requests sent at once. Its calls go to the client made for it.
 */
public class NtpRequestSource extends ClockSource {
    private final String serverName;
    private final long timeoutMillis;
    private final int listeners;
    /** The clock that wraps this one. */
    protected Clock clock;

    public NtpRequestSource(ResolverSource resolverSource, String serverName, long timeoutMillis, int listeners) {
        this.serverName = serverName;
        this.timeoutMillis = timeoutMillis;
        this.listeners = listeners;
        delegate = resolverSource.resolve(this);
    }

    public String getServerName() {
        return serverName;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getListeners() {
        return listeners;
    }

    public void setClock(Clock clock) {
        this.clock = clock;
    }
}
