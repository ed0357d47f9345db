package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Stand-in for Screen: title, size, widgets (renderables and children), focus, and the input
 * passed to the focused or clicked child, as the game does. Also the stand-in methods the console
 * uses to show, click and type. Part of the host stand-in, not a game.
 */
public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** renderables */
    protected final List<Renderable> f_169369_ = new ArrayList<>();
    /** children */
    private final List<GuiEventListener> f_96540_ = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;
    private List<String> lastText = List.of();
    private List<String> lastTextAt = List.of();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(Minecraft, width, height): clears the widgets, runs init(), posts ScreenEvent.Init.Post (whose listeners may add widgets). */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        f_169369_.clear();
        f_96540_.clear();
        m_7522_(null);
        m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, listener -> {
            if (listener instanceof Renderable renderable) f_169369_.add(renderable);
            f_96540_.add(listener);
        }));
    }

    /** resize: initialises again at the new size. */
    public void m_6574_(Minecraft minecraft, int width, int height) {
        m_6575_(minecraft, width, height);
    }

    /** init */
    protected void m_7856_() {
    }

    /** removed: called when another screen replaces this one. */
    public void m_7861_() {
    }

    /** onClose: back to no screen. */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        f_96540_.add(widget);
        return widget;
    }

    /** children */
    public List<? extends GuiEventListener> m_6702_() {
        return f_96540_;
    }

    /** setFocused: the old child loses focus, the new one gains it. */
    public void m_7522_(GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    /** getFocused */
    public GuiEventListener m_7222_() {
        return focused;
    }

    /** tick: once per client tick while the screen is open. */
    public void m_86600_() {
    }

    /** render: every renderable in order. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(f_169369_)) renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground: a dark fill. */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** mouseClicked: the first child that takes the click gets the focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(f_96540_)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) dragging = false;
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    /** mouseDragged */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** mouseScrolled: the child under the mouse. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : List.copyOf(f_96540_)) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    /** keyPressed: Escape closes; other keys go to the focused child. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** charTyped: to the focused child. */
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    // ---- stand-in methods for the console ----

    /** Stand-in: renders once (mouse outside) between ScreenEvent.Render.Pre and Post, returns the text drawn. */
    public List<String> standInRender() {
        return standInRender(-1, -1);
    }

    /** Stand-in: renders once with the mouse at x, y (so hover tooltips show), returns the text drawn. */
    public List<String> standInRender(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(this));
        m_88315_(graphics, mouseX, mouseY, 1.0f);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(this));
        lastText = graphics.drawnText();
        lastTextAt = graphics.drawnTextAt();
        return lastText;
    }

    /** Stand-in: the text drawn by the last {@link #standInRender()}, each with where it starts on the screen. */
    public List<String> standInTextAt() {
        return lastTextAt;
    }

    /** Stand-in: the title, as the console prints it. */
    public Component standInTitle() {
        return f_96539_;
    }

    /** Stand-in: the text drawn by the last {@link #standInRender()}. */
    public List<String> standInText() {
        return lastText;
    }

    /** Stand-in: one line per widget (children and renderables), e.g. {@code Button "Back"} or {@code EditBox "Clan Name" = "abc" (focused)}. */
    public List<String> standInWidgets() {
        Set<Object> all = new LinkedHashSet<>(f_96540_);
        all.addAll(f_169369_);
        List<String> lines = new ArrayList<>();
        for (Object o : all) {
            if (!(o instanceof AbstractWidget w)) continue;
            StringBuilder line = new StringBuilder(w instanceof EditBox ? "EditBox" : "Button");
            line.append(" \"").append(standInLabel(w)).append('"');
            if (w instanceof EditBox box) line.append(" = \"").append(box.m_94155_()).append('"');
            if (!w.f_93624_) line.append(" (hidden)");
            else if (!w.f_93623_) line.append(" (inactive)");
            if (w.m_93696_()) line.append(" (focused)");
            if (!f_96540_.contains(w)) line.append(" (not clickable)");
            lines.add(line.toString());
        }
        return lines;
    }

    private static String standInLabel(AbstractWidget w) {
        String label = w.m_6035_().getString();
        if (w instanceof EditBox box && box.hint() != null) label += " / " + box.hint().getString();
        return label.replaceAll("\u00a7.", "");
    }

    /**
     * Stand-in: clicks (press and release with the left button at its centre, through this
     * screen's mouse handling) the first visible widget whose label equals {@code label}
     * ignoring case, else the first whose label contains it. Returns false if none matched or
     * nothing took the click (e.g. the button is inactive).
     */
    public boolean standInClick(String label) {
        String wanted = label.toLowerCase();
        AbstractWidget hit = null;
        for (GuiEventListener child : f_96540_) {
            if (child instanceof AbstractWidget w && w.f_93624_) {
                String l = standInLabel(w).toLowerCase();
                if (l.equals(wanted) || List.of(l.split(" / ")).contains(wanted)) {
                    hit = w;
                    break;
                }
                if (hit == null && l.contains(wanted)) hit = w;
            }
        }
        if (hit == null) return false;
        double x = hit.m_252754_() + hit.f_93618_ / 2.0;
        double y = hit.m_252907_() + hit.f_93619_ / 2.0;
        boolean taken = m_6375_(x, y, 0);
        m_6348_(x, y, 0);
        return taken;
    }

    /**
     * Stand-in: a frame with the mouse at x, y (so hover state is as the player would see it),
     * then a left click there. Returns whether something took the click.
     */
    public boolean standInClickAt(int x, int y) {
        m_88315_(new GuiGraphics(), x, y, 1.0f);
        boolean taken = m_6375_(x, y, 0);
        m_6348_(x, y, 0);
        return taken;
    }

    /** Stand-in: types each character into this screen (the focused child gets it); returns whether all were taken. */
    public boolean standInType(String text) {
        boolean all = true;
        for (char c : text.toCharArray()) all &= m_5534_(c, 0);
        return all;
    }

    /** Stand-in: presses a key (GLFW code) on this screen, e.g. 257 Enter, 256 Escape. */
    public boolean standInKey(int keyCode) {
        return m_7933_(keyCode, 0, 0);
    }
}
