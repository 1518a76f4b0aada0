package com.google.android.play.core.integrity;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Integrity's IntegrityManager (the Play Integrity library isn't served):
 * asks for an integrity token for a request.
 */
public interface IntegrityManager {

    Task<IntegrityTokenResponse> requestIntegrityToken(IntegrityTokenRequest request);
}
