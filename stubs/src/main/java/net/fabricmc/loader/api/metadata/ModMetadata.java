package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** Stand-in for Fabric Loader's ModMetadata. */
@FunctionalInterface
public interface ModMetadata {
    Version getVersion();
}
