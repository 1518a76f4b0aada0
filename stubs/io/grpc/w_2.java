package io.grpc;

/** Stand-in for the watch-stream message a WatchStreamCallback receives (Firestore isn't served); opaque to these files. */
public final class w_2 {
}
