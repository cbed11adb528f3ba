package appcheck;

/**
 * What the launcher's check chain carries from step to step: the key to compare, whether the app
 * is enabled, and the encoded version text. It holds no key of its own.
 */
public class AppInfo {
    protected String key = "";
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
