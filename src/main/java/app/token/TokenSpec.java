/*
 * A token context: an alias, version checks and a settable token.
 */
package app.token;

public interface TokenSpec {

    String getAlias();

    boolean isCurrentVersion(int version);

    void setToken(Token token);

    Token getToken();

    int newVersion();

}
