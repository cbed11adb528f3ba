package preferences;

/**
 * Told which button closed ThemeDialog or ChartSettingDialog: their positiveCode or negativeCode.
 */
public interface ConfirmDialogListener {
    void onConfirm(String result, int code);
}
