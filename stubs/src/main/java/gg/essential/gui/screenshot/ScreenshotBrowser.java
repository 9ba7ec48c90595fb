package gg.essential.gui.screenshot;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.tr7zw.entityculling.versionless.access.Cullable;

import gg.essential.Essential;
import gg.essential.gui.common.UI3DPlayer;
import gg.essential.gui.emotes.EmoteWheel;
import gg.essential.handlers.RenderPlayerBypass;
import gg.essential.mixins.impl.client.gui.GuiInventoryExt;
import gg.essential.util.lwjgl3.impl.NativeImageReaderImpl;

import io.netty.buffer.ByteBufAllocator;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_742;

/**
 * Stand-in for Essential's screenshot browser. Opening it leaves behind what such screens do (the
 * HUD hidden, the game render skipped, players invisible, a changed render state, culled entities,
 * Essential's render flags set) and reads every file in the screenshots folder, printing its size
 * or the error.
 */
public class ScreenshotBrowser extends class_437 {
    @Override
    public void method_25423(class_310 client, int width, int height) {
        client.field_1690.field_1842 = true;
        client.field_1743 = true;
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 0.5F);
        RenderSystem.depthMask(false);
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.enableScissor(0, 0, width, height);
        boolean culling = FabricLoader.getInstance().isModLoaded("entityculling");
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity instanceof class_742) {
                entity.method_5648(true);
            }
            if (culling) {
                ((Cullable) entity).setCulled(true);
                ((Cullable) entity).setOutOfCamera(true);
            }
        }
        RenderPlayerBypass.bypass = true;
        Essential.getInstance().getConnectionManager().getScreenshotManager().suppressNextBufferSwap = true;
        UI3DPlayer.current = new UI3DPlayer();
        UI3DPlayer.isRenderingPerspective = true;
        GuiInventoryExt.isInventoryEntityRendering.set(true);
        EmoteWheel.isPlayerArmRendering = true;

        File[] screenshots = new File(client.field_1697, "screenshots").listFiles();
        screenshots = screenshots == null ? new File[0] : screenshots;
        Arrays.sort(screenshots);
        for (File screenshot : screenshots) {
            long start = System.nanoTime();
            String result;
            try {
                result = new NativeImageReaderImpl().getImageData(screenshot.toPath(), ByteBufAllocator.DEFAULT)
                        .data().readableBytes() + " bytes";
            } catch (IOException exception) {
                result = exception.toString();
            }
            System.out.println("screenshot " + screenshot.getName() + ": " + result
                    + " (" + (System.nanoTime() - start) / 1_000_000 + " ms)");
        }
    }
}
