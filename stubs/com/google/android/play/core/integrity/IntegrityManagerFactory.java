/*
 * Answers locally without Play services: context is ignored, so no network error arises, and a
 * project number is required even where Play Integrity would accept none.
 */
package com.google.android.play.core.integrity;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Play Integrity's IntegrityManagerFactory. Its manager checks the request as Play
 * Integrity's error codes describe (nonce length and Base64 form, cloud project number) and
 * answers with a token computed from the request: the URL-safe Base64 of
 * {"nonce":"...","cloudProjectNumber":N}. It decides no device verdict.
 */
public class IntegrityManagerFactory {

    static final int NONCE_TOO_SHORT = -10;
    static final int NONCE_TOO_LONG = -11;
    static final int NONCE_IS_NOT_BASE64 = -13;
    static final int CLOUD_PROJECT_NUMBER_IS_INVALID = -16;

    public static IntegrityManager create(Context context) {
        return request -> {
            String nonce = request.nonce();
            if (nonce == null || nonce.length() < 16) {
                return Tasks.forException(new IntegrityServiceException(NONCE_TOO_SHORT));
            }
            if (nonce.length() > 500) {
                return Tasks.forException(new IntegrityServiceException(NONCE_TOO_LONG));
            }
            if (!nonce.matches("[A-Za-z0-9_-]+=*")) {
                return Tasks.forException(new IntegrityServiceException(NONCE_IS_NOT_BASE64));
            }
            Long number = request.cloudProjectNumber();
            if (number == null || number <= 0) {
                return Tasks.forException(new IntegrityServiceException(CLOUD_PROJECT_NUMBER_IS_INVALID));
            }
            String claims = "{\"nonce\":\"" + nonce + "\",\"cloudProjectNumber\":" + number + "}";
            String token = Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
            return Tasks.forResult(new IntegrityTokenResponse(token));
        };
    }
}
