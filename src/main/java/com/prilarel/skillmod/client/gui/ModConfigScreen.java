/*
 * Shows a top-level settings screen that edits a working copy of seven client settings through two
 * nested sub-screens. The constructor copies the values from ClientConfigManager into fields. The
 * inner, non-static screens flip or step those same fields, and their Save & Back buttons call
 * saveSettings, which writes all seven back and reports the outcome through f_91074_. Leaving a
 * sub-screen through m_7379_ returns without saving, but the edited values remain in the fields.
 * The top-level render draws a scaled title and a subtitle whose colour depends on an accumulated
 * tick counter and the mouse position.
 */
package com.prilarel.skillmod.client.gui;

import com.prilarel.skillmod.config.ClientConfigManager;

import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ModConfigScreen extends Screen {
    private final Screen parent;
    /**
     * Sum of partialTicks over render calls, so it grows once per frame rather than once per game
     * tick; it drives the subtitle glint.
     */
    private float ticks = 0;

    /**
     * Working copies of the settings, shared by both inner screens and written out only in
     * saveSettings.
     */
    private boolean showHealthBars;
    private boolean showDamageNumbers;
    private boolean showXpNotifications;
    private boolean enableSkillAnimations;
    private boolean showSkillBonusMessages;
    private double healthBarDistance;
    private double healthBarScale;
    public ModConfigScreen(Screen parent) {
        super(Component.m_237113_("Prilarel Skill Mod Configuration"));
        this.parent = parent;

        loadCurrentValues();
    }

    private void loadCurrentValues() {
        // A failure in any getter resets all seven fields to the defaults below, including fields
        // already read, so stored and default values are never mixed.
        try {
            this.showHealthBars = ClientConfigManager.shouldShowHealthBars();
            this.showDamageNumbers = ClientConfigManager.shouldShowDamageNumbers();
            this.showXpNotifications = ClientConfigManager.shouldShowXpNotifications();
            this.enableSkillAnimations = ClientConfigManager.shouldEnableSkillAnimations();
            this.showSkillBonusMessages = ClientConfigManager.shouldShowSkillBonusMessages();
            this.healthBarDistance = ClientConfigManager.getHealthBarDistance();
            this.healthBarScale = ClientConfigManager.getHealthBarScale();
        } catch (Exception e) {
            this.showHealthBars = true;
            this.showDamageNumbers = true;
            this.showXpNotifications = true;
            this.enableSkillAnimations = true;
            this.showSkillBonusMessages = true;
            this.healthBarDistance = 8.0;
            this.healthBarScale = 1.0;
        }
    }

    @Override
    protected void m_7856_() {
        // Fails at once if f_96541_ is null; the button lambdas below dereference it later, when
        // they are clicked.
        Objects.requireNonNull(this.f_96541_);
        // Dynamic button sizing based on text width
        int baseWidth = 140;
        // Button width is the larger of 140 and the wider label plus 8, then capped at 200 and at
        // half the screen width minus 40; at width 320 the cap is 120, so the buttons end up
        // narrower than 140.
        int maxWidth = Math.max(baseWidth, Math.max(
                this.f_96547_.m_92852_(Component.m_237113_("Display Settings")) + 8,
                this.f_96547_.m_92852_(Component.m_237113_("Health Bar Settings")) + 8
        ));
        maxWidth = Math.min(maxWidth, Math.min(200, this.f_96543_ / 2 - 40));

        // The two buttons sit on either side of centerX with a 10 px gap: the left one ends at
        // centerX - 5 and the right one starts at centerX + 5.
        int centerX = this.f_96543_ / 2;
        int startY = this.f_96544_ / 2 - 40;

        // Display Settings Button
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Display Settings"),
                button -> this.f_96541_.m_91152_(new DisplaySettingsScreen(this))
        ).m_252987_(centerX - maxWidth - 5, startY, maxWidth, 20).m_253136_());

        // Health Bar Settings Button
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Health Bar Settings"),
                button -> this.f_96541_.m_91152_(new HealthBarSettingsScreen(this))
        ).m_252987_(centerX + 5, startY, maxWidth, 20).m_253136_());

        // Done Button
        this.m_142416_(Button.m_253074_(CommonComponents.f_130655_, button -> this.m_7379_())
                .m_252987_(centerX - 50, startY + 40, 100, 20).m_253136_());
    }

    @Override
    public void m_7379_() {
        // Returns to the screen passed to the constructor without calling saveSettings.
        Objects.requireNonNull(this.f_96541_).m_91152_(this.parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        Objects.requireNonNull(this.f_96541_);
        this.ticks += partialTicks;
        this.m_280273_(guiGraphics);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        // The m_85449_() value decides the title scale: below 3.0 the title is drawn at 2.0,
        // otherwise at 1.5.
        boolean smallUI = this.f_96541_.m_91268_().m_85449_() < 3.0;
        int left = this.f_96543_ / 2 - 105;
        int top = this.f_96544_ / 4 - 30;

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(left, top, 0);
        float scale = smallUI ? 2.0F : 1.5F;
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280488_(this.f_96547_, "Prilarel Skill Mod", 0, 0, -1);
        // Scaling by a further 0.5 leaves the subtitle at half the title scale (1.0 or 0.75),
        // without a separate m_85836_/m_85849_ pair.
        guiGraphics.m_280168_().m_85841_(0.5F, 0.5F, 1.0F);

        // Compute mouse position relative to the title origin
        float scaledX = (float) (mouseX - left) / scale * 2F;
        float scaledY = (float) (mouseY - top) / scale * 2F;
        drawFancyTitle(guiGraphics, "Configure your skill experience", 20F, scaledX, scaledY);

        // Closes the m_85836_ call at the top, so the translate and both scales do not carry over
        // to later drawing.
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawFancyTitle(GuiGraphics matrixStack, String text, float y, float mouseX, float mouseY) {
        int baseColor = 0xAAAAAA;
        // The glint position sweeps from 0 to just under twice the text width as ticks / 2 runs
        // through each 90-unit cycle, then jumps back to 0.
        float glint = (ticks / 2f % 90f) / 45f * this.f_96547_.m_92895_(text);
        float mouseGlint = mouseX;
        float mouseStrength = 1.0f - net.minecraft.util.Mth.m_14036_(Math.abs(mouseY - y) / 20, 0.0f, 1.0f);

        int color = baseColor;
        float distFromGlint = Math.abs(mouseGlint - glint);
        // Only the horizontal distance between the mouse and the glint counts; within 20 units the
        // colour is rescaled, otherwise baseColor is used unchanged.
        if (distFromGlint < 20) {
            // The multiplier runs from 0.7 at distance 20 to 1.0 at distance 0, so the text can
            // only dim; at distance 10 it is 0.85, and each 170 channel becomes 144.
            float colorMul = 0.7f + (1.0f - distFromGlint / 20) * 0.3f;
            int r = (int) (((baseColor >> 16) & 0xFF) * colorMul);
            int g = (int) (((baseColor >> 8) & 0xFF) * colorMul);
            int b = (int) ((baseColor & 0xFF) * colorMul);
            // Only this branch sets the top byte to 0xFF; the other path passes baseColor with a
            // zero top byte.
            color = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        matrixStack.m_280168_().m_85836_();
        matrixStack.m_280168_().m_252880_(0, y, 0);
        matrixStack.m_280488_(this.f_96547_, text, 0, 0, color);
        matrixStack.m_280168_().m_85849_();
    }

    @Override
    public void m_280273_(GuiGraphics guiGraphics) {
        // Layers are drawn back to front: a full-screen translucent fill, a frame 2 px larger than
        // the panel, the panel itself, then 1 px lines along its top and left edges.
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x80000000);

        int panelLeft = this.f_96543_ / 2 - 150;
        int panelTop = this.f_96544_ / 4 - 50;
        int panelWidth = 300;
        // Panel height grows with screen height: at height 240 the panel starts at 10, is 220 tall
        // and ends at 230.
        int panelHeight = this.f_96544_ / 2 + 100;

        guiGraphics.m_280509_(panelLeft - 2, panelTop - 2, panelLeft + panelWidth + 2, panelTop + panelHeight + 2, 0xCC000000);
        guiGraphics.m_280509_(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xDD111122);

        guiGraphics.m_280509_(panelLeft + 1, panelTop + 1, panelLeft + panelWidth - 1, panelTop + 2, 0x55FFFFFF);
        guiGraphics.m_280509_(panelLeft + 1, panelTop + 1, panelLeft + 2, panelTop + panelHeight - 1, 0x55FFFFFF);
    }

    // Display Settings Screen
    private class DisplaySettingsScreen extends Screen {
        /**
         * As a non-static inner class, this screen's lambdas read and write the outer
         * ModConfigScreen fields directly; parent is the outer instance, passed in by its button.
         */
        private final Screen parent;

        public DisplaySettingsScreen(Screen parent) {
            super(Component.m_237113_("Display Settings"));
            this.parent = parent;
        }

        @Override
        protected void m_7856_() {
            int centerX = this.f_96543_ / 2;
            int startY = this.f_96544_ / 2 - 60;
            // Toggles are spaced 25 px apart from startY, and Save & Back sits 35 px below the
            // last toggle, at startY + 110.
            int buttonWidth = 200;

            // Damage Numbers Toggle
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Damage Numbers: " + (showDamageNumbers ? "§aON" : "§cOFF")),
                    button -> {
                        // The label is built once when the button is created, so each click flips
                        // the field and then rebuilds the label from the new value.
                        showDamageNumbers = !showDamageNumbers;
                        button.m_93666_(Component.m_237113_("Damage Numbers: " + (showDamageNumbers ? "§aON" : "§cOFF")));
                    }
            ).m_252987_(centerX - buttonWidth / 2, startY, buttonWidth, 20).m_253136_());

            // XP Notifications Toggle
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("XP Notifications: " + (showXpNotifications ? "§aON" : "§cOFF")),
                    button -> {
                        showXpNotifications = !showXpNotifications;
                        button.m_93666_(Component.m_237113_("XP Notifications: " + (showXpNotifications ? "§aON" : "§cOFF")));
                    }
            ).m_252987_(centerX - buttonWidth / 2, startY + 25, buttonWidth, 20).m_253136_());

            // Skill Animations Toggle
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Skill Animations: " + (enableSkillAnimations ? "§aON" : "§cOFF")),
                    button -> {
                        enableSkillAnimations = !enableSkillAnimations;
                        button.m_93666_(Component.m_237113_("Skill Animations: " + (enableSkillAnimations ? "§aON" : "§cOFF")));
                    }
            ).m_252987_(centerX - buttonWidth / 2, startY + 50, buttonWidth, 20).m_253136_());

            // Skill Bonus Messages Toggle
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Bonus Messages: " + (showSkillBonusMessages ? "§aON" : "§cOFF")),
                    button -> {
                        showSkillBonusMessages = !showSkillBonusMessages;
                        button.m_93666_(Component.m_237113_("Bonus Messages: " + (showSkillBonusMessages ? "§aON" : "§cOFF")));
                    }
            ).m_252987_(centerX - buttonWidth / 2, startY + 75, buttonWidth, 20).m_253136_());

            // Save & Back Button
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Save & Back"),
                    button -> {
                        // saveSettings writes all seven fields, including health bar values
                        // changed on the other sub-screen, before returning to parent.
                        ModConfigScreen.this.saveSettings();
                        this.f_96541_.m_91152_(this.parent);
                    }
            ).m_252987_(centerX - 50, startY + 110, 100, 20).m_253136_());
        }

        @Override
        public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            // Here this is the inner screen, so the call uses the m_280273_ inherited from Screen
            // rather than the outer class's panel-drawing override.
            this.m_280273_(guiGraphics);
            super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

            // Title
            guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 90, 0xFFFFFF);

            // Description
            guiGraphics.m_280137_(this.f_96547_, "§7Configure visual display options", this.f_96543_ / 2, this.f_96544_ / 2 - 75, 0xAAAAAA);
        }

        @Override
        public void m_7379_() {
            // Leaves without calling saveSettings; the toggled fields keep their values and are
            // written by any later Save & Back on either sub-screen.
            this.f_96541_.m_91152_(this.parent);
        }
    }

    // Health Bar Settings Screen
    private class HealthBarSettingsScreen extends Screen {
        private final Screen parent;

        public HealthBarSettingsScreen(Screen parent) {
            super(Component.m_237113_("Health Bar Settings"));
            this.parent = parent;
        }

        @Override
        protected void m_7856_() {
            int centerX = this.f_96543_ / 2;
            int startY = this.f_96544_ / 2 - 60;
            int buttonWidth = 200;

            // Show Health Bars Toggle
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Show Health Bars: " + (showHealthBars ? "§aON" : "§cOFF")),
                    button -> {
                        showHealthBars = !showHealthBars;
                        button.m_93666_(Component.m_237113_("Show Health Bars: " + (showHealthBars ? "§aON" : "§cOFF")));
                    }
            ).m_252987_(centerX - buttonWidth / 2, startY, buttonWidth, 20).m_253136_());

            // Distance
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Distance: " + String.format("%.1f", healthBarDistance) + " blocks"),
                    button -> {
                        // Steps by one block and wraps once the value reaches 32: 31 becomes 32,
                        // and 32 becomes 1. A loaded 8.5 steps up to 31.5 and then 32.5, and the
                        // next click gives 1.0.
                        healthBarDistance = healthBarDistance >= 32.0 ? 1.0 : healthBarDistance + 1.0;
                        button.m_93666_(Component.m_237113_("Distance: " + String.format("%.1f", healthBarDistance) + " blocks"));
                    }
            ).m_252987_(centerX - buttonWidth / 2, startY + 25, buttonWidth, 20).m_253136_());

            // Scale
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Scale: " + String.format("%.1fx", healthBarScale)),
                    button -> {
                        // Rounding to one decimal after each +0.1 stops binary drift from building
                        // up, so 0.2 + 0.1 becomes 0.3 rather than 0.30000000000000004.
                        healthBarScale = Math.round((healthBarScale + 0.1) * 10.0) / 10.0;
                        // Values cycle from 0.5 to 2.0: 2.0 becomes 2.1, which exceeds the limit
                        // and wraps to 0.5. A loaded value below 0.5 climbs in 0.1 steps until it
                        // passes 2.0.
                        if (healthBarScale > 2.0) healthBarScale = 0.5;
                        button.m_93666_(Component.m_237113_("Scale: " + String.format("%.1fx", healthBarScale)));
                    }
            ).m_252987_(centerX - buttonWidth / 2, startY + 50, buttonWidth, 20).m_253136_());

            // Save & Back Button
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Save & Back"),
                    button -> {
                        ModConfigScreen.this.saveSettings();
                        this.f_96541_.m_91152_(this.parent);
                    }
            ).m_252987_(centerX - 50, startY + 85, 100, 20).m_253136_());
        }

        @Override
        public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            this.m_280273_(guiGraphics);
            super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

            // Title
            guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 90, 0xFFFFFF);

            // Description
            guiGraphics.m_280137_(this.f_96547_, "§7Configure health bars shown above entities",
                    this.f_96543_ / 2, this.f_96544_ / 2 - 75, 0xAAAAAA);
        }

        @Override
        public void m_7379_() {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    /**
     * Setters run in order, so an exception in one leaves the earlier ones applied and the later
     * ones unwritten. Either outcome is reported only when both f_96541_ and f_91074_ are
     * non-null.
     */
    private void saveSettings() {
        try {
            ClientConfigManager.setShowHealthBars(showHealthBars);
            ClientConfigManager.setShowDamageNumbers(showDamageNumbers);
            ClientConfigManager.setShowXpNotifications(showXpNotifications);
            ClientConfigManager.setEnableSkillAnimations(enableSkillAnimations);
            ClientConfigManager.setShowSkillBonusMessages(showSkillBonusMessages);
            ClientConfigManager.setHealthBarDistance(healthBarDistance);
            ClientConfigManager.setHealthBarScale(healthBarScale);

            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(Component.m_237113_("§aConfig saved successfully!"));
            }
        } catch (Exception e) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                // Appends e.getMessage(), which can be null; string concatenation then prints the
                // word null.
                this.f_96541_.f_91074_.m_213846_(Component.m_237113_("§cFailed to save config: " + e.getMessage()));
            }
        }
    }
}
