package net.fabricmc.loader.api;

/** Stand-in for Fabric Loader's Version. */
@FunctionalInterface
public interface Version {
    String getFriendlyString();
}
