/*
 * Callback through which CalendarDialog reports which button closed it.
 */
package app.calendar;

// 對話框按下按鈕後，回傳事件給調用者
public interface OnDateSelectedListener {
    void onDateSelected(String date,int dialogType);
}
