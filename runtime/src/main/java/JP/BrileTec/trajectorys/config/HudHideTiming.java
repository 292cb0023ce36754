/*
 * Game states that a HUD-hiding setting can be tied to, each carrying the translation key under
 * option.trajectorys.hudHideTiming used to display its label.
 */
package JP.BrileTec.trajectorys.config;

public enum HudHideTiming {
    ALWAYS("option.trajectorys.hudHideTiming.always"),
    HOLDING_PROJECTILE("option.trajectorys.hudHideTiming.holding_projectile"),
    USING_BOW("option.trajectorys.hudHideTiming.using_bow"),
    USING_CROSSBOW("option.trajectorys.hudHideTiming.using_crossbow"),
    USING_TRIDENT("option.trajectorys.hudHideTiming.using_trident"),
    ZOOMING("option.trajectorys.hudHideTiming.zooming");

    private final String translationKey;

    HudHideTiming(String translationKey) {
        this.translationKey = translationKey;
    }

    public String translationKey() {
        return this.translationKey;
    }
}
