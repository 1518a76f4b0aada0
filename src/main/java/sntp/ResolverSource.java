/*
 * Maps a request source to the NtpClient that will serve it.
 */
package sntp;

/**
 * Makes the client that serves a request source.
 */
public interface ResolverSource {
    NtpClient resolve(NtpRequestSource source);
}
