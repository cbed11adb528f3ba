/*
 * Reports whether now is after local midnight of AppConfig's expiry date, which is fixed at
 * construction; if toMillis fails it returns 0, which counts as expired.
 */
package app.bowling.util;

import java.util.Calendar;

public class ExpiryChecker {
    public final String logTag = "bowlapp";
    Calendar expiryDate = Calendar.getInstance();

    public ExpiryChecker() {
        long time = DateUtils.toMillis(AppConfig.expiryYear, AppConfig.expiryMonth, AppConfig.expiryDay, 0, 0, 0);
        expiryDate.setTimeInMillis(time);
    }

    public boolean isExpired(){
        return System.currentTimeMillis() > expiryDate.getTimeInMillis();
    }
}
