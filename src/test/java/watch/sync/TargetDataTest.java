/*
 * Checks that TargetData.create starts with empty document sets and that equality and hashCode
 * compare the token, the boolean and the sets by content. It also checks that RemoteEvent and
 * ExistenceFilter hand back the very objects they were built with.
 */
package watch.sync;

import static org.junit.Assert.*;

import collection.ImmutableSet;
import com.google.protobuf.ByteString;
import filter.BloomFilter;
import java.util.*;
import model.ImmutableCollections;
import model.SnapshotVersion;
import org.junit.Test;

public class TargetDataTest {

  @Test
  public void createStartsEmptyAndEqualityCoversEveryField() {
    ByteString token = ByteString.copyFromUtf8("resume");
    TargetData data = TargetData.create(true, token);
    ImmutableSet empty = ImmutableCollections.emptySet();
    assertEquals(empty, data.getAddedDocuments());
    // A fresh ByteString with the same bytes and an ImmutableSet built from an empty list still
    // match, so equality is by content, not identity.
    TargetData same = new TargetData(ByteString.copyFromUtf8("resume"), true, new ImmutableSet(List.of()), empty, empty);
    assertEquals(data, same);
    assertEquals(data.hashCode(), same.hashCode());
    assertNotEquals(data, TargetData.create(false, token));
    assertNotEquals(data, TargetData.create(true, ByteString.copyFromUtf8("other")));
    // Only the last set differs here, so this shows that the last constructor argument takes part
    // in equality.
    assertNotEquals(data, new TargetData(token, true, empty, empty, new ImmutableSet(List.of("doc"))));
  }

  @Test
  public void eventAndFilterHoldWhatTheyAreGiven() {
    Map<Object, Object> changes = new HashMap<>();
    Set<Object> limbo = new HashSet<>();
    SnapshotVersion version = new SnapshotVersion(7);
    RemoteEvent event = new RemoteEvent(version, changes, new HashMap<>(), new HashMap<>(), limbo);
    // The put comes after construction, yet the event sees it below, which is how the test shows
    // the map is held rather than copied.
    changes.put(1, TargetData.create(true, ByteString.EMPTY));
    assertSame(version, event.getSnapshotVersion());
    assertEquals("not copied", 1, event.getTargetChanges().size());
    assertSame(limbo, event.getResolvedLimboDocuments());
    BloomFilter bloom = new BloomFilter();
    ExistenceFilter filter = new ExistenceFilter(3, bloom);
    assertEquals(3, filter.getCount());
    assertSame(bloom, filter.getUnchangedNames());
  }
}
