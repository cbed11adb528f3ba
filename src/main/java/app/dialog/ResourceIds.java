package app.dialog;

/**
 * This class defines int identifiers for resources.
 */
public final class ResourceIds {

    /**
     * Hard-coded; correct only while the generated resource id keeps this value.
     */
    public static final int dialogThemeId = 2131755442;
}
