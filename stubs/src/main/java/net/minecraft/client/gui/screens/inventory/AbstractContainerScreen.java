package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkHooks;

/**
 * Stand-in for AbstractContainerScreen: a screen for a menu, with the panel size and position and
 * the label positions. A slot's stack is drawn as its count and name; a click on a slot moves its
 * stack as a shift-click does, on the server's menu, whose slots then reach the client's.
 * Part of the host stand-in, not a game.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** imageWidth */
    protected int f_97726_ = 176;
    /** imageHeight */
    protected int f_97727_ = 166;
    /** titleLabelX */
    protected int f_97728_ = 8;
    /** titleLabelY */
    protected int f_97729_ = 6;
    /** inventoryLabelX */
    protected int f_97730_ = 8;
    /** inventoryLabelY */
    protected int f_97731_ = 166 - 94;
    /** menu */
    protected final T f_97732_;
    /** playerInventoryTitle */
    protected final Component f_169604_;
    /** leftPos */
    protected int f_97735_;
    /** topPos */
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237113_("Inventory");
    }

    /** init: centres the panel. */
    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** render: background, widgets, then the labels relative to the panel (the mouse stays in screen coordinates, as in the game). */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(graphics, mouseX, mouseY);
        for (Slot slot : f_97732_ == null ? List.<Slot>of() : f_97732_.f_38839_) {
            if (slot.m_6657_()) {
                ItemStack stack = slot.m_7993_();
                graphics.m_280614_(f_96547_, Component.m_237113_(stack.m_41613_() + " " + stack.m_41786_().getString()),
                    slot.f_40220_, slot.f_40221_, 0xFFFFFF, false);
            }
        }
        graphics.m_280168_().m_85849_();
    }

    /** mouseClicked: on a slot, the server's menu moves the stack (quick move) and the client's follows. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (Slot slot : f_97732_ == null ? List.<Slot>of() : f_97732_.f_38839_) {
            if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) {
                ServerPlayer player = NetworkHooks.clientPlayer();
                if (player == null) return false;
                int index = f_97732_.f_38839_.indexOf(slot);
                NetworkDirection.PLAY_TO_SERVER.runOnReceptionSide(() -> {
                    AbstractContainerMenu menu = player.f_36096_;
                    if (menu == null || menu.f_38840_ != f_97732_.f_38840_ || !menu.f_38839_.get(index).m_8010_(player)) return;
                    menu.m_7648_(player, index);
                    for (int i = 0; i < menu.f_38839_.size() && i < f_97732_.f_38839_.size(); i++) {
                        f_97732_.f_38839_.get(i).m_5852_(menu.f_38839_.get(i).m_7993_().m_41777_());
                    }
                });
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** onClose: the player closes the menu (both sides), then the screen closes. */
    @Override
    public void m_7379_() {
        if (f_96541_.f_91074_ != null) f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels: the title and the inventory title. */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    /** renderTooltip: the hovered slot's tooltip; slots are not modelled, so nothing. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    /** isHovering: the point, taken relative to the panel, lies in the rectangle (1 px margin). */
    protected boolean m_6774_(int x, int y, int width, int height, double mouseX, double mouseY) {
        double mx = mouseX - f_97735_;
        double my = mouseY - f_97736_;
        return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
    }

    public int getGuiLeft() {
        return f_97735_;
    }

    public int getGuiTop() {
        return f_97736_;
    }
}
