// Stand-in for the game's CubeListBuilder class: collects the boxes of a part, with texture offset and mirroring.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    // create
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    // texOffs
    public CubeListBuilder m_171514_(int u, int v) {
        this.xTexOffs = u;
        this.yTexOffs = v;
        return this;
    }

    // mirror()
    public CubeListBuilder m_171480_() {
        return m_171555_(true);
    }

    // mirror(boolean)
    public CubeListBuilder m_171555_(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    // addBox(name, x, y, z, w, h, d, deformation, u, v)
    public CubeListBuilder m_171525_(String name, float x, float y, float z, int w, int h, int d, CubeDeformation deformation, int u, int v) {
        m_171514_(u, v);
        cubes.add(new CubeDefinition(name, xTexOffs, yTexOffs, x, y, z, w, h, d, deformation, mirror));
        return this;
    }

    // addBox(name, x, y, z, w, h, d, u, v)
    public CubeListBuilder m_171534_(String name, float x, float y, float z, int w, int h, int d, int u, int v) {
        return m_171525_(name, x, y, z, w, h, d, CubeDeformation.f_171458_, u, v);
    }

    // addBox(x, y, z, w, h, d)
    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
        cubes.add(new CubeDefinition(null, xTexOffs, yTexOffs, x, y, z, w, h, d, CubeDeformation.f_171458_, mirror));
        return this;
    }

    // addBox(x, y, z, w, h, d, deformation)
    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation deformation) {
        cubes.add(new CubeDefinition(null, xTexOffs, yTexOffs, x, y, z, w, h, d, deformation, mirror));
        return this;
    }

    // addBox(x, y, z, w, h, d, mirror)
    public CubeListBuilder m_171506_(float x, float y, float z, float w, float h, float d, boolean mirror) {
        cubes.add(new CubeDefinition(null, xTexOffs, yTexOffs, x, y, z, w, h, d, CubeDeformation.f_171458_, mirror));
        return this;
    }

    // getCubes
    public List<CubeDefinition> m_171557_() {
        return List.copyOf(cubes);
    }
}
