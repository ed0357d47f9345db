/*
 * Copies the mod's bundled default skill and skill-settings JSON files into an editable pack
 * folder as the server is about to start. The folder, its two data directories and pack.mcmeta are
 * created first, then each listed file is copied from the class loader's resources. Existing files
 * are never replaced, so edited copies survive restarts. A failure on one file is logged and the
 * loop continues, while a failure while setting up the folder stops the whole export.
 */
package com.prilarel.skillmod.datapack;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Exports default skill JSON configurations into a writable datapack-style config folder when the server
 * starts, without overwriting files that already exist. Admins can then edit values and run /reload.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class DataPackGenerator {

    private static final Logger LOG = Logger.getLogger("SkillMod-DataPackGen");
    /**
     * Every path is built under this folder name, so renaming it starts a fresh pack and leaves
     * previously edited files behind.
     */
    private static final String PACK_FOLDER = "vulireskillmod_config";
    private static final String PACK_META = "pack.mcmeta";
    /**
     * Written verbatim as the pack_format value in the generated pack.mcmeta.
     */
    private static final int PACK_FORMAT = 15;

    // List of skill JSON filenames expected in data/vulireskillmod/skills/
    private static final List<String> SKILL_JSONS = Arrays.asList(
            "agility.json",
            "combat.json",
            "construction.json",
            "cooking.json",
            "crafting.json",
            "excavation.json",
            "farming.json",
            "firemaking.json",
            "fishing.json",
            "fletching.json",
            "herblore.json",
            "mining.json",
            "prayer.json",
            "mastery.json",
            "mount_leveling.json",
            "slayer.json",
            "smithing.json",
            "thieving.json",
            "woodcutting.json"
    );

    // List of skill settings JSON filenames expected in data/vulireskillmod/skill_settings/
    private static final List<String> SKILL_SETTINGS_JSONS = Arrays.asList(
            "global.json",
            "clan.json"
    );

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        MinecraftServer server = event.getServer();
        try {
            // All generated paths hang off the directory resolved here from the server.
            Path datapacksDir = server.m_129843_(LevelResource.f_78180_);
            Path packRoot = datapacksDir.resolve(PACK_FOLDER);
            Path skillsRoot = packRoot.resolve("data/vulireskillmod/skills");
            Path settingsRoot = packRoot.resolve("data/vulireskillmod/skill_settings");

            // createDirectories also makes packRoot and the data/vulireskillmod parents, so no
            // separate step creates them.
            if (!Files.exists(skillsRoot)) {
                Files.createDirectories(skillsRoot);
            }
            if (!Files.exists(settingsRoot)) {
                Files.createDirectories(settingsRoot);
            }

            // Create pack.mcmeta if missing
            Path mcmeta = packRoot.resolve(PACK_META);
            // An existing pack.mcmeta is left untouched, keeping any edits to its format or
            // description.
            if (Files.notExists(mcmeta)) {
                String meta = "{\n" +
                        "  \"pack\": {\n" +
                        "    \"pack_format\": " + PACK_FORMAT + ",\n" +
                        "    \"description\": \"Prilarel Skill Mod configuration datapack. Edit these files to customize skill values, then run /reload.\"\n" +
                        "  }\n" +
                        "}";
                // Files.writeString encodes as UTF-8.
                Files.writeString(mcmeta, meta);
            }

            // Counts only files copied in this run, so existing targets and missing resources add
            // nothing.
            int created = 0;
            ClassLoader cl = DataPackGenerator.class.getClassLoader();

            // Export skill JSONs
            for (String file : SKILL_JSONS) {
                Path target = skillsRoot.resolve(file);
                // Checked per file, so deleting one exported file restores only that default on
                // the next start.
                if (Files.exists(target)) continue; // do not overwrite admin changes
                String internalPath = "data/vulireskillmod/skills/" + file;
                try (InputStream in = cl.getResourceAsStream(internalPath)) {
                    // A listed name with no bundled resource is skipped, logged only at fine
                    // level.
                    if (in == null) {
                        LOG.fine(() -> "Skipping missing internal resource: " + internalPath);
                        continue;
                    }
                    // Without copy options this throws if the target already exists, which the
                    // catch below logs as a failed export.
                    Files.copy(in, target);
                    created++;
                } catch (IOException io) {
                    // Only this file is skipped; the remaining names are still attempted.
                    LOG.warning("Failed to export skill JSON " + file + ": " + io.getMessage());
                }
            }

            // Export skill settings JSONs
            for (String file : SKILL_SETTINGS_JSONS) {
                // Same rules as the skill loop: skip existing targets, skip missing resources, log
                // and continue on errors.
                Path target = settingsRoot.resolve(file);
                if (Files.exists(target)) continue;
                String internalPath = "data/vulireskillmod/skill_settings/" + file;
                try (InputStream in = cl.getResourceAsStream(internalPath)) {
                    if (in == null) {
                        LOG.fine(() -> "Skipping missing internal resource: " + internalPath);
                        continue;
                    }
                    Files.copy(in, target);
                    created++;
                } catch (IOException io) {
                    LOG.warning("Failed to export skill settings JSON " + file + ": " + io.getMessage());
                }
            }

            // For example, a new world with all 21 resources bundled logs 21 here, and the next
            // start takes the fine-level branch.
            if (created > 0) {
                LOG.info("Generated " + created + " default skill datapack file(s) in " + packRoot);
                LOG.info("Admins may edit these and run /reload to apply changes.");
            } else {
                LOG.fine("No new default skill datapack files needed (all present).");
            }

        } catch (Exception e) {
            // Reached when creating the directories or pack.mcmeta fails, which skips all copying;
            // the exception is logged and not rethrown.
            LOG.warning("Error generating default skill datapack: " + e.getMessage());
        }
    }
}
