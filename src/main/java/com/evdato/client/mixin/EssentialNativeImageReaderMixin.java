/*
 * Replaces the file-open call inside the targeted image reader with one that retries up to 12
 * times, pausing 75 ms after each failure, and rethrows the last error if none succeed. @Pseudo
 * and require = 0 let loading go on when that class or call site is absent.
 */
package com.evdato.client.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Retries opening a screenshot file that may be briefly locked, instead of failing the read
 * on the first error.
 */
@Pseudo
@Mixin(targets = "gg.essential.util.lwjgl3.impl.NativeImageReaderImpl", remap = false)
public abstract class EssentialNativeImageReaderMixin {
    @Redirect(
        method = "getImageData(Ljava/nio/file/Path;Lio/netty/buffer/ByteBufAllocator;)Lgg/essential/util/lwjgl3/api/ImageData;",
        at = @At(value = "INVOKE", target = "Ljava/nio/file/Files;newInputStream(Ljava/nio/file/Path;[Ljava/nio/file/OpenOption;)Ljava/io/InputStream;"),
        require = 0
    )
    private InputStream evdato$retryLockedScreenshotRead(Path path, OpenOption[] options) throws IOException {
        IOException last = null;
        // Worst case is 12 failures and 12 pauses, about 900 ms, since a pause also follows the
        // final failure.
        for (int attempt = 0; attempt < 12; attempt++) {
            try {
                return Files.newInputStream(path, options);
            } catch (IOException exception) {
                last = exception;
                sleepBeforeRetry();
            }
        }
        throw last;
    }

    private static void sleepBeforeRetry() {
        try {
            Thread.sleep(75L);
        } catch (InterruptedException exception) {
            // Restores the interrupt flag; later sleeps then throw at once, so any remaining
            // retries run without pausing.
            Thread.currentThread().interrupt();
        }
    }
}
