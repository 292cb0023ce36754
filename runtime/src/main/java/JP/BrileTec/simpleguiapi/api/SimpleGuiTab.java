package JP.BrileTec.simpleguiapi.api;

/**
 * One button along the top of the screen. A plain tab shows the entries whose category equals its
 * id; the "all" tab ignores categories and shows every entry.
 */
public record SimpleGuiTab(String id, String titleKey, boolean showsAll) {
    public static SimpleGuiTab allTab(String id, String titleKey) {
        return new SimpleGuiTab(id, titleKey, true);
    }

    public static SimpleGuiTab of(String id, String titleKey) {
        return new SimpleGuiTab(id, titleKey, false);
    }

    public boolean shows(SimpleGuiDefinition.SettingEntry entry) {
        return showsAll || id.equals(entry.category());
    }
}
