/*
 * Exercises KeystoreClient over two stores. Keys kept in shared preferences must survive a fresh
 * cache and a fresh client. An unavailable Android keystore, or a lock that cannot be taken, must
 * fail with TokenKeystoreException. All clients share one lock and one preferences file, so once
 * the lock is held it blocks every client built here.
 */
package keystore;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import java.security.KeyPair;
import java.security.Signature;
import java.util.concurrent.locks.ReentrantLock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fetch.AndroidKeystore;
import no.obnelin.abt.android.token.keystore.TokenKeystoreException;
import storage.InMemoryKeyCache;
import storage.SharedPreferencesKeystore;

@RunWith(RobolectricTestRunner.class)
public class KeystoreClientTest {

  private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("p", Context.MODE_PRIVATE);
  private final ReentrantLock lock = new ReentrantLock();

  /**
   * Every client waits on the shared lock with a timeout of 50 before giving up.
   */
  private KeystoreClient client(Keystore delegate) {
    return KeystoreClient.builder().lock(lock, 50).delegate(delegate).build();
  }

  @Test
  public void inMemoryKeyPairIsKeptInThePreferences() throws Exception {
    KeyPair generated = client(new SharedPreferencesKeystore(new InMemoryKeyCache(), prefs, "im", null)).generateKeyPair("card:t1");

    // A new InMemoryKeyCache starts empty, so this read must come from the preferences under
    // prefix im.
    KeystoreClient reopened = client(new SharedPreferencesKeystore(new InMemoryKeyCache(), prefs, "im", null));
    KeyPair read = reopened.getKeyPair("card:t1");
    // The reopened client's provider signs and the originally generated public key verifies, which
    // shows both belong to the same key pair.
    Signature signer = Signature.getInstance("SHA256withECDSA", reopened.getProvider());
    signer.initSign(read.getPrivate());
    signer.update(new byte[] {7});
    Signature verifier = Signature.getInstance("SHA256withECDSA");
    verifier.initVerify(generated.getPublic());
    verifier.update(new byte[] {7});
    assertTrue(verifier.verify(signer.sign()));

    reopened.deleteKey("card:t1");
    // After deleteKey, a third client with yet another empty cache finds nothing.
    assertNull(client(new SharedPreferencesKeystore(new InMemoryKeyCache(), prefs, "im", null)).getKeyPair("card:t1"));
  }

  @Test
  public void failuresComeOutAsKeystoreExceptions() throws Exception {
    // Robolectric has no AndroidKeyStore provider, so the Android keystore is unavailable and fails.
    KeystoreClient android = client(new AndroidKeystore(KeystoreOptions.builder().build(), null));
    assertFalse(android.isAvailable());
    assertThrows(TokenKeystoreException.class, () -> android.getKeyPair("card:t1"));

    // The thread ends while still owning the ReentrantLock, and no other thread can release it, so
    // every later client times out.
    Thread holder = new Thread(lock::lock);
    holder.start();
    holder.join();
    KeystoreClient locked = client(new SharedPreferencesKeystore(new InMemoryKeyCache(), prefs, "im", null));
    assertThrows(TokenKeystoreException.class, () -> locked.generateKeyPair("card:t2"));
    // The failed generation left nothing in the preferences.
    assertFalse(prefs.contains("im:card:t2:private"));
  }
}
