// Stand-in for the host (NeoForge inside Minecraft, neither served here): does what they do for this
// mod, renders one frame and prints what was drawn. No Mixin runtime applies the mod's mixin here, so
// the frame is drawn by what the mixin calls. Not the game's code.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import mod.lwhrvw.cloud_layers.CloudLayers;
import mod.lwhrvw.cloud_layers.CloudLayersNeoforge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Main {
    /**
     * Each argument is a resource pack folder, laid over the mod's own resources in order.
     */
    public static void main(String[] args) throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        new CloudLayersNeoforge(modBus);
        modBus.register(CloudLayersNeoforge.class);
        RegisterClientReloadListenersEvent reloadListeners = modBus.post(new RegisterClientReloadListenersEvent());

        List<Path> packs = new ArrayList<>();
        packs.add(Path.of(CloudLayers.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        for (String pack : args) packs.add(Path.of(pack));
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.resourceManager = new ResourceManager(packs);
        reloadListeners.getListeners().forEach(listener -> listener.onResourceManagerReload(minecraft.getResourceManager()));

        // An overworld at noon in clear weather, the camera at the origin at y 100.
        minecraft.level = new ClientLevel(ResourceLocation.parse("overworld"));
        minecraft.level.dayTime = 6000;
        minecraft.level.gameTime = 6000;
        double cameraY = 100;
        LevelRenderer levelRenderer = new LevelRenderer();
        if (CloudLayers.config.isModEnabled() && CloudLayers.isFancyEnabled()) {
            CloudLayers.renderClouds(levelRenderer, new PoseStack(), new Matrix4f(), new Matrix4f(), 0F, 0, cameraY, 0);
        } else {
            levelRenderer.renderClouds(new PoseStack(), new Matrix4f(), new Matrix4f(), 0F, 0, cameraY, 0);
            System.out.println("The game's own clouds are drawn: the mod is off or clouds are not fancy.");
        }

        // A layer's buffer is drawn once a pass, so consecutive draws of one mesh are one layer.
        List<List<VertexBuffer.Draw>> layers = new ArrayList<>();
        for (VertexBuffer.Draw draw : VertexBuffer.DRAWS) {
            if (layers.isEmpty() || layers.getLast().getFirst().mesh() != draw.mesh()) layers.add(new ArrayList<>());
            layers.getLast().add(draw);
        }
        System.out.println("Layers drawn, far to near: " + layers.size());
        for (List<VertexBuffer.Draw> draws : layers) {
            VertexBuffer.Draw draw = draws.getFirst();
            float bottom = Float.MAX_VALUE;
            for (float[] vertex : draw.mesh().vertices()) {
                bottom = Math.min(bottom, draw.modelView().transformPosition(new Vector3f(vertex[0], vertex[1], vertex[2])).y);
            }
            System.out.printf("  layer %.2f blocks above the camera: %d quads, passes %s, alpha %.2f, texture %s%n", bottom, draw.mesh().quads(),
                    draws.stream().map(pass -> pass.shader().name()).toList(), draw.color()[3], draw.texture());
        }
    }
}
