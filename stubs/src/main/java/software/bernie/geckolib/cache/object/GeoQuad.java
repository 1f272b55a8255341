// Stand-in for the animation library's GeoQuad record: one face of a cube, its four vertices, normal and direction.
package software.bernie.geckolib.cache.object;

import net.minecraft.core.Direction;
import org.joml.Vector3f;

public record GeoQuad(GeoVertex[] vertices, Vector3f normal, Direction direction) {
}
