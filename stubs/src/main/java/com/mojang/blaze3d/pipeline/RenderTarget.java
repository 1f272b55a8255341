// Stand-in for the game's RenderTarget class: a framebuffer's sizes and clear colour, no GPU memory.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    private static int nextTextureId = 1;

    public int f_83915_;  // width
    public int f_83916_;  // height
    public int f_83917_;  // viewWidth
    public int f_83918_;  // viewHeight
    public final boolean f_83919_; // useDepth
    public final float[] f_83913_ = {1.0F, 1.0F, 1.0F, 0.0F}; // clearChannels
    protected int f_83920_ = -1; // colorTextureId
    public int f_83924_ = 9728;  // filterMode (GL_NEAREST)
    private boolean bound;

    public RenderTarget(boolean useDepth) {
        this.f_83919_ = useDepth;
    }

    // resize
    public void m_83941_(int width, int height, boolean onOsx) {
        m_83930_();
        this.f_83915_ = width;
        this.f_83916_ = height;
        this.f_83917_ = width;
        this.f_83918_ = height;
        // The game's resize allocates GL textures for the target here, but this one only takes the
        // next counter value as the texture ID and ignores onOsx.
        this.f_83920_ = nextTextureId++;
    }

    // destroyBuffers
    public void m_83930_() {
        this.f_83920_ = -1;
        this.bound = false;
    }

    // setClearColor
    public void m_83931_(float r, float g, float b, float a) {
        f_83913_[0] = r;
        f_83913_[1] = g;
        f_83913_[2] = b;
        f_83913_[3] = a;
    }

    // setFilterMode
    public void m_83936_(int mode) {
        this.f_83924_ = mode;
    }

    // bindWrite
    public void m_83947_(boolean setViewport) {
        // setViewport is ignored here, whereas the game's bindWrite also sets the GL viewport to
        // the target's view size when it is true.
        this.bound = true;
    }

    // unbindWrite
    public void m_83970_() {
        this.bound = false;
    }

    public boolean isBound() {
        return bound;
    }

    // clear
    public void m_83954_(boolean onOsx) {
    }

    // getColorTextureId
    public int m_83975_() {
        return f_83920_;
    }
}
