package com.ixnotia.admediation.type;

/**
 * Mediation error codes that every adapter reports, whatever its network's own codes are.
 */
public enum DGAdErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    NETWORK_INVALID_STATE,
    NETWORK_INVALID_REQUEST,
    NO_CONNECTION,
    VIDEO_PLAYBACK_ERROR,
    VIDEO_NOT_AVAILABLE,
    UNSPECIFIED,
    INTERNAL_ERROR,
    ADAPTER_CONFIGURATION_ERROR,
    LOAD_TOO_FREQUENTLY_ERROR,
    SERVER_ERROR
}
