/*
 * Inspects the device and the app install for signs listed in fixed tables, and reports the first
 * one found as a LabeledValue holding a label and a code. runChecks sets the code fields, then
 * runs the installer check unless told to skip it, then the Build properties, then the file paths.
 * It returns as soon as a result's value is nonzero; if none hits, the last, zero-valued result
 * comes back. The code fields are static and mutable, so every instance and caller sees the values
 * runChecks writes.
 */
package app.bowling.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

public class EnvironmentChecker {

    /**
     * These starting values hold only until the first runChecks call, which overwrites all ten
     * codes.
     */
    public static int CODE_PRODUCT = 60001;
    public static int CODE_FINGERPRINT = CODE_PRODUCT + 1;
    public static int CODE_MFG = CODE_PRODUCT + 2;
    public static int CODE_MODEL = CODE_PRODUCT + 3;
    public static int CODE_HARDWARE = CODE_PRODUCT + 4;
    public static int CODE_BOARD = CODE_PRODUCT + 5;
    public static int CODE_BRAND = CODE_PRODUCT + 6;
    public static int CODE_DEVICE = CODE_PRODUCT + 7;
    public static int CODE_FILE = CODE_PRODUCT + 8;
    public static int CODE_INSTALLER = CODE_PRODUCT + 9;


    /**
     * Tests Build fields in a fixed order and stops at the first match, so only one label and code
     * are reported even if several fields match. Each comparison string is built by
     * StringUtil.reverseString at call time.
     */
    private LabeledValue checkBuildProperties() {
        LabeledValue lbv = new LabeledValue();

        String prop;
        prop = Build.PRODUCT;
        if (prop != null) {
            // A null property skips its test; these comparisons are case-sensitive.
            if ((prop.contains(StringUtil.reverseString("xobv"))) ||
                    (prop.contains(StringUtil.reverseString("kds"))) ||
                    (prop.contains(StringUtil.reverseString("xon")))) {
                lbv.set("Build_product", CODE_PRODUCT);
                return lbv;
            }
        }

        prop = Build.FINGERPRINT;
        if (prop != null) {
            // Two of these tests are endsWith on the fingerprint; the third is a substring test.
            if (prop.endsWith(StringUtil.reverseString("syek-tset")) ||
                    (prop.endsWith(StringUtil.reverseString("syek-ved"))) ||
                    (prop.contains(StringUtil.reverseString("cireneg"))))
            {
                lbv.set("Build_fingerprint", CODE_FINGERPRINT);
                return lbv;
            }
        }

        prop = Build.MANUFACTURER;
        if (prop != null) {
            // The manufacturer must match exactly, not as a substring.
            if (prop.equals(StringUtil.reverseString("noitomyneG"))) {
                lbv.set("Build_mfg", CODE_MFG);
                return lbv;
            }
        }

        prop = Build.MODEL;
        if (prop != null) {
            // The second test lowercases the model first; the others keep its case.
            if ((prop.contains(StringUtil.reverseString("kds_elgoog"))) ||
                    (prop.toLowerCase().contains(StringUtil.reverseString("x4diord"))) ||
                    (prop.contains(StringUtil.reverseString("rotalumE"))) ||
                    (prop.contains(StringUtil.reverseString("diordnA")))) {
                lbv.set("Build_model", CODE_MODEL);
                return lbv;
            }
        }

        prop = Build.HARDWARE;
        if (prop != null) {
            if ((prop.contains(StringUtil.reverseString("hsifdlog"))) ||
                    (prop.contains(StringUtil.reverseString("68xobv"))) ||
                    (prop.toLowerCase().contains(StringUtil.reverseString("xon")))) {
                lbv.set("Build_hw", CODE_HARDWARE);
                return lbv;
            }
        }


        if (Build.BOARD != null) {
            if (Build.BOARD.contains(StringUtil.reverseString("xon"))) {
                lbv.set("Build_board", CODE_BOARD);
                return lbv;
            }
        }

        prop = Build.BRAND;
        if (prop != null) {
            if (prop.contains(StringUtil.reverseString("cireneg"))) {
                lbv.set("Build_brand", CODE_BRAND);
                return lbv;
            }
        }


        // This is the last Build test; a hit sets the result and falls through to the same return
        // as a miss.
        prop = Build.DEVICE;
        if (prop != null) {
            if (prop.contains(StringUtil.reverseString("cireneg"))) {
                lbv.set("Build_device", CODE_DEVICE);
            }
        }

        return lbv;
    }

