/*
 * Builds an NTP-backed clock. create wraps an NtpRequestSource in a HybridClock whose handler runs
 * on the main looper, and then links the source back to that clock with setClock before returning
 * it. The source gets its NtpClient through the resolver lambda, and each client gets its own
 * executor and exchange.
 */
package app.time;

import clock.Clock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sntp.NamedThreadFactory;
import sntp.NtpClient;
import sntp.NtpExchange;
import sntp.NtpRequestSource;
import sntp.ResolverSource;

public abstract class ClockFactory {

    /**
     * Tasks that the executor rejects are dropped silently.
     */
    private static void rejectedTask(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
    }

    private static NtpClient createNtpClient(Context context, NtpRequestSource ntpSource) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("time");
        // Core size 0, a SynchronousQueue and no thread limit mean a task that finds no idle
        // thread gets a new thread. With zero keep-alive, idle threads end at once.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                0L, TimeUnit.MICROSECONDS,
                new SynchronousQueue(),
                threadFactory,
                (runnable, threadPoolExecutor) -> rejectedTask(runnable, threadPoolExecutor));
        NtpExchange exchange = new NtpExchange(ntpSource.getServerName(),
                ntpSource.getTimeoutMillis(),
                ntpSource.getRequestCount(),
                executor);
        return new NtpClient(context, executor, exchange);
    }

    public static Clock create(Context context, String serverName, long timeoutMillis, int requestCount) {
        // Each resolver call builds a new client from the request source's server name, timeout
        // and request count.
        ResolverSource resolverSource = requestSource -> createNtpClient(context, requestSource);
        NtpRequestSource source = new NtpRequestSource(resolverSource, serverName, timeoutMillis, requestCount);
        Handler handler = new Handler(Looper.getMainLooper());
        HybridClock hybridClock = new HybridClock(source, context, handler);
        source.setClock(hybridClock);
        return hybridClock;
    }
}
