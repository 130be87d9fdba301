// Stand-in for NeoForge's @EventBusSubscriber (the loader is not served here): marks a class whose
// static @SubscribeEvent methods the loader registers on a bus. Not NeoForge's code.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This stub lacks NeoForge's value() sides to load on.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    enum Bus {
        GAME,
        MOD
    }

    String modid() default "";

    Bus bus() default Bus.GAME;
}
