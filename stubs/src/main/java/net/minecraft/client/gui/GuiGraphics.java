// Stand-in for the game's GuiGraphics class: accepts GUI draw calls (draws nothing), keeps its pose stack, scissor stack and the text drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<String> drawnText = new ArrayList<>();
    private int fills;
    private final List<int[]> fillRects = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // pose
    public PoseStack m_280168_() {
        return pose;
    }

    // guiWidth
    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    // guiHeight
    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    /** Every string drawn through this graphics, in order (the draw itself shows nothing). */
    public List<String> drawnText() {
        return drawnText;
    }

    public int fillCount() {
        return fills;
    }

    /** Every plain fill drawn through this graphics, in order, as {x1, y1, x2, y2, color}. */
    public List<int[]> fills() {
        return fillRects;
    }

    // fill(x1, y1, x2, y2, color)
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        // Corners are recorded as passed, without the pose transform or the game's swap that puts
        // the smaller corner first.
        fills++;
        fillRects.add(new int[] {x1, y1, x2, y2, color});
    }

    // fillGradient(x1, y1, x2, y2, colorFrom, colorTo)
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        fills++;
    }

    // hLine
    public void m_280656_(int x1, int x2, int y, int color) {
        m_280509_(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
    }

    // vLine
    public void m_280315_(int x, int y1, int y2, int color) {
        m_280509_(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color);
    }

    // renderOutline(x, y, width, height, color)
    public void m_280637_(int x, int y, int width, int height, int color) {
        m_280509_(x, y, x + width, y + 1, color);
        m_280509_(x, y + height - 1, x + width, y + height, color);
        m_280509_(x, y + 1, x + 1, y + height - 1, color);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    // drawString(font, text, x, y, color, dropShadow): returns the x after the text
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        drawnText.add(text);
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    // drawString(font, text, x, y, color) with shadow
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    // drawString(font, component, x, y, color, dropShadow)
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, text.getString(), x, y, color, dropShadow);
    }

    // drawString(font, component, x, y, color) with shadow
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    // drawCenteredString(font, text, centerX, y, color)
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280488_(font, text, centerX - font.m_92895_(text) / 2, y, color);
    }

    // drawCenteredString(font, component, centerX, y, color)
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    // blit(texture, x, y, u, v, width, height, textureWidth, textureHeight)
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    // blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight)
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    // blit(texture, x, y, u, v, width, height) on a 256x256 texture
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    // renderItem(stack, x, y)
    public void m_280480_(ItemStack stack, int x, int y) {
    }

    // enableScissor(x1, y1, x2, y2)
    public void m_280588_(int x1, int y1, int x2, int y2) {
        // The rectangle is pushed as given; the game intersects it with the enclosing scissor area
        // and applies it to rendering.
        scissors.push(new int[]{x1, y1, x2, y2});
    }

    // disableScissor
    public void m_280618_() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    public int scissorDepth() {
        return scissors.size();
    }

    // flush
    public void m_280262_() {
    }
}
