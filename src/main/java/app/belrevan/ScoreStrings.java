package app.belrevan;

import android.util.Log;

public class ScoreStrings
{
    // reduce a 21-symbol ball string by dropping the blank
    // that follows a strike in frames 1 to 9
    public static String reduceBallString(String str)
    {
        String balls = "";
        String ball;
        // Any input that is not exactly 21 characters gives an empty string.
        if (str.length() != 21) return "";

        int frame, ball_no, i;
        for (i = 0; i < 21; i++)
        {
            // frame is 0-based and ball_no is 1-based. i = 5 gives frame 2, ball 2; i = 19 gives
            // frame 9, ball 2.
            if (i < 18)
            {
                frame = i / 2;
                ball_no = i % 2 + 1;
            }
            else
            {
                frame = 9;
                ball_no = i - 18 + 1;
            }

            String cur = str.substring(i, i + 1);
            char ch = str.charAt(i);
            // '?' is kept as is, even in a second-ball slot.
            if (ch == '?')
            {
                balls += "?";
            }
            else if (frame < 9 && ball_no == 2 && ch == ' ')  // case A
            {
                // A blank after 'X' or 'Ⓧ' is dropped and any other blank is kept, so "X 9/"
                // becomes "X9/".
                ch = str.charAt(i - 1);
                if (ch == 'X' || ch == 'Ⓧ')
                {
                } //strike, dont save ball
                else
                {
                    //not strike
                    balls = balls + cur;
                }
            }
            else
            {
                balls += cur;
            }
        }
        Log.v("reduced string = ", balls);
        return balls;
    }

    // convert reduced ball string to full string with 21 characters
    public static String normalizeBallString(String ball)
    {
        String full = "";
        int ball_count = ball.length();
        int frame_count = 0;
        int ball_no = 1;
        for (int i = 0; i < ball_count; i++)
        {
            char ch = ball.charAt(i);
            String cur = ball.substring(i, i + 1);
            if (frame_count < 9)
            {
                if (ch == 'X')
                {
                    full += "X ";
                    frame_count++;
                }
                else if (ch == 'Ⓧ')
                {
                    full += "Ⓧ ";
                    frame_count++;
                }
                else if (ch == '/')  // Case A
                {
                    // A '/' as the first ball stops parsing, and the rest is filled with '?'.
                    if (ball_no == 1)   // wrong
                    {
                        break;
                    }
                    else if (ball_no == 2)  // ball 2 is spare
                    {
                        full += "/";
                    }
                    else
                    {
                        continue;
                    }
                    // reset
                    frame_count++;
                    ball_no = 1;
                }
                else
                {
                    full += cur;
                    ball_no++;
                    if (ball_no == 3)  // done with 2 balls
                    {
                        frame_count++;
                        ball_no = 1;
                    }
                }
            }
            else    // all 10 frames consumed, all chars include space are balls now
            {
                full += cur;
            }
        }

        // fill unknown mark ?
        while (full.length() < 21)
        {
            full += "?";
        }

        return full;
    }

    // convert from ball index 0 to 20 to slot and frame
    // 0 --> frame 0 , slot 0
    // 1 --> frame 0, slot 1
    // 2 --> frame 1, slot 0
    // 16 --> frame 8, slot 0
    // 17 --> frame 8, slot 1
    // 18 --> frame 9, slot 0
    // 19 --> frame 9, slot 1
    // 20 --> frame 9, slot 2
    public static FramePosition toFramePosition(int i)
    {
        FramePosition pos = new FramePosition();
        if (i < 18)
        {
            pos.frame = i / 2;
            pos.slot = i % 2;
        }
        else
        {
            pos.frame = 9;
            pos.slot = i - 18;
        }
        return pos;
    }

    /**
     * Shorter strings are padded with spaces to 10 characters, so "abc" gets 7 spaces. A string
     * longer than 10 throws StringIndexOutOfBoundsException.
     */
    public static String padToTenChars(String str)
    {
        final String EMPTY_SPACE = "          ";
        String result = str;
        if (str.length() != 10)
        {
            result = str + EMPTY_SPACE.substring(str.length());
        }
        return result;
    }
}
