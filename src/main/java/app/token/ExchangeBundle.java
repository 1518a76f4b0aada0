package app.token;

/**
 * Holds references as given: the nonces collection and paths array are not copied, so
 * changes made through the caller's references or the getters show up here.
 */
public class ExchangeBundle implements java.io.Serializable {

    private no.obnelin.abt.core.exchange.pb.v1.TokenReference token;
    private final java.util.Collection nonces;
    private final uk.org.talvefen.www.talvefen.PathEntry[] paths;
    private final boolean secure;

    /**
     * Serializing a bundle only succeeds if the token, nonces and paths are serializable
     * too.
     */
    public ExchangeBundle(no.obnelin.abt.core.exchange.pb.v1.TokenReference token, java.util.Collection nonces, uk.org.talvefen.www.talvefen.PathEntry[] paths, boolean secure) {
        this.token = token;
        this.nonces = nonces;
        this.paths = paths;
        this.secure = secure;
    }

    public java.util.Collection getNonces() {
        return this.nonces;
    }

    public no.obnelin.abt.core.exchange.pb.v1.TokenReference getToken() {
        return this.token;
    }

    public uk.org.talvefen.www.talvefen.PathEntry[] getPaths() {
        return this.paths;
    }

    public boolean isSecure() {
        return this.secure;
    }
}
