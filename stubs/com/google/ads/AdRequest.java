/* Stand-in for the ad SDK's AdRequest: an empty request, since no ad service is reached. */
package com.google.ads;

/**
 * Has no members here, unlike the ad SDK's class.
 */
public class AdRequest {
}
