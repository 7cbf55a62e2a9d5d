/*
 * Describes an ad-load error as a numeric code plus a message; the four shared constants, 600401
 * to 600404, name why a waterfall ad source was filtered out.
 */
package com.velrilio.sdk;

/**
 * 广告加载错误
 */

public class WindMillError {

    /**
     * No equals is defined, so two errors with the same code are still distinct objects, and the
     * filter tests compare results with these constants by identity.
     */
    public static final WindMillError ERROR_AD_LOAD_NETWORK_FILTER = new WindMillError(600401, "ad network filtered");
    public static final WindMillError ERROR_AD_LOAD_NETWORK_BIDDING_FILTER = new WindMillError(600402, "ad network filtered by bidding type");
    public static final WindMillError ERROR_AD_LOAD_NETWORK_SOURCE_FILTER = new WindMillError(600403, "ad network filtered by adn placement id");
    public static final WindMillError ERROR_AD_LOAD_NETWORK_PRICE_FILTER = new WindMillError(600404, "ad network filtered by price");

    private final int errorCode;
    private final String message;

    public WindMillError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "WindMillError{errorCode=" + errorCode + ", message='" + message + "'}";
    }
}
