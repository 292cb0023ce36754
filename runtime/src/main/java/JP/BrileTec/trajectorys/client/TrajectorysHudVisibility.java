/*
 * Decides, each time it is asked, whether one HUD element should be hidden, reading the live
 * TrajectorysConfig. shouldHide first checks the element's own hide flag, then tests the single
 * shared HudHideTiming against the local player's state: held items, the item being used, or the
 * zoom key. Both conditions must hold for true.
 */
package JP.BrileTec.trajectorys.client;

import JP.BrileTec.trajectorys.config.HudHideTiming;
import JP.BrileTec.trajectorys.config.TrajectorysConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;

/**
 * HUD要素ごとの「隠す/隠さない」をタイミング（[`HudHideTiming`]）付きで判定するクエリ。
 */
public final class TrajectorysHudVisibility {
    private TrajectorysHudVisibility() {
    }

    /** 制御対象のHUD要素。 */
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
     * 指定要素を現フレームで隠すべきかを返す。
     * 要素が「隠す」に設定され、かつ現在のタイミング条件を満たすときだけ true を返す。
     */
    public static boolean shouldHide(Element element) {
        // The config is read on every call, so saved changes take effect on the next query without
        // any cache.
        TrajectorysConfig config = TrajectorysConfig.get();
        if (!isElementEnabled(config, element)) {
            return false;
        }
        return isTimingMatched(config.getHudHideTiming());
    }


    /** 要素ごとの「隠す」設定を返す。 */
    private static boolean isElementEnabled(TrajectorysConfig config, Element element) {
        // The switch covers every Element constant, so each element maps to exactly one hide flag.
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

    /** 現在のプレイヤー状態が [`HudHideTiming`] の条件を満たすかを返す。 */
    private static boolean isTimingMatched(HudHideTiming timing) {
        // ALWAYS is answered before the player lookup, so it hides even when no local player
        // exists.
        if (timing == HudHideTiming.ALWAYS) {
            return true;
        }
        LocalPlayer player = getPlayer();
        if (player == null) {
            // Every timing other than ALWAYS needs a player, so with none the element stays
            // visible.
            return false;
        }
        return switch (timing) {
            // Already handled above; kept so the switch expression covers every constant.
            case ALWAYS -> true;
            case HOLDING_PROJECTILE -> isHoldingTrajectoryItem(player);
            case USING_BOW -> isUsingItem(player, BowItem.class);
            case USING_CROSSBOW -> isUsingItem(player, CrossbowItem.class);
            case USING_TRIDENT -> isUsingItem(player, TridentItem.class);
            case ZOOMING -> isZooming();
        };
    }

    /** クライアントのローカルプレイヤー（未接続時はnull）を返す。 */
    private static LocalPlayer getPlayer() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft == null ? null : minecraft.player;
    }

    /** 軌道予測対象のアイテムをどちらかの手に持っているかを返す。 */
    private static boolean isHoldingTrajectoryItem(LocalPlayer player) {
        // Either hand counts; for example, a supported item in the offhand with an empty main hand
        // still matches.
        return isTrajectoryItem(player.getMainHandItem())
                || isTrajectoryItem(player.getOffhandItem());
    }

    /** ItemStackが軌道予測対象のアイテムかを返す。 */
    private static boolean isTrajectoryItem(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        // TrajectoryType decides which items are supported.
        return TrajectoryType.isSupportedItem(stack.getItem());
    }

    /** 現在使用中のアイテムが指定クラスかを返す。 */
    private static boolean isUsingItem(
            LocalPlayer player,
            Class<? extends Item> itemClass) {
        // Checked first because the use item is only meaningful while the player is actively using
        // an item.
        if (!player.isUsingItem()) {
            return false;
        }
        ItemStack usingStack = player.getUseItem();
        // isInstance also accepts subclasses of the given item class.
        return !usingStack.isEmpty() && itemClass.isInstance(usingStack.getItem());
    }

    /** ズーム中かを返す（ズーム機能の有効無効も考慮）。 */
    private static boolean isZooming() {
        TrajectorysConfig config = TrajectorysConfig.get();
        // With zoom disabled this never matches, even while the zoom key is held.
        return config.enableZoom && TrajectorysClient.isZoomKeyPressed();
    }
}
