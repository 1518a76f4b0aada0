package app.token;

/**
 * Holds references as given: the entries collection and certificate array are not copied, so
 * changes made through the caller's references or the getters show up here.
 */
public class ExchangeBundle implements java.io.Serializable {

    private no.obnelin.abt.core.exchange.pb.v1.TokenReference token;
    private final java.util.Collection entries;
    private final uk.org.talvefen.www.talvefen.PathEntry[] certificates;
    private final boolean secure;

    /**
     * Serializing a bundle only succeeds if the token, entries and certificates are serializable
     * too.
     */
    public ExchangeBundle(no.obnelin.abt.core.exchange.pb.v1.TokenReference token, java.util.Collection entries, uk.org.talvefen.www.talvefen.PathEntry[] certificates, boolean secure) {
        this.token = token;
        this.entries = entries;
        this.certificates = certificates;
        this.secure = secure;
    }

    public java.util.Collection getEntries() {
        return this.entries;
    }

    public no.obnelin.abt.core.exchange.pb.v1.TokenReference getToken() {
        return this.token;
    }

    public uk.org.talvefen.www.talvefen.PathEntry[] getCertificates() {
        return this.certificates;
    }

    public boolean isSecure() {
        return this.secure;
    }
}
