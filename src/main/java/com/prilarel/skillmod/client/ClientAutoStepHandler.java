/*
 * Once per client tick, reads the auto_step ability settings and the local player's agility level,
 * then sets the player's step height. When the ability exists, is enabled and the level meets its
 * minimum, the height follows the configured maximum. Otherwise any height above 0.65 is put back
 * to 0.6. The only state kept between ticks is the last agility level written to the debug log.
 */
package com.prilarel.skillmod.client;

import com.prilarel.skillmod.data.AgilityAbilityData;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side auto step-up enforcement. Applies or restores the player's step height
 * based on the auto_step ability and the current agility level.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod", value = Dist.CLIENT)
public class ClientAutoStepHandler {
    private static final boolean DEBUG_CLIENT_AUTO_STEP = true;
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("SkillMod-AutoStep-Client");
    private static int lastReportedLevel = -1;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire at both START and END, so this guard makes the work run only once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        var ability = AgilityAbilityData.autoStep();
        int agilityLevel = SkillManager.getLevel(player, Skill.AGILITY);
        if (ability != null && ability.enabled && agilityLevel >= ability.minLevel) {
            // A non-positive maxValue falls back to 1.0, and the result is clamped to 0.6–1.5. For
            // example, 2.0 gives 1.5, 0 gives 1.0 and 0.3 gives 0.6.
            float configured = (float) (ability.maxValue > 0 ? ability.maxValue : 1.0);
            float desired = Math.min(1.5f, Math.max(0.6f, configured));
            // The small tolerance stops a set and log line every tick when the value already
            // matches within float error. This branch raises or lowers the value to match.
            if (Math.abs(player.m_274421_() - desired) > 1.0E-4f) {
                player.m_274367_(desired);
                LOG.info("[Client] Applied auto_step stepHeight={} (agility={} minLevel={})", desired, agilityLevel, ability.minLevel);
            }
        } else {
            // Only heights above 0.65 are reset, so any height at or below that is left unchanged.
            if (player.m_274421_() > 0.65f) {
                player.m_274367_(0.6f);
                LOG.info("[Client] Restored vanilla step height (reason: ability {} level={} min={} enabled={})",
                        ability == null ? "null" : "present",
                        agilityLevel,
                        ability == null ? -1 : ability.minLevel,
                        ability != null && ability.enabled);
            }
        }
        // lastReportedLevel starts at -1, so the first tick always logs and later ticks log only
        // when the level changes.
        if (DEBUG_CLIENT_AUTO_STEP && agilityLevel != lastReportedLevel) {
            lastReportedLevel = agilityLevel;
            LOG.debug("[Client] Agility level now {} (auto_step min={} enabled={})", agilityLevel, ability == null ? -1 : ability.minLevel, ability != null && ability.enabled);
        }
    }
}
