/*
 * Carries the settings of one network clock and, while it is being constructed, asks a
 * ResolverSource for the NtpClient that it stores as its delegate.
 */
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
    private final int requestCount;
    /** The clock that wraps this one. */
    protected Clock clock;

    public NtpRequestSource(ResolverSource resolverSource, String serverName, long timeoutMillis, int requestCount) {
        this.serverName = serverName;
        this.timeoutMillis = timeoutMillis;
        this.requestCount = requestCount;
        // Runs after the three fields are set, because the resolver receives this object and may
        // read them through the getters.
        delegate = resolverSource.resolve(this);
    }

    public String getServerName() {
        return serverName;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setClock(Clock clock) {
        this.clock = clock;
    }
}
