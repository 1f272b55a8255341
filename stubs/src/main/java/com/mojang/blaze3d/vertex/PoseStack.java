// Stand-in for the game's PoseStack class: only what the mod calls, with plain real state.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public static class Pose {
    }
}
