/*
 * Month-and-year picker dialog. init copies the given Calendar, inflates the layout and wires
 * twelve month buttons and two year buttons to onClick, which shifts the copy and refreshes the
 * title through updateTitle. show builds the AlertDialog and then replaces its button handlers, so
 * both OK and Cancel dismiss it and report to the listener. The chosen date stays in the public
 * calendar field. init must run before show, and setListener must be called before either button
 * is pressed.
 */
package app.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.bowling.util.DateFormatter;

public class CalendarDialog implements View.OnClickListener {

    Context context;
    Activity activity;
    View layout;

    TextView monthYearText;
    Button prevYearButton;
    Button nextYearButton;

    AlertDialog.Builder builder;


    // 回傳給listener的按鈕類型
    public static int typeChange=0;
   /**
    * Reported when Cancel is pressed; typeChange (0) is reported for OK.
    */
   public static int typeAlt=1;

    final String appTag = "bowlapp";

    Button monthButtons[] = new Button[12];
    /**
     * Order matters: index i becomes the tag of the button for month i, using Calendar's numbering
     * from 0 for January.
     */
    int monthButtonIds[] = new int[]{
            R.id.btn01,
            R.id.btn02,
            R.id.btn03,
            R.id.btn04,
            R.id.btn05,
            R.id.btn06,
            R.id.btn07,
            R.id.btn08,
            R.id.btn09,
            R.id.btn10,
            R.id.btn11,
            R.id.btn12

    };

    public Calendar calendar;
    // 按下按鈕後通知的listener
    private OnDateSelectedListener listener;


    // 初始化對話框
    public void init(Context c, Activity activity, Calendar cal) {

        context = c;

        this.activity = activity;

        // getInstance is static, so this creates a new Calendar; copying only the time keeps later
        // edits away from the caller's object.
        calendar = calendar.getInstance();
        calendar.setTimeInMillis(cal.getTimeInMillis());


        builder = new AlertDialog.Builder(context);
        layout= activity.getLayoutInflater().inflate(R.layout.
                dialog_change_date,null);


        monthYearText = layout.findViewById(R.id.tv_year_month);
        prevYearButton = layout.findViewById(R.id.btn_prev_year);
        nextYearButton = layout.findViewById(R.id.btn_next_year);
        prevYearButton.setOnClickListener(this);
        nextYearButton.setOnClickListener(this);


        // Short month names of the default locale, indexed by the same 0 to 11 numbers as the
        // button tags.
        String[] shortMonths = new DateFormatSymbols().getShortMonths();
        // 月份按鈕顯示簡短月份名稱
        for (int i = 0; i < monthButtonIds.length; i++) {
            monthButtons[i] = (Button) layout.findViewById(monthButtonIds[i]);
            monthButtons[i].setTag(i);//月(0,1,...,11)
            monthButtons[i].setOnClickListener(this);
            monthButtons[i].setText(shortMonths[i]);//Jan,Feb,...,Dec
        }

        builder.setView(layout);
    }


    // 顯示dialog
    public void show() {

        updateTitle();
        // These are placeholder handlers. The real ones are set after show(), because getButton
        // returns the buttons only once the dialog is shown.
        builder.setPositiveButton(context.
                getString(R.string.OK), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setNegativeButton(context.getString(R.string.
                CANCEL), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });


        // 按鈕事件自行處理，以便按下後通知listener
        final AlertDialog dialog = builder.create();
        // Back presses and outside taps cannot close the dialog, so every exit goes through a
        // listener callback.
        dialog.setCancelable(false);

        dialog.show();

        // 取得正面按鈕，並更改其onclick行為
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                        // The date argument is always empty; callers read calendar instead.
                        listener.onDateSelected("",typeChange);


                    }
                });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                        listener.onDateSelected("",typeAlt);


                    }
                });


    }

    public void updateTitle() {

        Myapp app = (Myapp) activity.getApplication();


        String new_title = "";

        // Without the ISO setting, the title is an abbreviated month and four-digit year in the
        // default locale; with it, formatting is left to DateFormatter.
        if (!app.isIsoDateFormat()) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
            new_title = sdf.format(calendar.getTimeInMillis());

        } else {
            new_title = DateFormatter.formatDateLocalized(context,app,calendar.getTimeInMillis());
        }

        monthYearText.setText(new_title);

    }

    // 設定listener
    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        if (view == nextYearButton) {
            calendar.add(Calendar.YEAR, 1);
        } else if (view == prevYearButton) {
            calendar.add(Calendar.YEAR, -1);
        } else {
            int month_no = (int) view.getTag();
            // Adds the difference needed to reach the tapped month within the same year. Example:
            // with the calendar in October (9), tapping tag 2 adds -7 and gives March. Calendar
            // clamps the day, so the 31st moved to April becomes the 30th.
            calendar.add(Calendar.MONTH, month_no - calendar.get(Calendar.MONTH));
        }

        updateTitle();
    }//onClick
}
