/*
 * Collects a clan name and tag in two text boxes on a centred panel. When both are non-blank after
 * trimming, it sends them to the server in a ClanCreationPacket and returns to the parent clan
 * screen. The back button returns without sending anything.
 */
package com.prilarel.skillmod.client.gui;

import com.prilarel.skillmod.network.ClanCreationPacket;
import com.prilarel.skillmod.network.ModNetworking;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateClanScreen extends Screen {

    // NORD COLOR SCHEME
    private static final int POLAR_NIGHT_0 = 0xFF2E3440;
    /**
     * Fixed ARGB colours: the darkest fills the background, the next two fill the panel and its
     * 30-pixel title strip, and the two light ones colour the labels and title.
     */
    private static final int POLAR_NIGHT_1 = 0xFF3B4252;
    private static final int POLAR_NIGHT_2 = 0xFF434C5E;
    private static final int SNOW_STORM_0 = 0xFFD8DEE9;
    private static final int SNOW_STORM_1 = 0xFFE5E9F0;

    private final ModernClanScreen parentScreen;
    private EditBox clanNameInput;
    private EditBox clanTagInput;
    private Button createButton;
    private Button backButton;

    public CreateClanScreen(ModernClanScreen parent) {
        super(Component.m_237113_("Create Clan"));
        this.parentScreen = parent;
    }

    /**
     * Builds the inputs and buttons around the centre: name box at centre-40, tag box at
     * centre-10, create at +30 and back at +60. The 20 and 5 passed to m_94199_ match the upper
     * bounds in the hint text, while onCreate only rejects blank values.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        // Input fields
        this.clanNameInput = new EditBox(this.f_96547_, centerX - 100, centerY - 40, 200, 20, Component.m_237113_("Clan Name"));
        this.clanNameInput.m_94199_(20);
        this.clanNameInput.m_257771_(Component.m_237113_("Clan Name (3-20 characters)"));
        this.m_142416_(this.clanNameInput);

        this.clanTagInput = new EditBox(this.f_96547_, centerX - 100, centerY - 10, 200, 20, Component.m_237113_("Clan Tag"));
        this.clanTagInput.m_94199_(5);
        this.clanTagInput.m_257771_(Component.m_237113_("Tag (2-5 characters)"));
        this.m_142416_(this.clanTagInput);

        // Buttons
        this.createButton = Button.m_253074_(Component.m_237113_("Create Clan"), this::onCreate)
                .m_252987_(centerX - 60, centerY + 30, 120, 20)
                .m_253136_();
        this.m_142416_(this.createButton);

        this.backButton = Button.m_253074_(Component.m_237113_("Back"), this::onBack)
                .m_252987_(centerX - 40, centerY + 60, 80, 20)
                .m_253136_();
        this.m_142416_(this.backButton);
    }

    /**
     * The 280x160 panel is centred, so its top is 80 pixels above the centre, and the labels at
     * +50 and +80 fall on the name and tag rows; super.m_88315_ runs last, over the panel.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // NORD BACKGROUND
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, POLAR_NIGHT_0);

        // Center panel
        int boxWidth = 280;
        int boxHeight = 160;
        int boxX = (this.f_96543_ - boxWidth) / 2;
        int boxY = (this.f_96544_ - boxHeight) / 2;

        graphics.m_280509_(boxX, boxY, boxX + boxWidth, boxY + boxHeight, POLAR_NIGHT_1);
        graphics.m_280509_(boxX, boxY, boxX + boxWidth, boxY + 30, POLAR_NIGHT_2);

        // Title
        String title = "Create New Clan";
        int titleWidth = this.f_96547_.m_92895_(title);
        // Centres the title by subtracting half its measured m_92895_ width from the panel's
        // midpoint.
        graphics.m_280056_(this.f_96547_, title, boxX + boxWidth/2 - titleWidth/2, boxY + 10, SNOW_STORM_1, false);

        // Labels
        graphics.m_280056_(this.f_96547_, "Clan Name:", boxX + 20, boxY + 50, SNOW_STORM_0, false);
        graphics.m_280056_(this.f_96547_, "Clan Tag:", boxX + 20, boxY + 80, SNOW_STORM_0, false);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Sends the trimmed values; if either is blank the click does nothing and the screen stays
     * open. After sending, it goes straight back to the parent without waiting for a reply.
     */
    private void onCreate(Button button) {
        String name = this.clanNameInput.m_94155_().trim();
        String tag = this.clanTagInput.m_94155_().trim();

        if (name.isEmpty() || tag.isEmpty()) {
            return;
        }

        // Send creation request to server
        ModNetworking.sendToServer(new ClanCreationPacket(name, tag));

        // Return to previous screen
        onBack(button);
    }

    /**
     * Puts the parent ModernClanScreen back by handing it to f_96541_.m_91152_.
     */
    private void onBack(Button button) {
        this.f_96541_.m_91152_(this.parentScreen);
    }
}
