/*
 * Mixin invoker that exposes CrossbowItem's static getShootingPower as getSpeed; Mixin supplies
 * the real body at runtime, replacing the throwing one.
 */
package JP.BrileTec.trajectorys.mixin;

import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.component.ChargedProjectiles;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(CrossbowItem.class)
public interface CrossbowItemAccessor {
    @Invoker("getShootingPower")
    static float getSpeed(ChargedProjectiles chargedProjectiles) {
        throw new AssertionError();
    }
}
