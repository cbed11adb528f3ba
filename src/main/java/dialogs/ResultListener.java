/*
 * Callback receiving a dialog's message text and result code.
 */
package dialogs;

public interface ResultListener {
    void onResult(String message, int nResult);
}
