package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Stand-in for AbstractContainerScreen: a screen for a menu, with the panel size and position and
 * the label positions. Slots are not drawn. Part of the host stand-in, not a game.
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
        graphics.m_280168_().m_85849_();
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
