/*
 * Names an option stored as an int flag, enabled when that flag is non-zero.
 */
package cyrivio;

public class ToggleOption {
    public String name = "";
    public int enabled = 0;

    public boolean isEnabled() {
        if (enabled == 0)
            return false;
        else
            return true;
    }
}
