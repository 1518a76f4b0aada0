package watch.sync;

import model.ImmutableCollections;

import com.google.protobuf.ByteString;

import collection.ImmutableSet;

/**
 * All five fields are final and take part in equals and hashCode.
 */
public final class TargetData {

    private final ByteString target;

    private final boolean resumeStream;

    private final ImmutableSet remoteKeys;

    private final ImmutableSet localKeys;

    private final ImmutableSet limboKeys;


    public TargetData(ByteString target, boolean resumeStream, ImmutableSet remoteKeys, ImmutableSet localKeys, ImmutableSet limboKeys) {
        this.target = target;
        this.resumeStream = resumeStream;
        this.remoteKeys = remoteKeys;
        this.localKeys = localKeys;
        this.limboKeys = limboKeys;
    }


    /**
     * All three key sets start empty.
     */
    public static TargetData create(boolean resumeStream, ByteString target) {
        return new TargetData(target, resumeStream, ImmutableCollections.emptySet(), ImmutableCollections.emptySet(), ImmutableCollections.emptySet());
    }


    public ImmutableSet getRemoteKeys() {
        return remoteKeys;
    }

    public ImmutableSet getLocalKeys() {
        return localKeys;
    }

    public ImmutableSet getLimboKeys() {
        return limboKeys;
    }

    public ByteString getTarget() {
        return target;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // The exact-class check means an object of any other class is never equal.
        if (other == null || TargetData.class != other.getClass()) return false;
        var that = (TargetData) other;
        if (this.resumeStream != that.resumeStream) {
            return false;
        }
        if (!this.target.equals(that.target)) {
            return false;
        }
        if (!this.remoteKeys.equals(that.remoteKeys)) {
            return false;
        }
        if (!this.localKeys.equals(that.localKeys)) {
            return false;
        }
        return this.limboKeys.equals(that.limboKeys);
    }


    public boolean isResumeStream() {
        return resumeStream;
    }


    @Override
    public int hashCode() {
        var result = target.hashCode();
        // resumeStream contributes 1 or 0. The 31 multipliers follow field order, so reordering
        // these lines changes hash values but not equality.
        result = 31 * result + (resumeStream ? 1 : 0);
        result = 31 * result + remoteKeys.hashCode();
        result = 31 * result + localKeys.hashCode();
        result = 31 * result + limboKeys.hashCode();
        return result;
    }
}
