/*
 * Builds an XHTML score-sheet page for one bowler from the session settings and a list of games.
 * buildHtml writes the head, a title table and a summary table, then opens a score table whose
 * header lists the session details and frame numbers. buildGameRows adds the per-game rows, and
 * buildNotes supplies the game comments for the last row. When pin input is on, each frame's pin
 * pattern is rendered to a PNG by saveBitmap and referenced by bare file name. Like the relative
 * stylesheet and script links, these names resolve against the page's location. Free text from the
 * data is escaped through html.
 */
package app.bowling.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.bowling.stats.PinPatternRenderer;

import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ReportBuilder {
    /**
     * Sequence number appended to each saved image name; it only grows, so images from repeated
     * calls on the same instance keep distinct names even when the timestamp prefix repeats.
     */
    int imageCount = 0;

    /**
     * Returns the full page as a string. The score table opened for the frame header stays open
     * through the game rows and the notes row, and is closed only by the final append.
     */
    public String buildHtml(Context con, Myapp myapp, Activity act, UserTeamData userTeamData, SettingData setting, ArrayList<GameData> arCards) {

        StringBuilder s = new StringBuilder();
        s.append("<?xml version=\"1.0\"?>");
        s.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"\n" +
                "  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "<head>\n" +
                "<title>Tutorial</title>\n" +
                "<meta charset=\"utf-8\">\n" +
                "<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1\"> " +
                " <link rel=\"stylesheet\" type=\"text/css\" href=\"bowl.css\"  >\n" +
                "  <script src=\"test.js\"></script>\n" + "</head>\n" +
                "<body>\n");
        //title
        s.append(String.format(Locale.getDefault(), "<table   border=\"0\"  cellpadding=\"4\" style=\"border-collapse:collapse;\">\n" +
                " <tr>\n" +
                "  <td class=\"title\" > <b>%s </b></td>\n" +
                " </tr>\n" +
                "</table>\n" + "<br/>", con.getString((R.string.BOWL_SCORE_SHEET))));

        // Nine label/value pairs fill the summary. The bowler name spans the first row. Strike and
        // max, spare and average, open frames and handicap, and no-tap and total then share a row
        // each, so the argument order must match the %s slots exactly.
        s.append(String.format("<!-- overall -->\n" +
                        "<table   border=\"1\"  cellpadding=\"4\" style=\"border-collapse:collapse;\"> \n" +
                        " <tr>\n" +
                        "  <td class=\"summary_item\" > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" colspan=\"3\"  > %s </td>\n" +
                        "  </tr>\n" +
                        " <tr>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  </tr>\n" +
                        " <tr>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  </tr>\n" +
                        " <tr>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  </tr>\n" +
                        " <tr>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  <td class=\"summary_item\"  > <b>%s </b></td>\n" +
                        "  <td class=\"summary_value\" > %s </td>\n" +
                        "  </tr>\n" +
                        "</table>\n" + " <br><br>",
                con.getString(R.string.BOWLER), html(userTeamData.teamName),
                con.getString(R.string.STRIKE), setting.formatStrikePercent(con, false, myapp.isRoundUp()),
                con.getString(R.string.MAX), setting.formatMax(),
                con.getString(R.string.SPARE), setting.formatSparePercent(con, false, myapp.isRoundUp()),
                con.getString(R.string.AVG), setting.formatAverageDecimal(myapp.isRoundUp()),
                con.getString(R.string.OPEN_FRAME), setting.formatOpenPercent(con, false, myapp.isRoundUp()),
                "HCP", setting.hcpValue(),
                con.getString(R.string.no_tap), setting.noTapText(con),
                con.getString(R.string.TOTAL), setting.formatTotal()));

        // Twelve columns (game number, ten frames and score) set the colspan of the info cell. Its
        // nine label/value lines take the first eighteen arguments, and the last argument labels
        // the score column.
        s.append(String.format("\n"
                + "<!-- summary1 -->\n"
                + " <table   border=\"1\"  cellpadding=\"4\" style=\"border-collapse:collapse;\"> \n"
                + " <tr> \n"
                + " <td  class=\"target_info\" colspan=\"12\"  > \n"
                + " <b>%s : %s </b> \n </br> <b>%s : %s </b> \n </br> <b>%s : %s </b> \n </br> <b>%s : %s </b> \n </br> <b>%s : %s </b> \n </br> <b>%s : %s </b> \n </br> <b>%s : %s </b> \n </br> <b>%s : %s </b> \n </br> <b>%s : %s </b> \n </td> \n"
                + " </tr> \n"
                + "  <tr> \n"
                + "  <td  class=\"game_num\"   ><b></b></td> \n"
                + " <td  class=\"frame\"  ><b>1</b></td> \n"
                + " <td  class=\"frame\"  ><b>2</b></td> \n"
                + " <td  class=\"frame\"  ><b>3</b></td> \n"
                + " <td  class=\"frame\"  ><b>4</b></td> \n"
                + " <td  class=\"frame\"  ><b>5</b></td> \n"
                + " <td  class=\"frame\"  ><b>6</b></td> \n"
                + " <td  class=\"frame\"  ><b>7</b></td> \n"
                + " <td  class=\"frame\"  ><b>8</b></td> \n"
                + " <td  class=\"frame\"  ><b>9</b></td> \n"
                + " <td  class=\"frame10\"  ><b>10</b></td> \n"
                + " <td  class=\"score\"  ><b>%s</b></td></tr> ",
                con.getString(R.string.DATE), setting.formatDateString(con, act), con.getString(R.string.SCORING), setting.scoringName(con),
                con.getString(R.string.PLACE), html(setting.location.locationName), con.getString(R.string.NOTE), html(setting.note),
                con.getString(R.string.BALL), html(setting.ball.name), con.getString(R.string.LANE), html(setting.lane),
                con.getString(R.string.Activity), html(setting.activity.name), con.getString(R.string.OIL_PATTERN), html(setting.oil.oilName),
                con.getString(R.string.shoe), html(setting.shoe.brand), con.getString(R.string.SCORE)
        ));
        //game rows
        s.append(buildGameRows(con, act, setting, arCards));

        // Escaping runs on the whole note text first and newlines become </br> afterwards, so the
        // inserted tags are not themselves escaped.
        s.append(String.format(" <tr> \n"
                + "  <td colspan=\"12\"> \n"
                + "  %s</br> </td>" + " </tr> ", TextUtils.htmlEncode(buildNotes(con, arCards)).replace("\n", "</br>")));
        s.append(String.format(" </table> \n "
                + " </br></br> \n  </body>\n   </html>"));
        return s.toString();
    }

    /**
     * Each game gives one frame row, plus a pin-pattern row when pin input is on. In that case the
     * game-number and score cells span two rows, so the second row needs only ten frame cells; for
     * example, three games with pin input give six rows.
     */
    public String buildGameRows(Context con, Activity act, SettingData setting, ArrayList<GameData> arCards) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < arCards.size(); i++) {
            GameData gameData = arCards.get(i);
            s.append(String.format(" <tr> \n"
                    + " <td  class=\"game_num\" rowspan=\"%d\" >%d</td> \n", (setting.isPinInput() ? 2 : 1), i + 1));

            //row1
            String[] ar = gameData.getDisplayFrames();
            for (int j = 0; j < ar.length; j++) {
                // Display entries 0 to 9 are frames; any entry from index 10 on is written as a
                // score cell.
                if (j < 10) {
                    s.append(String.format(" <td  class=\"frame\"  > %s </br> </td>\n", ar[j]));
                } else {
                    s.append(String.format(" <td  class=\"score\" rowspan=\"%d\" > %s</td> \n\n", (setting.isPinInput() ? 2 : 1), ar[j]));
                }
            }
            s.append("</tr>\n");

            //row2
            if (setting.isPinInput()) {
                String line = ScoreData.compactString(gameData.scoreCode);
                s.append(" <tr> \n");
                for (int j = 0; j < 10; j++) {
                    //render image
                    PinData pinData = gameData.pins.get(j);
                    PinPatternRenderer rend = new PinPatternRenderer(con);
                    Bitmap bm = rend.renderLightPins(con, pinData);
                    String s1 = saveBitmap(con, act, setting, bm);
                    s.append(String.format(" <td  class=\"frame\"  >"
                            + "    <img class=\"frame\" src=\"%s\" alt=\"\" width=\"50px\" ></td> ", s1));
                }
                s.append("</tr>\n");
            }
        }


        return s.toString();
    }

    /**
     * Produces plain text: the localized note label, then, for each game with a non-empty comment,
     * a line "#n" followed by the comment. Games without one are skipped but keep their number, so
     * a comment only on the second game yields "#2". Escaping is left to the caller.
     */
    public String buildNotes(Context con, ArrayList<GameData> arCards) {
        StringBuilder s = new StringBuilder(con.getString(R.string.NOTE) + ":\n");
        for (int i = 0; i < arCards.size(); i++) {
            GameData gameData = arCards.get(i);
            if (gameData.comment.length() != 0) {
                s.append("#" + (i + 1) + "\n");
                s.append(gameData.comment + "\n");
            }
        }
        return s.toString();
    }

    /** Free text escaped for the page; null is written as "null", as String.format does. */
    private static String html(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Names the file from the settings' timestamp plus the counter formatted as %3d, space-padded
     * to three characters, so counter 7 gives the timestamp then "  7.png" and 123 gives
     * "123.png". The file goes into the application's temp folder, and only the name is returned
     * for use as a relative image source.
     */
    public String saveBitmap(Context con, Activity act, SettingData json, Bitmap bm) {
        Myapp myapp = (Myapp) act.getApplication();
        String header=json.timestampForFile();
        String fname=header+String.format("%3d.png",imageCount);
        String pngFile =   myapp.getTempFolder() + "/"+fname;
        try (FileOutputStream out = new FileOutputStream(pngFile)) {
            // The quality argument has no effect on PNG, which is lossless; try-with-resources
            // closes the stream even if compress fails.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            // A write failure is only printed: the name is still returned and the counter still
            // advances.
            e.printStackTrace();
        }
        imageCount++;
        return fname;
    }
}
