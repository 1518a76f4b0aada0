package app.kettle.core

import java.security.MessageDigest

/** SHA-256 해시값을 계산하는 유틸리티. */
internal object Sha256Hasher {
    /** 주어진 문자열을 SHA-256 해시값(대문자 16진수 문자열)으로 반환합니다. */
    fun hash(input: String): String {
        return digestHex("SHA-256", input)
    }

    private fun digestHex(algorithm: String, input: String): String {
        val bytes = MessageDigest.getInstance(algorithm).digest(input.encodeToByteArray())
        // Input is UTF-8 encoded and each byte becomes two uppercase hex digits, e.g. -1 gives
        // "FF", so the result is 64 characters.
        return bytes.joinToString("") { "%02X".format(it) }
    }
}
