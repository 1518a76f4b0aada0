package timeserver;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stand-in for the SNTP time server that the clock's settings name (it can't be reached here): a
 * small SNTP responder (RFC 4330) on 127.0.0.1 at a free or given port. It answers each request
 * from this machine's clock plus a chosen offset; point the clock at {@link #getServerName()}.
 */
public class SntpResponder implements Closeable {
    private static final long SECONDS_1900_TO_1970 = 2208988800L;
    private final DatagramSocket socket;
    private volatile long offsetMillis;

    public SntpResponder(int port, long offsetMillis) throws IOException {
        this.offsetMillis = offsetMillis;
        socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "sntp-responder");
        thread.setDaemon(true);
        thread.start();
    }

    public String getServerName() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public void setOffsetMillis(long offsetMillis) {
        this.offsetMillis = offsetMillis;
    }

    private void serve() {
        byte[] request = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(request, request.length);
                socket.receive(packet);
                long received = System.currentTimeMillis() + offsetMillis;
                byte[] answer = new byte[48];
                // Always version 4 and mode 4; an RFC 4330 server copies the request's version and
                // sends mode 4 only to a client-mode request.
                answer[0] = 0x24; // leap 0, version 4, mode 4 (server)
                // Reference identifier and timestamp stay zero; RFC 4330 has a stratum 1 server
                // fill both.
                answer[1] = 1; // stratum 1
                System.arraycopy(request, 40, answer, 24, 8); // originate = the client's transmit time
                put(answer, 32, received);
                put(answer, 40, System.currentTimeMillis() + offsetMillis);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // closed, or one bad datagram: go on while open
            }
        }
    }

    private static void put(byte[] buffer, int at, long millis) {
        long seconds = millis / 1000L + SECONDS_1900_TO_1970;
        long fraction = (millis % 1000L) * 0x100000000L / 1000L;
        for (int i = 0; i < 4; i++) {
            buffer[at + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[at + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
