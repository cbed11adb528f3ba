package app.promo;

import android.util.Log;

import app.grouped.AppIds;
import app.grouped.ListItem;

import java.util.ArrayList;

public class CrossPromoList {

    /**
     * Filled once by the constructor in the category order of addAllApps; it is public, so callers
     * read it directly.
     */
    public ArrayList<ListItem> apps = new ArrayList<>();
    final String logTag = "ads";
    /**
     * Set before the list is built; changing it later does not alter entries already added.
     */
    boolean adsEnabled;

    public CrossPromoList(boolean ads) {
        adsEnabled = ads;
        addAllApps();
        // Logs the number of entries kept, e.g. 20 with ads on.
        Log.v(logTag, "ads=" + apps.size());
    }

    /**
     * Appends to the given list rather than to apps, so callers choose the target; free matters
     * only when ads are enabled.
     */
    public void addApp(ArrayList<ListItem> ar, boolean free, int resid, String title, String info, String pkg) {
        // with ads enabled, only apps flagged free are listed
        if (adsEnabled) {
            if (free) {
                ar.add(new ListItem(resid, title, info, "market://details?id=" + pkg, pkg));
            }
        } else {
            ar.add(new ListItem(resid, title, info, "market://details?id=" + pkg, pkg));
        }
    }

    public void addLoggerApps(ArrayList<ListItem> ar) {
        addApp(ar, true, AppIds.gpsLogger, "GPS Logger Lite", "Log gps data into SD card", "com.example.gpsloggerlite");
        addApp(ar, true, AppIds.nmeaTools, "NMEA Tools", "Log raw NMEA sentences into SD card", "com.example.nmeapaserpro");
        addApp(ar, true, AppIds.gSensorLogger, "G-Sensor Logger", "Log accelerometer data CSV file", "com.example.gsensor_debug");
    }

    public void addEquationApps(ArrayList<ListItem> ar) {
        addApp(ar, true, AppIds.linearEquations, "Linear Equations", "Solver linear equations", "com.example.linearequation");
        addApp(ar, true, AppIds.quadraticEquations, "Quadratic Equations", "Solve quadratic equation", "com.example.quadratic");
    }

    /**
     * Each call appends to apps, so calling this again adds every entry a second time. The call
     * order sets the display order, with localized entries first.
     */
    public void addAllApps() {
        addLocalizedApps(apps);
        addLoggerApps(apps);
        addSecurityApps(apps);
        addCircuitApps(apps);
        addPuzzleApps(apps);
        addScoreApps(apps);
        addEquationApps(apps);
        addTimerApps(apps);
        addExpenseApps(apps);
    }

    public void addCircuitApps(ArrayList<ListItem> ar) {
        addApp(ar, true, AppIds.studio8051, "8051 Studio", "8051 demo project and code wizard", "com.example.C8051_studio");
        addApp(ar, true, AppIds.avrTutorial, "AVR Tutorial", "AVR demo project and code wizard", "com.example.atmega_tutoriallite");
        addApp(ar, true, AppIds.timer555, "Timer 555 Calculator", "NE555 astable & monostable circuit", "com.example.timer555calculator");
        addApp(ar, true, AppIds.eeCalculator, "EE calculator", "Electronic circuit calculators", "com.example.eecalculator");
        addApp(ar, true, AppIds.rcCircuit, "RC Circuit", "Calculate R,C by cutoff frequency ", "com.example.rccircuit");
        addApp(ar, true, AppIds.lcCircuit, "LC Circuit", "Calculate L and C by resonant freq", "com.example.lccircuit");
    }

    public void addExpenseApps(ArrayList<ListItem> ar) {
        addApp(ar, true, AppIds.easyExpense, "Easy Expese", "Keep track of income and expense", "com.example.easyexpense");
    }

    public void addPuzzleApps(ArrayList<ListItem> ar) {
        addApp(ar, true, AppIds.number2048, "2048 (5x5)", "Puzzle game", "com.example.number2048");
        addApp(ar, true, AppIds.number65536, "65536", "Puzzle game", "com.example.number65536");
    }

    public void addLocalizedApps(ArrayList<ListItem> ar) {
        //chinese only
        addApp(ar, false, AppIds.octoExpense, "\u516b\u9054\u901a\u8a18\u5e33", "\u7528NFC\u8b80\u53d6\u516b\u9054\u901a\u5361\u7684\u9918\u984d\u53ca\u8a18\u5e33", "com.example.octo_expense");
        addApp(ar, false, AppIds.easyExpense, "\u8d85\u7c21\u6613\u8a18\u5e33", "\u8a18\u9304\u6536\u5165\u548c\u652f\u51fa,\u8a08\u7b97\u6708\u7d50\u9918", "com.example.easyexpense");
    }

    public void addTimerApps(ArrayList<ListItem> ar) {
        addApp(ar, true, AppIds.cubeTimer, "Cube Timer", "Records time for magic cube", "com.example.cubetimer");
        addApp(ar, true, AppIds.sdRefresh, "SD Refresh", "Refresh files in SDCard", "com.example.sdrefresh");
    }

    public void addScoreApps(ArrayList<ListItem> ar) {
        addApp(ar, true, AppIds.myBowling, "My Bowling", "Record bowling score/ pin location", "com.example.mybowling");
        addApp(ar, true, AppIds.archery, "Archery Score Keeper", "Keep track archery score", "com.example.archery");
    }

    public void addSecurityApps(ArrayList<ListItem> ar) {
        addApp(ar, true, AppIds.secureDelete, "Secure delete", "Deleted files CANNOT be recovered", "com.example.securedelete");
        addApp(ar, true, AppIds.creditCardVerifier, "Credit Card Verifier", "To check validity of credit card", "com.example.creditcardverifier");
    }
}
