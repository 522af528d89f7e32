// Stand-in for Google Play services (com.google.android.gms.common.api.PendingResult).
package com.google.android.gms.common.api;

/**
 * This holds no result, unlike the real one.
 */
public class PendingResult {
}
