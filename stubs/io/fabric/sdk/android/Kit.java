/*
 * Stand-in for Fabric (io.fabric.sdk.android), which is not served: a crash-reporting service.
 * It reports nowhere.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
