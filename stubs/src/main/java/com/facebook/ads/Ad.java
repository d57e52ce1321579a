// Stand-in for Facebook Audience Network's Ad: what the listener's callbacks are about.
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad interface also declares destroy and getPlacementId.
 */
public interface Ad {
}
