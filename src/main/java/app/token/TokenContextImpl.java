/*
 * Holds one named token context: an alias, a volatile current token, and an atomic version counter
 * that decides which token version is still supported. Instances are created through Builder,
 * which checks the alias and supplies a lock when none is set.
 */
package app.token;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TokenContextImpl implements TokenSpec {

  private final String contextId;
  protected final Lock lock;
  protected volatile Token currentToken;
  /**
   * Starts at 0, so before the first newVersion call only version 0 counts as current.
   */
  protected final AtomicInteger counter = new AtomicInteger();

  public TokenContextImpl(String contextId, Lock lock) {
    this.contextId = contextId;
    this.lock = lock;
  }

  @Override
  public String getAlias() {
    return contextId;
  }

  @Override
  public boolean isCurrentVersion(int version) {
    // True only for the most recently issued version; any later newVersion call makes older
    // versions unsupported.
    return version == counter.intValue();
  }

  @Override
  public void setToken(Token token) {
    currentToken = token;
  }

  @Override
  public Token getToken() {
    return currentToken;
  }

  @Override
  public int newVersion() {
    // Atomic increment, so concurrent callers each get a distinct version. From the start, two
    // calls return 1 and then 2, and after that isCurrentVersion(1) is false.
    return counter.incrementAndGet();
  }

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {

    private String contextId;
    private Lock lock;

    /**
     * Context id must not contain ':'; duplicate ids are rejected by TokenContextsBuilder.
     */
    public Builder setContextId(String contextId) {
      this.contextId = contextId;
      return this;
    }

    /**
     * A null id fails with no message; an empty id passes.
     */
    public TokenSpec build() {
      if (contextId == null) {
        throw new IllegalStateException();
      }
      // Any colon rejects the id; for example, "a:b" throws and "ab" is accepted.
      for (int i = 0; i < contextId.length(); i++) {
        if (contextId.charAt(i) == ':') {
          throw new IllegalStateException("Expected context id without ':'");
        }
      }
      // The Builder has no setter for lock, so it is always null here and each built context gets
      // its own new ReentrantLock.
      if (lock == null) {
        lock = new ReentrantLock();
      }
      return new TokenContextImpl(contextId, lock);
    }
  }
}
