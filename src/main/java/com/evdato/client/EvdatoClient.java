/*
 * Declares the Fabric client entry point, whose initializer does no work, and the mod identifier.
 */
package com.evdato.client;

import net.fabricmc.api.ClientModInitializer;

public final class EvdatoClient implements ClientModInitializer {

    public static final String MOD_ID = "evdato-client";

    @Override
    public void onInitializeClient() {
    }
}
