/*
 * Checks when TrajectorysHudVisibility.shouldHide hides a HUD element under each HudHideTiming set
 * on the shared config. One Minecraft and the config from TrajectorysConfig.get are made once and
 * reused by every test. So the setup before each test drops the player and resets the chat and HP
 * flags, while each test picks its own timing. Tests that need a player call join, and the zoom
 * test also runs TrajectorysClient.onClientTick after each key change before it checks.
 */
package JP.BrileTec.trajectorys.client;

import static org.junit.jupiter.api.Assertions.*;

import JP.BrileTec.trajectorys.client.TrajectorysHudVisibility.Element;
import JP.BrileTec.trajectorys.config.HudHideTiming;
import JP.BrileTec.trajectorys.config.TrajectorysConfig;

import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrajectorysHudVisibilityTest {
    /**
     * Static, so one directory serves the whole class, as the single Minecraft built in startGame
     * needs.
     */
    @TempDir
    static Path gameDir;
    static Minecraft mc;
    static TrajectorysConfig config;

    @BeforeAll
    static void startGame() {
        mc = new Minecraft(gameDir.toFile());
        config = TrajectorysConfig.get();
    }

    // Only the chat is set to hide
    @BeforeEach
    void hideChatOnly() {
        // Clearing the player stops a player joined in one test from reaching the next.
        mc.player = null;
        config.hideChat = true;
        config.hideHp = false;
    }

    @Test
    void alwaysHidesTheChosenElementsEvenWithoutAPlayer() {
        config.setHudHideTiming(HudHideTiming.ALWAYS);
        assertTrue(chatHidden());
        // hideHp is false, so HP stays shown even under ALWAYS.
        assertFalse(TrajectorysHudVisibility.shouldHide(Element.HP));
    }

    @Test
    void holdingProjectileNeedsAPlayerHoldingOneInEitherHand() {
        config.setHudHideTiming(HudHideTiming.HOLDING_PROJECTILE);
        assertFalse(chatHidden());
        LocalPlayer player = join();
        // Stone is no projectile; only the snowball in the off hand turns hiding on.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE));
        assertFalse(chatHidden());
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SNOWBALL));
        assertTrue(chatHidden());
    }

    @Test
    void usingTimingsNeedThatItemInUseNotJustHeld() {
        LocalPlayer player = join();
        config.setHudHideTiming(HudHideTiming.USING_BOW);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        assertFalse(chatHidden());
        player.startUsingItem(InteractionHand.MAIN_HAND);
        assertTrue(chatHidden());
        // The bow is still in use, but the timing now asks for a crossbow.
        config.setHudHideTiming(HudHideTiming.USING_CROSSBOW);
        assertFalse(chatHidden());
    }

    @Test
    void zoomingNeedsTheZoomKeyHeldAndZoomEnabled() {
        join();
        config.setHudHideTiming(HudHideTiming.ZOOMING);
        KeyMapping.set(TrajectorysKeyBindings.ZOOM.getDefaultKey(), true);
        TrajectorysClient.onClientTick(mc);
        assertTrue(chatHidden());
        config.enableZoom = false;
        // Disabling zoom shows the chat while the key is still held, with no tick run.
        assertFalse(chatHidden());
        config.enableZoom = true;
        KeyMapping.set(TrajectorysKeyBindings.ZOOM.getDefaultKey(), false);
        TrajectorysClient.onClientTick(mc);
        assertFalse(chatHidden());
    }

    private static boolean chatHidden() {
        return TrajectorysHudVisibility.shouldHide(Element.CHAT);
    }

    private LocalPlayer join() {
        ClientLevel level = new ClientLevel(0);
        mc.level = level;
        mc.player = new LocalPlayer(level, "me");
        level.addEntity(mc.player);
        return mc.player;
    }
}
