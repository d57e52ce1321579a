// Stand-in for Facebook Audience Network's AdError: the only error here is that no ad was filled.
package com.facebook.ads;

public class AdError {
    /**
     * Unlike the SDK's AdError, this one has no error code or message.
     */
    public static final AdError NO_FILL = new AdError();

    private AdError() {}
}
