/*
 * Exposes a static method of class_1764 through a Mixin invoker; Mixin supplies the body when
 * applied, so the AssertionError is not reached once it is.
 */
package JP.BrileTec.trajectorys.mixin;

import net.minecraft.class_1764;
import net.minecraft.class_9278;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1764.class)
public interface CrossbowItemAccessor {
    @Invoker("method_20309")
    static float getSpeed(class_9278 chargedProjectiles) {
        throw new AssertionError();
    }
}
