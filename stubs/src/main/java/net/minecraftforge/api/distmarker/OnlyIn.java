// Stand-in for the mod loader's OnlyIn annotation: marks members present on one physical side only (informational here).
package net.minecraftforge.api.distmarker;

/**
 * Kept at runtime; Forge's annotation uses CLASS retention.
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface OnlyIn {
    Dist value();
}
