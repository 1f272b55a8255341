// Stand-in for the mod loader's PrefixGameTestTemplate annotation: whether template names get the class name as prefix.
package net.minecraftforge.gametest;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target({java.lang.annotation.ElementType.TYPE, java.lang.annotation.ElementType.METHOD})
public @interface PrefixGameTestTemplate {
    boolean value() default true;
}
