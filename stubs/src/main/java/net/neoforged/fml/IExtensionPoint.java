// Stand-in for NeoForge's IExtensionPoint: the marker of what a mod can register on its container.
package net.neoforged.fml;

public interface IExtensionPoint {
}
