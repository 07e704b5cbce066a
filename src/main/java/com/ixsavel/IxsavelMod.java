/*
 * Runs when the mod initialises: it registers the mod's sounds, which the client later plays as
 * warnings, then logs startup under the MOD_ID logger.
 */
package com.ixsavel;

import com.ixsavel.sound.IxsavelSounds;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IxsavelMod implements ModInitializer {
    public static final String MOD_ID = "ixsavel";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        IxsavelSounds.register();
        LOGGER.info("IxsavelMod initialized.");
    }
}
