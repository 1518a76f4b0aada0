/*
 * Keeps key pairs in a ConcurrentHashMap keyed by alias, so callers on several threads can use it
 * at once; an unknown alias gives null.
 */
package storage;

import java.security.KeyPair;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key pairs held in memory by alias.
 */
public class InMemoryKeyCache {

    private final Map<String, KeyPair> keys = new ConcurrentHashMap<>();

    public KeyPair get(String alias) {
        return keys.get(alias);
    }

    public void put(String alias, KeyPair keyPair) {
        keys.put(alias, keyPair);
    }

    public void remove(String alias) {
        keys.remove(alias);
    }
}
