// Stand-in for the mod loader's GameTestHolder annotation: marks a class whose @GameTest methods the loader runs, under a namespace.
package net.minecraftforge.gametest;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE)
public @interface GameTestHolder {
    String value() default "minecraft";
}
