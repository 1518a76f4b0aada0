/*
 * Looks up a TokenSpec by alias in a private copy of the given map, returning null for an unknown
 * alias.
 */
package app.token;

import java.util.HashMap;
import java.util.Map;

public class TokenSpecMap {

    protected final Map specs;

    public static TokenContextsBuilder builder() {
        return new TokenContextsBuilder();
    }

    public TokenSpecMap(Map specs) {
        this.specs = new HashMap(specs);
    }

    public TokenSpec getSpec(String alias) {
        return (TokenSpec) specs.get(alias);
    }
}
