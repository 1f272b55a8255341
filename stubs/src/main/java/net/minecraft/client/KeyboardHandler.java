// Stand-in for the game's KeyboardHandler class: key presses go to the open screen or to the key mappings, then InputEvent.Key is posted.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** keyPress(window, key, scanCode, action, modifiers): action 1 = press, 0 = release, 2 = repeat. */
    public void m_90893_(long window, int key, int scanCode, int action, int modifiers) {
        // The window handle is ignored, while the game acts only on events from its own window and
        // also handles its own hotkeys here.
        InputConstants.setKeyPressed(key, action != 0);
        InputConstants.Key mapped = InputConstants.m_84827_(key, scanCode);
        if (minecraft.f_91080_ != null) {
            if (action != 0) {
                minecraft.f_91080_.m_7933_(key, scanCode, modifiers);
            } else {
                minecraft.f_91080_.m_7920_(key, scanCode, modifiers);
            }
        } else {
            KeyMapping.m_90837_(mapped, action != 0);
            if (action == 1) {
                KeyMapping.m_90835_(mapped);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    /** charTyped(window, codePoint, modifiers): typed characters reach the open screen. */
    public void m_90889_(long window, int codePoint, int modifiers) {
        if (minecraft.f_91080_ != null) {
            for (char c : Character.toChars(codePoint)) {
                minecraft.f_91080_.m_5534_(c, modifiers);
            }
        }
    }
}
