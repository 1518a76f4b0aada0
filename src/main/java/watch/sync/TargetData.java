package watch.sync;

import model.ImmutableCollections;

import com.google.protobuf.ByteString;

import collection.ImmutableSet;

/**
 * All five fields are final and take part in equals and hashCode.
 */
public final class TargetData {

    private final ByteString resumeToken;

    private final boolean current;

    private final ImmutableSet addedDocuments;

    private final ImmutableSet modifiedDocuments;

    private final ImmutableSet removedDocuments;


    public TargetData(ByteString resumeToken, boolean current, ImmutableSet addedDocuments, ImmutableSet modifiedDocuments, ImmutableSet removedDocuments) {
        this.resumeToken = resumeToken;
        this.current = current;
        this.addedDocuments = addedDocuments;
        this.modifiedDocuments = modifiedDocuments;
        this.removedDocuments = removedDocuments;
    }


    /**
     * All three key sets start empty.
     */
    public static TargetData create(boolean current, ByteString resumeToken) {
        return new TargetData(resumeToken, current, ImmutableCollections.emptySet(), ImmutableCollections.emptySet(), ImmutableCollections.emptySet());
    }


    public ImmutableSet getAddedDocuments() {
        return addedDocuments;
    }

    public ImmutableSet getModifiedDocuments() {
        return modifiedDocuments;
    }

    public ImmutableSet getRemovedDocuments() {
        return removedDocuments;
    }

    public ByteString getResumeToken() {
        return resumeToken;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // The exact-class check means an object of any other class is never equal.
        if (other == null || TargetData.class != other.getClass()) return false;
        var that = (TargetData) other;
        if (this.current != that.current) {
            return false;
        }
        if (!this.resumeToken.equals(that.resumeToken)) {
            return false;
        }
        if (!this.addedDocuments.equals(that.addedDocuments)) {
            return false;
        }
        if (!this.modifiedDocuments.equals(that.modifiedDocuments)) {
            return false;
        }
        return this.removedDocuments.equals(that.removedDocuments);
    }


    public boolean isCurrent() {
        return current;
    }


    @Override
    public int hashCode() {
        var result = resumeToken.hashCode();
        // current contributes 1 or 0. The 31 multipliers follow field order, so reordering
        // these lines changes hash values but not equality.
        result = 31 * result + (current ? 1 : 0);
        result = 31 * result + addedDocuments.hashCode();
        result = 31 * result + modifiedDocuments.hashCode();
        result = 31 * result + removedDocuments.hashCode();
        return result;
    }
}
