// Stand-in for the game's Screen class: title, size, its widgets (renderables and children) and focus; keys, typing, clicks and the wheel go to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;                                   // title
    private final List<GuiEventListener> f_96540_ = new ArrayList<>();    // children
    public final List<Renderable> f_169369_ = new ArrayList<>();          // renderables
    protected Minecraft f_96541_;                                         // minecraft
    public int f_96543_;                                                  // width
    public int f_96544_;                                                  // height
    protected Font f_96547_;                                              // font
    private GuiEventListener focused;
    private boolean dragging;
    private boolean screenFocused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    // getTitle
    public Component m_96636_() {
        return f_96539_;
    }

    // init(minecraft, width, height): the widgets are rebuilt
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    // resize
    public void m_6574_(Minecraft minecraft, int width, int height) {
        m_6575_(minecraft, width, height);
    }

    // init
    protected void m_7856_() {
    }

    // children
    public List<? extends GuiEventListener> m_6702_() {
        return f_96540_;
    }

    // addRenderableWidget
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        f_96540_.add(widget);
        return widget;
    }

    // addRenderableOnly
    protected <T extends Renderable> T m_169394_(T renderable) {
        f_169369_.add(renderable);
        return renderable;
    }

    // addWidget
    protected <T extends GuiEventListener> T m_7787_(T listener) {
        f_96540_.add(listener);
        return listener;
    }

    // removeWidget
    protected void m_169411_(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) f_169369_.remove(renderable);
        f_96540_.remove(listener);
        if (focused == listener) m_7522_(null);
    }

    // clearWidgets
    protected void m_169413_() {
        f_169369_.clear();
        f_96540_.clear();
    }

    // getFocused
    public GuiEventListener m_7222_() {
        return focused;
    }

    // setFocused: the old element loses focus, the new gains it
    public void m_7522_(GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        this.focused = listener;
    }

    // setInitialFocus
    protected void m_264313_(GuiEventListener listener) {
        m_7522_(listener);
    }

    // isDragging / setDragging
    public boolean m_7282_() { return dragging; }
    /**
     * Drags never reach a child in this stub, which keeps the interface's default mouseDragged
     * returning false; the game's screen passes a drag with button 0 to the focused child while
     * this flag is set.
     */
    public void m_7897_(boolean dragging) { this.dragging = dragging; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : new ArrayList<>(f_169369_)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    // renderBackground
    public void m_280273_(GuiGraphics graphics) {
        // Without a world nothing is drawn here, while the game's screen paints its dirt
        // background in that case.
        if (f_96541_ != null && f_96541_.f_91073_ != null) {
            graphics.m_280024_(0, 0, f_96543_, f_96544_, -1072689136, -804253680);
        }
    }

    // tick
    public void m_86600_() {
    }

    // removed
    public void m_7861_() {
    }

    // onClose
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    // isPauseScreen
    public boolean m_7043_() {
        return true;
    }

    // shouldCloseOnEsc
    public boolean m_6913_() {
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) { // escape
            m_7379_();
            return true;
        }
        // Tab and the arrow keys move no focus here, unlike the game's screen, which uses them to
        // step focus between children before passing the key on.
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    // mouseClicked: the first child taking the click gains focus
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(f_96540_)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == 0) m_7897_(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        m_7897_(false);
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    // mouseScrolled: the child under the cursor
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : new ArrayList<>(f_96540_)) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.screenFocused = focused;
    }

    @Override
    public boolean m_93696_() {
        return screenFocused;
    }

    // hasShiftDown
    public static boolean m_96638_() {
        return com.mojang.blaze3d.platform.InputConstants.m_84830_(0L, 340) || com.mojang.blaze3d.platform.InputConstants.m_84830_(0L, 344);
    }

    // hasControlDown
    public static boolean m_96637_() {
        // On macOS the game checks the Command keys instead of Control, which this stub never
        // does.
        return com.mojang.blaze3d.platform.InputConstants.m_84830_(0L, 341) || com.mojang.blaze3d.platform.InputConstants.m_84830_(0L, 345);
    }
}
