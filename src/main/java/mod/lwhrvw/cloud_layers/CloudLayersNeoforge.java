/*
 * Wires CloudLayers into NeoForge. Loading the class registers and reads the AutoConfig settings
 * once, and the constructor adds the config screen and a save hook. A client reload listener
 * reruns loadResources whenever resources reload. The constructor only calls loadConfig, so layers
 * and texture maps arrive with the first resource reload.
 */
package mod.lwhrvw.cloud_layers;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import mod.lwhrvw.cloud_layers.config.CloudLayersConfig;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.jetbrains.annotations.NotNull;

@Mod(CloudLayers.MOD_ID)
@EventBusSubscriber(modid = CloudLayers.MOD_ID, bus = EventBusSubscriber.Bus.MOD)
public class CloudLayersNeoforge {
    /**
     * Created during class initialisation, so it already exists when the constructor passes it to
     * loadConfig.
     */
    public static final CloudLayersConfig CONFIG = AutoConfig.register(CloudLayersConfig.class, GsonConfigSerializer::new).getConfig();

    public CloudLayersNeoforge(IEventBus eventBus) {
        ModLoadingContext.get().registerExtensionPoint(IConfigScreenFactory.class, ConfigMenuFactory::new);
        // Each save reapplies the same CONFIG object and reloads resources with the game's current
        // resource manager, so edits take effect without waiting for a resource reload.
        AutoConfig.getConfigHolder(CloudLayersConfig.class).registerSaveListener((manager, data) -> {
            CloudLayers.reloadConfig(CONFIG);
            return InteractionResult.SUCCESS;
        });
        CloudLayers.loadConfig(CONFIG);
    }

    @SubscribeEvent
    public static void onRegisterClientReload(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new ResourceReloader());
    }

    public static class ConfigMenuFactory implements IConfigScreenFactory {
        @Override
        @NotNull
        public Screen createScreen(@NotNull final ModContainer modContainer, @NotNull final Screen parent) {
            // Builds the AutoConfig screen for these settings, with parent as the screen to go
            // back to.
            return AutoConfig.getConfigScreen(CloudLayersConfig.class, parent).get();
        }
    }

    public static class ResourceReloader implements ResourceManagerReloadListener {
        @Override
        public void onResourceManagerReload(@NotNull ResourceManager manager) {
            CloudLayers.loadResources(manager);
        }
    }
}
