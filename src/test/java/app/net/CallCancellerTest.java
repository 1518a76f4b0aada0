/*
 * Checks CallCanceller.cancelByTag against an OkHttp dispatcher. A local server holds every
 * request open until a latch is released, so with at most two requests running the third stays
 * queued, and the test watches which call a tag cancels.
 */
package app.net;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import okhttp3.*;
import org.junit.Test;

public class CallCancellerTest {

  @Test
  public void cancelsFirstQueuedThenRunningCallWithTag() throws Exception {
    CountDownLatch release = new CountDownLatch(1);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    // Each exchange blocks on the latch, which keeps the first two calls running for the whole
    // test.
    server.createContext("/", exchange -> {
      try { release.await(); } catch (InterruptedException ignored) { }
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.start();
    OkHttpClient client = new OkHttpClient();
    // With two slots, running and other start on enqueue, while queued waits in the dispatcher's
    // ready queue; the enqueue order below depends on this.
    client.dispatcher().setMaxRequests(2);
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    Callback ignore = new Callback() {
      @Override public void onFailure(Call call, java.io.IOException e) { }
      @Override public void onResponse(Call call, Response response) { response.close(); }
    };
    Call running = client.newCall(new Request.Builder().url(url).tag("t").build());
    Call other = client.newCall(new Request.Builder().url(url).tag("c").build());
    Call queued = client.newCall(new Request.Builder().url(url).tag("t").build());
    for (Call call : new Call[] {running, other, queued}) call.enqueue(ignore);
    try {
      CallCanceller.cancelByTag(client, "t");
      assertTrue("the queued call is searched first", queued.isCanceled());
      assertFalse("only the first match is cancelled", running.isCanceled());
      CallCanceller.cancelByTag(client, "c");
      assertTrue("a running call is cancelled too", other.isCanceled());
      assertFalse(running.isCanceled());
    } finally {
      // Releasing the latch first lets the blocked handlers and calls finish before the server
      // stops and the dispatcher's executor shuts down.
      release.countDown();
      server.stop(0);
      client.dispatcher().executorService().shutdown();
    }
  }
}
