/*
 * Tests three lazy holders. SynchronizedLazy runs its supplier at most once, even under concurrent
 * get. OnceProvider queues resolve callbacks until provide and rejects a second provide. LazySet
 * gathers suppliers, and the view it returns stays live and read-only.
 */
package app.lazy;

import static org.junit.Assert.*;

import app.inject.Supplier;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class LazyTest {

  @Test
  public void synchronizedLazyComputesOnceUnderConcurrentGet() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    // One latch releases all eight tasks together, so their get calls contend.
    CountDownLatch start = new CountDownLatch(1);
    SynchronizedLazy lazy = new SynchronizedLazy(() -> {
      calls.incrementAndGet();
      // Returns null to show that a null result is not mistaken for "not yet computed".
      return null;
    });
    ExecutorService pool = Executors.newFixedThreadPool(8);
    List<Future<Object>> results = new ArrayList<>();
    for (int i = 0; i < 8; i++) {
      results.add(pool.submit(() -> { start.await(); return lazy.get(); }));
    }
    start.countDown();
    for (Future<Object> result : results) {
      assertNull(result.get(5, TimeUnit.SECONDS));
    }
    pool.shutdown();
    assertNull(lazy.get());
    assertEquals("a null result is cached too", 1, calls.get());
  }

  @Test
  public void onceProviderResolvesCallbacksBeforeAndAfterProvide() {
    OnceProvider provider = OnceProvider.create();
    // Before provide, get yields null instead of blocking.
    assertNull(provider.get());
    List<Object> seen = new ArrayList<>();
    provider.resolve(s -> seen.add("first:" + s.get()));
    provider.resolve(s -> seen.add("second:" + s.get()));
    assertTrue(seen.isEmpty());

    provider.provide(() -> "v");
    // provide runs the queued callbacks in the order they were registered.
    assertEquals(Arrays.asList("first:v", "second:v"), seen);
    // After provide, a new resolve runs immediately.
    provider.resolve(s -> seen.add("late:" + s.get()));
    assertEquals("late:v", seen.get(2));
    assertEquals("v", provider.get());
    try {
      // A second provide throws IllegalStateException and leaves the first value in place.
      provider.provide(() -> "again");
      fail();
    } catch (IllegalStateException expected) {
      assertEquals("v", provider.get());
    }
  }

  @Test
  public void lazySetGathersSuppliersBeforeAndAfterFirstGet() {
    List<Supplier> suppliers = Arrays.asList(() -> "a", () -> "b", () -> "a");
    AtomicInteger calls = new AtomicInteger();
    // Three distinct lambda objects, two of which yield "a", so the values hold "a" only once.
    LazySet set = LazySet.fromCollection(new HashSet<>(suppliers));
    set.add(() -> { calls.incrementAndGet(); return "c"; });
    // Suppliers are not called when added, only on get.
    assertEquals(0, calls.get());
    Set<?> values = set.get();
    assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), values);
    // A supplier added after get still shows up in the set already returned.
    set.add(() -> "d");
    assertTrue("later additions show through the view", values.contains("d"));
    try {
      // The view rejects changes with UnsupportedOperationException.
      values.add(null);
      fail();
    } catch (UnsupportedOperationException expected) {
    }
  }
}
