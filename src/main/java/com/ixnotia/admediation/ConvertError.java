package com.ixnotia.admediation;

import com.ixnotia.admediation.type.DGAdErrorCode;

/**
 * Maps the networks' error codes to mediation error codes.
 */
public class ConvertError {
    /**
     * Audience Network codes: 1000 network, 1001 no fill, 1002 load too frequently, 2000 server,
     * 2001 internal. Others give UNSPECIFIED.
     */
    public static DGAdErrorCode fromFacebook(int errorCode) {
        switch (errorCode) {
            case 1000:
                return DGAdErrorCode.NO_CONNECTION;
            case 1001:
                return DGAdErrorCode.NETWORK_NO_FILL;
            case 1002:
                return DGAdErrorCode.LOAD_TOO_FREQUENTLY_ERROR;
            case 2000:
                return DGAdErrorCode.SERVER_ERROR;
            case 2001:
                return DGAdErrorCode.INTERNAL_ERROR;
            default:
                return DGAdErrorCode.UNSPECIFIED;
        }
    }
}
