// Stand-in for Fabric Loader's Version: a mod version as its text.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
