// Stand-in for the game's PostChain class: a loaded post-processing effect, known by its file name.
package net.minecraft.client.renderer;

public class PostChain {
    private final String name;
    private int width;
    private int height;

    public PostChain(String name) {
        this.name = name;
    }

    // getName
    public String m_110022_() {
        return name;
    }

    // resize
    public void m_110025_(int width, int height) {
        // Only stores the size; the game's PostChain also resizes its render targets.
        this.width = width;
        this.height = height;
    }

    // process: applies nothing
    public void m_110023_(float partialTick) {
    }

    // close
    public void close() {
    }
}