    private LabeledValue checkSuspiciousFiles() {
        LabeledValue lbv = new LabeledValue();

        // Each table entry is a path string run through StringUtil.reverseString before use.
        String suspiciousPaths[] = {
                StringUtil.reverseString("dyneg/tekcos/ved/"),
                StringUtil.reverseString("dyneg_dnabesab/tekcos/ved/"),
                StringUtil.reverseString("dumeq/tekcos/ved/"),
                StringUtil.reverseString("epip_umeq/ved/"),
                StringUtil.reverseString("cr.68x_diordna.dtneveu"),
                StringUtil.reverseString("porp.68x"),
                StringUtil.reverseString("cr.68x_MVtt.dtneveu"),
                StringUtil.reverseString("cr.68x_MVtt.tini"),
                StringUtil.reverseString("68x_MVtt.batsf"),
                StringUtil.reverseString("68xobv.batsf"),
                StringUtil.reverseString("cr.68xobv.tini"),
                StringUtil.reverseString("cr.68xobv.dtneveu"),
                StringUtil.reverseString("ydna.batsf"),
                StringUtil.reverseString("cr.ydna.dtneveu"),
                StringUtil.reverseString("xon.batsf"),
                StringUtil.reverseString("cr.xon.tini"),
                StringUtil.reverseString("cr.xon.dtneveu"),
        };

        // Every path is checked even after a hit; further hits write the same label and code, so
        // one or many existing files give the same result.
        for (int i = 0; i < suspiciousPaths.length; i++) {
            if (new File(suspiciousPaths[i]).exists()) {
                lbv.set("Build_file", CODE_FILE);
            }
        }

        return lbv;
    }

    private LabeledValue checkInstaller(Context context) {
        LabeledValue lbv = new LabeledValue();
        PackageManager pm = context.getPackageManager();
        String installer = pm.getInstallerPackageName(context.getPackageName());
        // A null installer name becomes the text "null", so compareTo cannot throw and a missing
        // installer counts as a mismatch.
        installer = (installer == null) ? "null" : installer;
        if (installer.compareTo(
                StringUtil.reverseString("gnidnev.diordna.moc")) != 0)
        {
            lbv.set("Build_installer", CODE_INSTALLER);
        }
        return lbv;
    }

    public LabeledValue runChecks(Context context, boolean ignor_installer) {
        // CODE_PRODUCT is written twice and ends as 19793, so after this call the codes run from
        // 19793 to 19802.
        CODE_PRODUCT = 19792;
        CODE_PRODUCT = 19793;
        CODE_FINGERPRINT = 19794;
        CODE_MFG = 19795;
        CODE_MODEL = 19796;
        CODE_HARDWARE = 19797;
        CODE_BOARD = 19798;
        CODE_BRAND = 19799;
        CODE_DEVICE = 19800;
        CODE_FILE = 19801;
        CODE_INSTALLER = 19802;
        LabeledValue lbv = new LabeledValue();

        // Passing true skips the installer check, so the installer source never affects the
        // result.
        if (!ignor_installer) {
            lbv = checkInstaller(context);
            if (lbv.getValue() != 0) return lbv;
        }

        lbv = checkBuildProperties();
        if (lbv.getValue() != 0) return lbv;

        lbv = checkSuspiciousFiles();
        if (lbv.getValue() != 0) return lbv;

        // Reaching here means the file check found nothing, so the returned value is 0.
        return lbv;
    }
}
