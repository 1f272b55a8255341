// Stand-in for the game's MouseHandler class: cursor position, grab state and button presses posted as input events.
package net.minecraft.client;

import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private boolean mouseGrabbed;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // xpos (window pixels)
    public double m_91589_() {
        return xpos;
    }

    // ypos (window pixels)
    public double m_91594_() {
        return ypos;
    }

    public void setPosition(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }

    // isMouseGrabbed
    public boolean m_91600_() {
        return mouseGrabbed;
    }

    // grabMouse: only while no screen is open, as in the game
    public void m_91601_() {
        if (minecraft.f_91080_ == null) {
            mouseGrabbed = true;
        }
    }

    // releaseMouse
    public void m_91602_() {
        mouseGrabbed = false;
    }

    /**
     * onPress(window, button, action, mods): posts MouseButton.Pre (cancelable), hands the click to the open
     * screen at the cursor's GUI position, clicks the key mappings bound to the button, then posts Post.
     * action 1 = press, 0 = release.
     */
    public void m_91530_(long window, int button, int action, int mods) {
        // The window handle is ignored; the game handles only its own window's events.
        InputEvent.MouseButton.Pre pre = new InputEvent.MouseButton.Pre(button, action, mods);
        if (MinecraftForge.EVENT_BUS.post(pre)) {
            return;
        }
        if (minecraft.f_91080_ != null) {
            double scaleX = (double) minecraft.m_91268_().m_85445_() / Math.max(1, minecraft.m_91268_().m_85443_());
            double scaleY = (double) minecraft.m_91268_().m_85446_() / Math.max(1, minecraft.m_91268_().m_85444_());
            double gx = xpos * scaleX;
            double gy = ypos * scaleY;
            if (action == 1) {
                minecraft.f_91080_.m_6375_(gx, gy, button);
            } else {
                minecraft.f_91080_.m_6348_(gx, gy, button);
            }
        } else {
            com.mojang.blaze3d.platform.InputConstants.Key key = com.mojang.blaze3d.platform.InputConstants.Type.MOUSE.m_84895_(button);
            KeyMapping.m_90837_(key, action == 1);
            if (action == 1) KeyMapping.m_90835_(key);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, mods));
    }

    /** onScroll: the open screen takes the wheel at the cursor. */
    public void m_91526_(long window, double xOffset, double yOffset) {
        // The raw yOffset is passed on and no event is posted; the game scales it by the
        // wheel-sensitivity option and posts a scrolling event first.
        if (minecraft.f_91080_ != null) {
            double scaleX = (double) minecraft.m_91268_().m_85445_() / Math.max(1, minecraft.m_91268_().m_85443_());
            double scaleY = (double) minecraft.m_91268_().m_85446_() / Math.max(1, minecraft.m_91268_().m_85444_());
            minecraft.f_91080_.m_6050_(xpos * scaleX, ypos * scaleY, yOffset);
        }
    }
}
