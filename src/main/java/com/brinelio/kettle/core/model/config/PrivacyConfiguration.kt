/*
 * Holds privacy settings as a serializable value: optional terms and data URLs, a device-ID
 * inclusion flag and a public encryption key string.
 */
package com.brinelio.kettle.core.model.config

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when any field is missing from the input.
 */
@Serializable
data class PrivacyConfiguration (
    val termsUrl: String? = null,
    val dataUrl: String? = null,
    val includeDeviceId: Boolean = false,
    val publicEncryptionKey: String = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3EtG2Vy5vw3vXfgoK3HJ9SvU5f7PEwoeSG2PqK7IczQK0Ep3syesH55eOhk/WmLZ1j8aHxJHfb6lyiYIXF9q0ZDkMHTEg1VZGvW6VZw0iACYKkmeTU/eZyqQ3ovwULErnCw8ms6Hm8hrNY1RohmVbgjMToKxRd3GhZd1yccXjjFICRmzPThHyZ3N/jo1cOAJZZo3dmLlyhf2GOTvCZTUF1L5ke+Ly20OuyhtZKYqGLZN5+CqHLju040HJvzfy3EO2AAojoZG82DvO7ETkShbeDNxzlhJi1TiZ7oj3ry6IpwgMrAzlLY0TSUg3jdhF6vkR9f75DKRSkckfHBDgxsLzwIDAQAB"
)
