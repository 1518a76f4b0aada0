package com.google.android.play.core.integrity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play Integrity's IntegrityServiceException: a failed request, an ApiException
 * carrying the Play Integrity error code as its status code.
 */
public class IntegrityServiceException extends ApiException {

    /**
     * Has no getErrorCode, unlike Play Integrity's; use getStatusCode.
     */
    public IntegrityServiceException(int errorCode) {
        super(new Status(errorCode, "Integrity API error (" + errorCode + ")"));
    }
}
