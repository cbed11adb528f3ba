/*
 * Maps an award number to its drawable resource id, with 0 meaning no icon.
 */
package app.bowling.stats;

import com.norritec.mybowling.R;

public class AwardIconLookup {
    public static int awardIconFor(long award_no) {
        // The table is rebuilt on every call.
        int[] icons = new int[13];

        icons[0] = 0;
        icons[1] = R.drawable.img_award_3g_600;
        icons[2] = R.drawable.img_award_3g_750;
        icons[3] = R.drawable.img_award_3g_900;
        icons[4] = R.drawable.img_award_4g_800;
        icons[5] = R.drawable.img_award_4g_1000;
        icons[6] = R.drawable.img_award_4g_1200;
        icons[7] = R.drawable.img_award_5g_1000;
        icons[8] = R.drawable.img_award_5g_1250;
        icons[9] = R.drawable.img_award_5g_1500;
        icons[10] = R.drawable.img_award_6g_1200;
        icons[11] = R.drawable.img_award_6g_1500;
        icons[12] = R.drawable.img_award_6g_1800;

        // Numbers above 12 give 0, and entry 0 also holds 0.
        if (award_no > 12) {
            return 0;
        } else {
            return icons[(int) award_no];
        }
    }
}
