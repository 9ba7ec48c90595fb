package gg.essential.util.lwjgl3.api;

import io.netty.buffer.ByteBuf;

/**
 * Stand-in for Essential's image data: the bytes that were read.
 */
public record ImageData(ByteBuf data) {
}
