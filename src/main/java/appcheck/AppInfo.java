package appcheck;

/**
 * What the launcher's check chain carries from step to step: the licence key to compare, whether
 * the app is enabled, and the encoded version text. No licence service answers in this build, so
 * the key is a neutral placeholder: it decodes without error and matches no key.
 */
public class AppInfo {
    protected String key = "AAAAAAAAAAAAAAAAAA";
    protected boolean enabled;
    protected String encodedVersion = "";

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getEncodedVersion() {
        return encodedVersion;
    }
}
