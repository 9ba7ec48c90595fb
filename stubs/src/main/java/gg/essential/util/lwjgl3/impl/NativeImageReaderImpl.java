package gg.essential.util.lwjgl3.impl;

import gg.essential.util.lwjgl3.api.ImageData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for Essential's image reader: reads an image file into a buffer.
 */
public class NativeImageReaderImpl {
    public ImageData getImageData(Path path, ByteBufAllocator allocator) throws IOException {
        try (InputStream input = Files.newInputStream(path)) {
            byte[] bytes = input.readAllBytes();
            ByteBuf data = allocator.buffer(bytes.length);
            return new ImageData(data.writeBytes(bytes));
        }
    }
}
