package watch.sync;

import model.SnapshotVersion;

import java.util.Map;
import java.util.Set;

/**
 * Stores the maps and set it is given without copying. The getters return those same references,
 * so a change made through a getter or by the caller is visible in this event.
 */
public final class RemoteEvent {

    private final SnapshotVersion snapshotVersion;
    private final Map targetChanges;
    private final Map targetMismatches;
    private final Map documentUpdates;
    private final Set resolvedLimboDocuments;

    public RemoteEvent(SnapshotVersion snapshotVersion, Map targetChanges, Map targetMismatches, Map documentUpdates, Set resolvedLimboDocuments) {
        this.snapshotVersion = snapshotVersion;
        this.targetChanges = targetChanges;
        this.targetMismatches = targetMismatches;
        this.documentUpdates = documentUpdates;
        this.resolvedLimboDocuments = resolvedLimboDocuments;
    }

    public Map getDocumentUpdates() {
        return documentUpdates;
    }

    public Set getResolvedLimboDocuments() {
        return resolvedLimboDocuments;
    }

    public SnapshotVersion getSnapshotVersion() {
        return snapshotVersion;
    }

    public Map getTargetChanges() {
        return targetChanges;
    }

    public Map getTargetMismatches() {
        return targetMismatches;
    }

    @Override
    public String toString() {
        // Lists every field, so the output grows with the size of the maps.
        return "RemoteEvent{" + "snapshotVersion=" + snapshotVersion + ", targetChanges=" + targetChanges + ", targetMismatches=" + targetMismatches + ", documentUpdates=" + documentUpdates + ", resolvedLimboDocuments=" + resolvedLimboDocuments + '}';
    }
}
