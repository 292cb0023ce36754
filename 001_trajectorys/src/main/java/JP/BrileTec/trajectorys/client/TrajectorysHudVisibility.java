/*
 * Answers, per HUD element, whether it should be hidden at this moment. shouldHide first checks
 * the element's own hide flag in TrajectorysConfig and only then matches the configured
 * HudHideTiming against the local player's held or used item, or zoom state. The config is fetched
 * on every call, so saved changes apply from the next check. Every timing except ALWAYS needs a
 * player, and with none nothing is hidden.
 */
package JP.BrileTec.trajectorys.client;

import JP.BrileTec.trajectorys.config.HudHideTiming;
import JP.BrileTec.trajectorys.config.TrajectorysConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_310;
import net.minecraft.class_746;

// HUD 要素ごとの非表示判定。
@Environment(EnvType.CLIENT)
public final class TrajectorysHudVisibility {
    private TrajectorysHudVisibility() {}

    @Environment(EnvType.CLIENT)
    public enum Element {
        BOSS_BAR,
        SCOREBOARD,
        CHAT,
        HP,
        SP,
        LEVEL_BAR,
        HOTBAR,
        HELD_ITEM_NAME
    }

    /**
     * For example, with hideChat true and timing USING_BOW, CHAT is hidden only while the player
     * is using a class_1753 item. With hideChat false the result is false whatever the timing.
     */
    public static boolean shouldHide(Element element) {
        TrajectorysConfig config = TrajectorysConfig.get();
        if (!isElementEnabled(config, element)) {
            return false;
        }

        return isTimingMatched(config.getHudHideTiming());
    }

    private static boolean isElementEnabled(TrajectorysConfig config, Element element) {
        return switch (element) {
            case BOSS_BAR -> config.hideBossBar;
            case SCOREBOARD -> config.hideScoreboard;
            case CHAT -> config.hideChat;
            case HP -> config.hideHp;
            case SP -> config.hideSp;
            case LEVEL_BAR -> config.hideLevelBar;
            case HOTBAR -> config.hideHotbar;
            case HELD_ITEM_NAME -> config.hideHeldItemName;
        };
    }

    private static boolean isTimingMatched(HudHideTiming timing) {
        // ALWAYS is answered before the player lookup, so it hides the element even when there is
        // no player.
        if (timing == HudHideTiming.ALWAYS) {
            return true;
        }

        class_746 player = getPlayer();
        if (player == null) {
            return false;
        }

        // A switch expression with no default, so it must name every HudHideTiming constant; its
        // ALWAYS case is not reached from here.
        return switch (timing) {
            case ALWAYS -> true;
            case HOLDING_PROJECTILE -> isHoldingTrajectoryItem(player);
            case USING_BOW -> isUsingItem(player, class_1753.class);
            case USING_CROSSBOW -> isUsingItem(player, class_1764.class);
            case USING_TRIDENT -> isUsingItem(player, class_1835.class);
            case ZOOMING -> isZooming();
        };
    }

    private static class_746 getPlayer() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft == null) {
            return null;
        }

        return minecraft.field_1724;
    }

    private static boolean isHoldingTrajectoryItem(class_746 player) {
        // Either hand counts: the stacks from method_6047 and method_6079 are each checked.
        return isTrajectoryItem(player.method_6047()) || isTrajectoryItem(player.method_6079());
    }

    private static boolean isTrajectoryItem(class_1799 stack) {
        // A null stack or one where method_7960 is true counts as not holding a supported item.
        if (stack == null || stack.method_7960()) {
            return false;
        }

        return TrajectoryType.isSupportedItem(stack.method_7909());
    }

    /**
     * Requires method_6115 first. The item of method_6030's stack is then matched with isInstance,
     * so subclasses of itemClass also match.
     */
    private static boolean isUsingItem(class_746 player, Class<? extends class_1792> itemClass) {
        if (!player.method_6115()) {
            return false;
        }

        class_1799 usingStack = player.method_6030();
        return !usingStack.method_7960() && itemClass.isInstance(usingStack.method_7909());
    }

    private static boolean isZooming() {
        TrajectorysConfig config = TrajectorysConfig.get();
        // The zoom key alone is not enough; enableZoom must also be true in the current config.
        return config.enableZoom && TrajectorysClient.isZoomKeyPressed();
    }
}
