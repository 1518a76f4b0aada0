/*
 * Collects token contexts in insertion order and turns them into a TokenSpecMap keyed by alias,
 * rejecting any repeated alias.
 */
package app.token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenContextsBuilder {

  private List<TokenSpec> contexts = new ArrayList<>();

  public TokenSpecMap build() {
    // Each build call creates a fresh map from the same list, so it can be called again after more
    // contexts are added; an empty list gives an empty map.
    Map<String, TokenSpec> contextMap = new HashMap<>();
    for (TokenSpec ctx : contexts) {
      // The second context with an alias fails the build, rather than silently replacing the first
      // one.
      if (contextMap.containsKey(ctx.getAlias())) {
        throw new IllegalStateException("Duplicate token context " + ctx.getAlias());
      }
      contextMap.put(ctx.getAlias(), ctx);
    }
    return new TokenSpecMap(contextMap);
  }

  public TokenContextsBuilder addContext(TokenSpec tokenSpec) {
    contexts.add(tokenSpec);
    return this;
  }
}
