package io.fabric.sdk.android;

/**
 * Stand-in for a Fabric kit (a crash reporting service's plug-in); it does nothing.
 */
public abstract class Kit {
}
