/*
 * Keeps client settings in a lazily created singleton backed by a Properties file named
 * vulireskillmod_client.properties under the game directory's config folder. The constructor
 * resolves that path and loads it. A missing file gets defaults written out, and every setter
 * saves at once. The only key stored is whether clan chat shows in main chat, and it defaults to
 * true.
 */
package com.prilarel.skillmod.client;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OnlyIn(Dist.CLIENT)
public class ClientConfig {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientConfig.class);
    private static final String CONFIG_FILENAME = "vulireskillmod_client.properties";
    
    private static ClientConfig instance;
    private Properties properties;
    private Path configFile;
    
    // Config keys
    private static final String SHOW_CLAN_CHAT_IN_MAIN_CHAT = "showClanChatInMainChat";
    
    // Default values
    private static final boolean DEFAULT_SHOW_CLAN_CHAT_IN_MAIN_CHAT = true;
    
    private ClientConfig() {
        this.properties = new Properties();
        // The path is resolved before load() runs, because both load and save depend on it.
        this.configFile = Minecraft.m_91087_().f_91069_.toPath().resolve("config").resolve(CONFIG_FILENAME);
        load();
    }
    
    public static ClientConfig getInstance() {
        if (instance == null) {
            instance = new ClientConfig();
        }
        return instance;
    }
    
    public boolean shouldShowClanChatInMainChat() {
        // A missing key gives the default true, but any stored value other than "true" (case
        // ignored) parses as false.
        return Boolean.parseBoolean(properties.getProperty(SHOW_CLAN_CHAT_IN_MAIN_CHAT, String.valueOf(DEFAULT_SHOW_CLAN_CHAT_IN_MAIN_CHAT)));
    }
    
    public void setShowClanChatInMainChat(boolean show) {
        properties.setProperty(SHOW_CLAN_CHAT_IN_MAIN_CHAT, String.valueOf(show));
        save();
    }
    
    /**
     * Reads the current value, inverts it, and then saves it through the setter.
     */
    public void toggleClanChatInMainChat() {
        setShowClanChatInMainChat(!shouldShowClanChatInMainChat());
    }
    
    private void load() {
        try {
            // On first run the file is absent, so defaults are set and written out, which creates
            // the file.
            if (configFile.toFile().exists()) {
                try (FileInputStream fis = new FileInputStream(configFile.toFile())) {
                    properties.load(fis);
                }
            } else {
                setDefaults();
                save();
            }
        } catch (IOException e) {
            // After a read failure, the default is set in memory only and the file is not
            // rewritten.
            LOGGER.error("Failed to load client config: {}", e.getMessage());
            setDefaults();
        }
    }
    
    private void save() {
        try {
            // The result of mkdirs is ignored. If the folder still can't be made, opening the
            // stream throws and the catch below logs it.
            configFile.getParent().toFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(configFile.toFile())) {
                properties.store(fos, "PrilarelSkillMod Client Configuration");
            }
        } catch (IOException e) {
            // A failed save only logs, so the in-memory value stays changed but won't survive a
            // restart.
            LOGGER.error("Failed to save client config: {}", e.getMessage());
        }
    }
    
    private void setDefaults() {
        properties.setProperty(SHOW_CLAN_CHAT_IN_MAIN_CHAT, String.valueOf(DEFAULT_SHOW_CLAN_CHAT_IN_MAIN_CHAT));
    }
}
