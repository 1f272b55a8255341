// Stand-in for the animation library's GeoVertex record: only what the mod calls, with plain real state.
package software.bernie.geckolib.cache.object;

public record GeoVertex() {
}
