package app.token;

/**
 * Describes one token slot, found by its alias, together with the token it currently holds.
 */
public interface TokenSpec {

    String getAlias();

    boolean isSupported(int min);

    void setToken(Token token);

    Token getToken();

    int getVersion();

}
