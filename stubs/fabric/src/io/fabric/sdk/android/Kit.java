// Stand-in for Fabric (crash reporting, not to be had here): a kit handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
