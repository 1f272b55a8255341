// Stand-in for the game's AbstractWidget class: a box on screen with its message, active/visible flags and focus, taking clicks inside it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class AbstractWidget implements Renderable, GuiEventListener {
    protected int f_93618_;      // width
    protected int f_93619_;      // height
    private int x;
    private int y;
    private Component message;
    protected boolean f_93622_;  // isHovered
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    protected float f_93625_ = 1.0F; // alpha
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        // Hover here also needs the widget to be active and visible; the game sets it from the
        // bounds alone, so an inactive widget can still show as hovered there.
        this.f_93622_ = m_5953_(mouseX, mouseY);
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    // renderWidget: draws nothing in the stand-in
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    // getX / getY / setX / setY
    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public void m_252865_(int x) { this.x = x; }
    public void m_253211_(int y) { this.y = y; }

    // setPosition
    public void m_264152_(int x, int y) {
        this.x = x;
        this.y = y;
    }

    // getWidth / getHeight / setWidth
    public int m_5711_() { return f_93618_; }
    public int m_93694_() { return f_93619_; }
    public void m_93674_(int width) { this.f_93618_ = width; }

    // setMessage / getMessage
    public void m_93666_(Component message) { this.message = message; }
    public Component m_6035_() { return message; }

    // isActive
    public boolean m_142518_() {
        return f_93624_ && f_93623_;
    }

    // isHoveredOrFocused
    public boolean m_198029_() {
        return f_93622_ || focused;
    }

    // onClick
    public void m_5716_(double mouseX, double mouseY) {
    }

    // onRelease
    public void m_7691_(double mouseX, double mouseY) {
    }

    // isValidClickButton: the left button
    protected boolean m_7972_(int button) {
        return button == 0;
    }

    // clicked: inside the box while active and visible
    protected boolean m_93680_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (f_93623_ && f_93624_ && m_7972_(button) && m_93680_(mouseX, mouseY)) {
            // The game also plays the button-press sound before calling onClick; nothing is played
            // here.
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (m_7972_(button)) {
            m_7691_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }
}
