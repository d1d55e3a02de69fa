/*
 * Stand-in for io.fabric.sdk.android.Kit of the Fabric SDK (not served on Maven Central).
 * A plain stand-in: a kit is what Fabric.with takes; here it does nothing by itself.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
