/*
 * writeStateToBundle and readStateFromBundle must use the same keys and types, because reading
 * looks values up by the keys that writing chose.
 */
package com.mibetro.common.serialization;

/**
 * An object that saves its state into its own bundle (see MibetroBundle.writeMibetroBundleableState)
 * and restores it from there.
 */
public interface MibetroBundleable {
    void writeStateToBundle(BundleWriter writer);

    void readStateFromBundle(BundleReader reader);
}
