package util

/** Two values returned together. */
typealias DataPair<A, B> = Pair<A, B>
