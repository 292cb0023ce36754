/*
 * After method_22710 returns, builds a fresh class_4587 rotated to the camera's angles and passes
 * it, with the partial tick and the camera, to TrajectorysClient.onRenderWorld. Rendering is
 * skipped when the client's field_1687, field_1724 or field_1773, or the camera, is null.
 * Differences between game versions are handled by reflection: the rotation method is found by its
 * parameter type, and the partial tick comes from a chain of candidate method names, falling back
 * to 0.
 */
package JP.BrileTec.trajectorys.mixin.client;

import JP.BrileTec.trajectorys.client.TrajectorysClient;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_761;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public class WorldRendererMixin {
    @Inject(method = "method_22710", at = @At("RETURN"))
    private void trajectorys$renderLevel(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null || client.field_1773 == null) {
            return;
        }

        class_4184 camera = client.field_1773.method_19418();
        if (camera == null) {
            return;
        }

        // A new stack is made every frame, so it holds only these two rotations and no
        // translation, and nothing carries over between frames.
        class_4587 matrices = new class_4587();
        // The rotation about field_40714 by method_19329 is applied first, then the one about
        // field_40716 by method_19330 plus 180 degrees. The order matters, because the two
        // rotations do not commute.
        trajectorys$mulPose(matrices, class_7833.field_40714.rotationDegrees(camera.method_19329()));
        trajectorys$mulPose(matrices, class_7833.field_40716.rotationDegrees(camera.method_19330() + 180.0F));

        float tickDelta = trajectorys$getTickDelta(client);
        TrajectorysClient.onRenderWorld(matrices, tickDelta, camera);
    }

    // Looks up the partial tick by reflection, trying names from several game versions.
    private static float trajectorys$getTickDelta(class_310 client) {
        Object renderTickCounter = trajectorys$invokeNoArg(
            client,
            "getRenderTickCounter",
            "getDeltaTracker",
            "method_61966"
        );

        // Boolean-argument getters are tried first, then no-argument getters, and finally the
        // client's own frame-time methods.
        if (renderTickCounter != null) {
            Float tickDelta = trajectorys$invokeFloatArg(
                renderTickCounter,
                true,
                "getTickProgress",
                "getTickDelta",
                "getGameTimeDeltaPartialTick",
                "method_60637"
            );
            if (tickDelta != null) {
                return tickDelta;
            }

            tickDelta = trajectorys$invokeFloatNoArg(
                renderTickCounter,
                "getLastTickProgress",
                "getPartialTickTime",
                "method_55437"
            );
            if (tickDelta != null) {
                return tickDelta;
            }
        }

        Float frameTime = trajectorys$invokeFloatNoArg(client, "getFrameTime", "method_1488");

        // 0.0F is returned when every lookup fails or returns a non-number.
        return frameTime == null ? 0.0F : frameTime;
    }

    // Finds a mulPose overload accepting the rotation's type, since its parameter type differs between versions.
    private static void trajectorys$mulPose(class_4587 matrices, Object rotation) {
        // getMethods lists public methods only, including inherited ones.
        for (Method method : class_4587.class.getMethods()) {
            if (trajectorys$isMulPose(method.getName())
                && method.getParameterCount() == 1
                && method.getParameterTypes()[0].isAssignableFrom(rotation.getClass())) {
                try {
                    method.invoke(matrices, rotation);
                    return;
                } catch (ReflectiveOperationException ignored) {
                }
            }
        }

        // Reached when no candidate matched or every invoke threw; the exception leaves the render
        // hook.
        throw new IllegalStateException("No compatible PoseStack.mulPose method found for " + rotation.getClass().getName());
    }

    private static boolean trajectorys$isMulPose(String methodName) {
        return methodName.equals("mulPose") || methodName.equals("method_22907");
    }

    /**
     * Returns the first call that succeeds, even if its result is null, so later names are not
     * tried in that case.
     */
    private static Object trajectorys$invokeNoArg(Object target, String... methodNames) {
        for (String methodName : methodNames) {
            try {
                Method method = target.getClass().getMethod(methodName);
                return method.invoke(target);
            } catch (ReflectiveOperationException ignored) {
            }
        }

        return null;
    }

    private static Float trajectorys$invokeFloatNoArg(Object target, String... methodNames) {
        for (String methodName : methodNames) {
            try {
                Method method = target.getClass().getMethod(methodName);
                Object value = method.invoke(target);
                // Null or non-numeric results move on to the next name instead of returning.
                if (!(value instanceof Number number)) {
                    continue;
                }

                return number.floatValue();
            } catch (ReflectiveOperationException ignored) {
            }
        }

        return null;
    }

    private static Float trajectorys$invokeFloatArg(Object target, boolean argument, String... methodNames) {
        for (String methodName : methodNames) {
            try {
                // Only methods declared with a primitive boolean parameter match; a Boolean-object
                // parameter is not found.
                Method method = target.getClass().getMethod(methodName, boolean.class);
                Object value = method.invoke(target, argument);
                if (!(value instanceof Number number)) {
                    continue;
                }

                return number.floatValue();
            } catch (ReflectiveOperationException ignored) {
            }
        }

        return null;
    }
}
