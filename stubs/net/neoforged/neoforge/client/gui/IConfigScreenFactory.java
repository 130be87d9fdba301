// Stand-in for NeoForge's IConfigScreenFactory (the loader is not served here): the mods list asks it
// for a mod's config screen. Not NeoForge's code.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen parent);
}
