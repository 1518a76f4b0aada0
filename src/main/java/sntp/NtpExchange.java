package sntp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * SNTP (RFC 4330) over UDP: sends {@code requestCount} requests at once, each on its own socket, and
 * gives the offset of the answer with the shortest round trip.
 */
public class NtpExchange {
    public static final int DEFAULT_PORT = 123;
    private static final long SECONDS_1900_TO_1970 = 2208988800L;
    private final String serverName;
    private final long timeoutMillis;
    private final int requestCount;
    private final ThreadPoolExecutor executor;

    public NtpExchange(String serverName, long timeoutMillis, int requestCount, ThreadPoolExecutor executor) {
        this.serverName = serverName;
        this.timeoutMillis = timeoutMillis;
        this.requestCount = requestCount;
        this.executor = executor;
    }

    /** Server time less local time in milliseconds; throws when no valid answer came in time. */
    public long requestOffset() throws IOException {
        List<Callable<long[]>> requests = new ArrayList<>();
        for (int i = 0; i < requestCount; i++) {
            requests.add(this::exchange);
        }
        long[] best = null;
        IOException failure = new IOException("No request sent to " + serverName);
        try {
            for (Future<long[]> future : executor.invokeAll(requests)) {
                try {
                    long[] answer = future.get();
                    if (best == null || answer[1] < best[1]) {
                        best = answer;
                    }
                } catch (ExecutionException e) {
                    failure = e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
        if (best == null) {
            throw failure;
        }
        return best[0];
    }

    /** One request: {offset, round trip}. */
    private long[] exchange() throws IOException {
        int colon = serverName.indexOf(':');
        boolean hasPort = colon >= 0 && colon == serverName.lastIndexOf(':');
        InetAddress address = InetAddress.getByName(hasPort ? serverName.substring(0, colon) : serverName);
        int port = hasPort ? Integer.parseInt(serverName.substring(colon + 1)) : DEFAULT_PORT;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout((int) timeoutMillis);
            byte[] request = new byte[48];
            request[0] = 0x23; // leap 0, version 4, mode 3 (client)
            long sent = System.currentTimeMillis();
            long sentTicks = System.nanoTime();
            writeTimestamp(request, 40, sent);
            socket.send(new DatagramPacket(request, request.length, address, port));
            byte[] response = new byte[48];
            DatagramPacket packet = new DatagramPacket(response, response.length);
            socket.receive(packet);
            long received = sent + (System.nanoTime() - sentTicks) / 1_000_000L;

            int leap = (response[0] >> 6) & 3;
            int mode = response[0] & 7;
            int stratum = response[1] & 0xff;
            long serverReceived = readTimestamp(response, 32);
            long serverSent = readTimestamp(response, 40);
            if (packet.getLength() < 48 || leap == 3 || (mode != 4 && mode != 5) || stratum == 0
                    || !Arrays.equals(response, 24, 32, request, 40, 48) || isZero(response, 40)) {
                throw new IOException("Invalid SNTP answer from " + serverName);
            }
            long offset = ((serverReceived - sent) + (serverSent - received)) / 2;
            long roundTrip = (received - sent) - (serverSent - serverReceived);
            return new long[]{offset, roundTrip};
        }
    }

    private static boolean isZero(byte[] buffer, int at) {
        for (int i = at; i < at + 8; i++) {
            if (buffer[i] != 0) return false;
        }
        return true;
    }

    private static void writeTimestamp(byte[] buffer, int at, long millis) {
        long seconds = (millis / 1000L + SECONDS_1900_TO_1970) & 0xffffffffL;
        long fraction = (millis % 1000L) * 0x100000000L / 1000L;
        for (int i = 0; i < 4; i++) {
            buffer[at + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[at + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }

    private static long readTimestamp(byte[] buffer, int at) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (buffer[at + i] & 0xff);
            fraction = (fraction << 8) | (buffer[at + 4 + i] & 0xff);
        }
        // RFC 4330 section 3: with the top bit clear the seconds count from 2036 (era 1).
        if ((seconds & 0x80000000L) == 0) {
            seconds += 0x100000000L;
        }
        return (seconds - SECONDS_1900_TO_1970) * 1000L + fraction * 1000L / 0x100000000L;
    }
}
