// Stand-in for Fabric's Kit (io.fabric.sdk.android): the type of the kits handed to Fabric.with.
package io.fabric.sdk.android;

/**
 * A kit that Fabric.with starts; Twitter is the only one the app hands over.
 */
public abstract class Kit {
}
