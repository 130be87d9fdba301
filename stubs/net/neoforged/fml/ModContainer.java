// Stand-in for NeoForge's ModContainer (the loader is not served here). Not NeoForge's code.
package net.neoforged.fml;

/**
 * Empty here; NeoForge's ModContainer carries the mod's id.
 */
public class ModContainer {
}
