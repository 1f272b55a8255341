// Stand-in for the game's OverlayTexture class: packed overlay coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = m_118093_(0, 10); // NO_OVERLAY

    // pack(u, v)
    public static int m_118093_(int u, int v) {
        return u | v << 16;
    }

    // u(fraction)
    public static int m_118088_(float fraction) {
        return (int) (fraction * 15.0F);
    }

    // v(hurt)
    public static int m_118096_(boolean hurt) {
        return hurt ? 3 : 10;
    }
}
