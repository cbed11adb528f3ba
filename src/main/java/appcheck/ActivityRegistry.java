package appcheck;

/**
 * The launcher's encoded table of screens it may open, and the encoded index of the one to open.
 * This build holds no entries: neutral placeholders that name no class.
 */
public class ActivityRegistry {
    static final String placeholder = "000000000000000000";

    public static String[] getEncodedNames() {
        return new String[]{placeholder};
    }

    public static String getEncodedIndex() {
        return placeholder;
    }
}
