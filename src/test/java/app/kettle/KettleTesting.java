/*
 * Shared helpers for the Robolectric tests. They keep one loopback backend per JVM, whose URL
 * reaches the SDK through the kettle.server system property. They also provide waits that pump the
 * main looper, a request matcher scoped to this installation, a configuration push that waits
 * until the SDK has stored it, and a synchronous runner for WorkManager workers. The static server
 * is set by start() and read by await() and configure(), so start() must run first.
 */
package app.kettle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.brinelio.kettle.core.api.KettleSdk;

import java.io.IOException;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import kettleserver.KettleBackend;

import org.robolectric.RuntimeEnvironment;

/**
 * The data SDK's backend stand-in for the tests, on loopback: start() runs before the application
 * starts the SDK (in @BeforeClass) and points it there by the kettle.server setting.
 */
public final class KettleTesting {
  /**
   * Null until the first start(). After that, every test class shares it, along with any served
   * state one class leaves behind.
   */
  public static KettleBackend server;

  public static KettleBackend start() throws IOException {
    if (server == null) {
      // Created only once; later start() calls reuse this backend.
      server = new KettleBackend(0);
    }
    // Set on every call, so the property is present whichever test class runs first.
    System.setProperty("kettle.server", server.url());
    return server;
  }

  /** The request this installation sent to pathEnd with text in its body, waited for. */
  public static KettleBackend.Request await(String pathEnd, String text) throws InterruptedException {
    String device = KettleSdk.getInstance().getInstallationId();
    // Matches on path suffix, body text and this installation's device id, waiting up to 20000 ms.
    return server.await(r -> r.path.endsWith(pathEnd) && r.body.contains(text) && device.equals(r.deviceId), 20000);
  }

  /** Serves the configuration and has the SDK fetch and apply it. */
  public static void configure(String json) throws Exception {
    // The start's own fetch first, so that it doesn't land after this one.
    until(() -> KettleSdk.getInstance().getPrefs().getLong("CONFIG_LAST_UPDATED", 0) != 0);
    // This fetch stamps its time last; the start's stamp may fall in the same millisecond as now.
    long before = KettleSdk.getInstance().getPrefs().getLong("CONFIG_LAST_UPDATED", 0);
    server.setConfiguration(json);
    app.kettle.core.ConfigManager.Companion.get().fetchConfiguration(null, true, true);
    // The new configuration must be stored exactly as served and stamped strictly later than
    // before. The results of until are ignored, so a timeout here does not fail the caller.
    until(() -> json.equals(KettleSdk.getInstance().getPrefs().getString("LOCAL_CONFIG", null))
        && KettleSdk.getInstance().getPrefs().getLong("CONFIG_LAST_UPDATED", 0) > before);
  }

  /** Runs the main looper until the condition holds, up to 20 seconds (the machine may be busy). */
  public static boolean until(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    // The condition is checked before any idling, so a condition that already holds returns at
    // once.
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) {
        // Returns false on timeout rather than throwing, so callers wrap it in assertTrue.
        return false;
      }
      // Runs posted main-thread work, then sleeps 5 ms so background threads can make progress.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    return true;
  }

  /** Runs a worker's work as WorkManager would, on this thread. */
  public static ListenableWorker.Result runWorker(Class<? extends ListenableWorker> type, Data input) throws Exception {
    // A direct executor, so the worker and its task executor both run on the calling thread.
    Executor now = Runnable::run;
    WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), input, Collections.<String>emptyList(),
        new WorkerParameters.RuntimeExtras(), 1, 0, now, new WorkManagerTaskExecutor(now),
        WorkerFactory.getDefaultWorkerFactory(), null, null);
    // Creates the worker reflectively from its class name. The wait is capped at 10 seconds, and a
    // TimeoutException propagates.
    return WorkerFactory.getDefaultWorkerFactory()
        .createWorkerWithDefaultFallback(RuntimeEnvironment.getApplication(), type.getName(), parameters)
        .startWork().get(10, TimeUnit.SECONDS);
  }
}
