package com.blamejared.controlling.client;

import net.minecraft.class_437;

/**
 * Stand-in for the Controlling mod's key binds screen.
 */
public class NewKeyBindsScreen extends class_437 {
}
