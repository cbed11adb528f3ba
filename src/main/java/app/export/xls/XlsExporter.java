/*
 * Builds a one-sheet .xls workbook for a session with the jxl library. exportXls first prepares
 * the shared cell formats. It then calls writeHeader, which fills the title row and eight
 * label-value rows. Next, writeFrames writes the frame table from row 9, an optional row of pin
 * images under each game, a notes row and three statistics rows. Row heights are given in
 * millimetres and converted by mmToTwips. Errors inside the two writers are logged and not thrown,
 * so a partly filled sheet can still be saved.
 */
package app.export.xls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.GameTable;
import app.bowling.UserDatabase;
import app.bowling.stats.PinPatternRenderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jxl.CellView;
import jxl.Workbook;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;

import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class XlsExporter {

    WritableCellFormat titleFormat = null;
    WritableCellFormat boldFormat = null;
    WritableCellFormat centerFormat = null;
    WritableCellFormat labelFormat = null;
    WritableCellFormat valuecFormat = null;
    WritableCellFormat wrapFormat = null;
    String outputPath = "";
    WritableWorkbook workbook = null;
    Context context;
    String sheetName = "";
    boolean includeFrames = false;

    Activity activity;
    /**
     * Passed to ExportImage.setScale as sizeScale and scaleFactor; with both at 1.0, computeSizeMm
     * reduces to the bitmap width divided by its height.
     */
    final double scaleX = 1.0;
    final double scaleY = 1.0;
    Myapp app;
    static public String TAG = "bowlapp";

    /**
     * The activity's application must be a Myapp, or the cast throws a ClassCastException. The
     * sheet name also becomes the title text in row 0.
     */
    public XlsExporter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        app = (Myapp) activity.getApplication();
        sheetName = context.getString(R.string.BOWL_SCORE_SHEET);
    }


    public void exportXls(String filename, SettingData data, boolean bIncludeFrames) {
        Log.d(TAG, "generator: ");
        outputPath = filename;
        includeFrames = bIncludeFrames;
        // Must run first, because both writers read the format fields it fills.
        createCellFormats();
        workbook = null;
        // Stays false until workbook.write returns. The finally block deletes the file while it is
        // still false, so an IOException leaves no file behind.
        boolean written = false;


        try {

            workbook = Workbook.createWorkbook(new File(filename));


            WritableSheet sheet = workbook.createSheet(sheetName, 0);
            writeHeader(data, sheet);
            writeFrames(data, sheet);


            workbook.write();
            written = true;

        } catch (IOException e) {
            Log.e(TAG, "export_xls: " + e.getMessage());
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (IOException e) {
                    // A failed close also clears written, so the file is removed below even after
                    // write returned.
                    written = false;
                    Log.e(TAG, "export_xls: " + e.getMessage());
                } catch (WriteException e) {
                    written = false;
                    Log.e(TAG, "export_xls: " + e.getMessage());
                }
            }
            if (!written) {
                new File(filename).delete();
            }
        }

    }

    /**
     * Numbers notes by their 1-based game index and skips empty comments, so gaps can appear. For
     * example, comments "" and "slow lane" give the line "#2 slow lane".
     */
    public String buildNotes(ArrayList<GameData> arrayGame) {
        String s = context.getString(R.string.NOTE) + ":\n";
        for (int i = 0; i < arrayGame.size(); i++) {
            GameData game = arrayGame.get(i);
            if (game.comment.length() != 0) {
                s += "#" + (i + 1) + " " + game.comment + "\n";
            }

        }
        return s;
    }

    /**
     * Each format object exists before its try block, so if a setter throws, the format is kept
     * with only the settings applied before the failure.
     */
    public void createCellFormats() {
        titleFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD));
        try {
            titleFormat.setAlignment(Alignment.CENTRE);
            titleFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            titleFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            Log.e(TAG, "create_cellformat: " + e.getMessage());
        }

        boldFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
        try {
            boldFormat.setAlignment(Alignment.CENTRE);
            boldFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            boldFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            Log.e(TAG, "create_cellformat: " + e.getMessage());
        }

        // This format is bold and left-aligned; it is used for the row labels of the header and
        // statistics blocks.
        centerFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
        try {
            centerFormat.setAlignment(Alignment.LEFT);
            centerFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            centerFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            Log.e(TAG, "create_cellformat: " + e.getMessage());
        }

        labelFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD));
        try {
            labelFormat.setAlignment(Alignment.CENTRE);
            labelFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            labelFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            Log.e(TAG, "create_cellformat: " + e.getMessage());
        }


        valuecFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD));
        try {
            valuecFormat.setAlignment(Alignment.LEFT);
            valuecFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            valuecFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            Log.e(TAG, "create_cellformat: " + e.getMessage());
        }

        // Only the notes row uses wrapping, so its line breaks show inside the merged cell.
        wrapFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD));
        try {
            wrapFormat.setAlignment(Alignment.LEFT);
            wrapFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            wrapFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            wrapFormat.setWrap(true);
        } catch (WriteException e) {
            Log.e(TAG, "create_cellformat: " + e.getMessage());
        }
    }

    /**
     * Counts matches that do not overlap, because the index jumps past each match: "a\nb\n" with
     * "\n" gives 2, and "aaa" with "aa" gives 1.
     */
    public int countOccurrences(String input, String search) {
        int id = 0;
        int count = 0;

        while (id != -1) {
            id = input.indexOf(search, id);
            if (id != -1) {
                count++;
                id += search.length(); // Move the index forward for the next search
            }
        }
        return count;
    }

    public void writeFrames(SettingData sdata, WritableSheet sheet) {
        String pin_total_str = context.getString(R.string.pin_total);
        String STR_STRIKE = context.getString(R.string.STRIKE);
        String STR_SPARE = context.getString(R.string.SPARE);
        String STR_OPEN_FRAME = context.getString(R.string.OPEN_FRAME);
        String STR_MAX = context.getString(R.string.MAX);
        String STR_AVG = context.getString(R.string.AVG);
        String STR_TOTAL = context.getString(R.string.TOTAL);


        String str_sql_where = "where summary_id=" + sdata.id;
        // Loads the games of this session only, because the where clause filters on sdata.id.
        ArrayList<GameData> arrayGame = GameTable.queryGames(context, str_sql_where, "", "", "", true);
        //write sheet header
        String[] arrayHeaders = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", pin_total_str};
        try {
            // Row 9 is the table header. Column 0 is blank, and columns 1 to 11 hold frame numbers
            // 1 to 10 and the pin total.
            sheet.addCell(new Label(0, 9, "", labelFormat));
            for (int i = 0; i < 11; i++) {
                sheet.addCell(new Label(i + 1, 9, arrayHeaders[i], boldFormat));
            }
            // 9 mm gives 9 / 0.3528 * 20 + 0.5 = 510.7, which becomes 510 twips.
            sheet.setRowView(9, mmToTwips(9));//header row height

            //fill frame data
            int row = 10;
            for (int i = 0; i < arrayGame.size(); i++) {
                GameData game = arrayGame.get(i);
                String[] score_view = game.getDisplayFrames();
                sheet.addCell(new Label(0, row, "" + (i + 1), labelFormat));
                // Display strings fill columns 1 onward, one per entry, so 11 entries reach column
                // 11.
                for (int j = 0; j < score_view.length; j++) {
                    sheet.addCell(new Label(j + 1, row, score_view[j], labelFormat));
                }

                // The second row gets blank bordered cells in columns 1 to 11 so that the image
                // row is outlined like the score row.
                if (includeFrames) {
                    for (int j = 0; j < 11; j++) {
                        sheet.addCell(new Label(j + 1, row + 1, "", labelFormat));

                    }
                    // The game number in column 0 and the pin total in column 11 span both rows,
                    // so only the ten frame columns are split.
                    sheet.mergeCells(0, row, 0, row + 1);
                    sheet.mergeCells(11, row, 11, row + 1);


                    sheet.setRowView(row, mmToTwips(9));
                    sheet.setRowView(row + 1, mmToTwips(18));//lane row height

                    //fill lane image
                    for (int j = 0; j < 10; j++) {
                        PinData pin = game.pins.get(j);
                        PinPatternRenderer bmp_gen = new PinPatternRenderer(context);
                        Bitmap bmp = bmp_gen.renderLightPins(context, pin);
                        ExportImage ei = ExportImage.fromBitmap(bmp);
                        ei.setScale(scaleX, scaleY);
                        // fromBitmap sets status to 0 after a finished conversion, and isValid
                        // returns false for that status, so this branch places only images whose
                        // PNG bytes exist.
                        if (ei.isValid() == false) {
                            WritableImage ci = new WritableImage(j + 1, row + 1, ei.computeSizeMm(), ei.getDefaultScale(), ei.pngBytes);
                            ci.setImageAnchor(WritableImage.MOVE_AND_SIZE_WITH_CELLS);
                            sheet.addImage(ci);
                        }
                    }
                    row+=2;
                }
                else
                {
                    row++;
                }


            }

            //write comments
            String str_comments = sdata.formatDateTimeString(context, activity) + "   " + sdata.formatTotalLine(context) + "   " + sdata.formatSummary(context, app.isRoundUp()) + "\r\n";
            str_comments += buildNotes(arrayGame);
            // The count counts line breaks plus one; at 4.8 mm per line, a summary line, "Note:"
            // and one note give 4 lines, 19.2 mm and 1088 twips.
            int nLine = countOccurrences(str_comments, "\n") + 1;
            double h = nLine * 4.8; //1 line height 10pt = 3.5mm, current = 4.8
            sheet.setRowView(row, mmToTwips(h));
            // Spans all twelve columns so the text wraps across the full table width.
            sheet.mergeCells(0, row, 11, row);
            sheet.addCell(new Label(0, row, str_comments, wrapFormat));

            row++;



            // Three statistics rows follow the notes row. Labels sit in columns 0 to 2 and 6 to 8,
            // and values sit in columns 3 to 5 and 9 to 11.
            sheet.addCell(new Label(0, row, STR_STRIKE, centerFormat));
            sheet.addCell(new Label(0, row + 1, STR_SPARE, centerFormat));
            sheet.addCell(new Label(0, row + 2, STR_OPEN_FRAME, centerFormat));

            sheet.addCell(new Label(6, row, STR_MAX, centerFormat));
            sheet.addCell(new Label(6, row + 1, STR_AVG, centerFormat));
            sheet.addCell(new Label(6, row + 2, STR_TOTAL, centerFormat));

            sheet.mergeCells(0, row, 2, row);
            sheet.mergeCells(0, row + 1, 2, row + 1);
            sheet.mergeCells(0, row + 2, 2, row + 2);
            sheet.mergeCells(6, row, 8, row);
            sheet.mergeCells(6, row + 1, 8, row + 1);
            sheet.mergeCells(6, row + 2, 8, row + 2);

            // Percentages and the average follow the app's round-up setting; max and total are
            // formatted without it.
            String strike = sdata.formatStrikePercent(context, false, app.isRoundUp());
            String spare = sdata.formatSparePercent(context, false, app.isRoundUp());
            String open_frame = sdata.formatOpenPercent(context, false, app.isRoundUp());
            String max = sdata.formatMax();
            String avg = sdata.formatAverageDecimal(app.isRoundUp());
            String total = sdata.formatTotal();

            sheet.addCell(new Label(3, row, strike, valuecFormat));
            sheet.addCell(new Label(3, row + 1, spare, valuecFormat));
            sheet.addCell(new Label(3, row + 2, open_frame, valuecFormat));

            sheet.addCell(new Label(9, row, max, valuecFormat));
            sheet.addCell(new Label(9, row + 1, avg, valuecFormat));
            sheet.addCell(new Label(9, row + 2, total, valuecFormat));


            sheet.mergeCells(3, row, 5, row);
            sheet.mergeCells(3, row + 1, 5, row + 1);
            sheet.mergeCells(3, row + 2, 5, row + 2);
            sheet.mergeCells(9, row, 11, row);
            sheet.mergeCells(9, row + 1, 11, row + 1);
            sheet.mergeCells(9, row + 2, 11, row + 2);



        } catch (WriteException e) {
            Log.e(TAG, "export_xls: " + e.getMessage());
        }
    }



    /**
     * Fills rows 0 to 8. The 8 label-value pairs end just before row 9, where writeFrames starts
     * its table.
     */
    public void writeHeader(SettingData sdata, WritableSheet sheet) {
        String udata = UserDatabase.getUserName(context, sdata.userId);
        String[] arrayItems = {context.getString(R.string.BOWLER), context.getString(R.string.DATE), context.getString(R.string.PLACE), context.getString(R.string.NOTE), context.getString(R.string.BALL), context.getString(R.string.LANE), context.getString(R.string.Activity), context.getString(R.string.SCORING)};
        String[] itemValues = {udata, sdata.formatDateString(context, activity), sdata.location.locationName, sdata.note, sdata.ball.name, sdata.lane, sdata.activity.name, sdata.scoringName(context)};
        try {
            // Sets columns 0 to 11 to 2560, which jxl reads as 10 characters, since it sizes
            // columns in 1/256 of a character width.
            for (int i = 0; i < 12; i++) {
                CellView columnView = sheet.getColumnView(i);
                columnView.setSize(2560);
                sheet.setColumnView(i, columnView);
            }
            // Every title cell gets titleFormat so that the border covers the whole merged range,
            // while only column 0 holds text.
            for (int i = 0; i < 12; i++) {
                String str = "";
                if (i == 0) str = sheetName;
                sheet.addCell(new Label(i, 0, str, titleFormat));

            }
            // 9.2 mm gives 521.5 + 0.5, which becomes 522 twips.
            sheet.setRowView(0, mmToTwips(9.2));
            sheet.mergeCells(0, 0, 11, 0);


            // Labels and values are paired by index, so arrayItems and itemValues must stay in the
            // same order and length.
            for (int i = 0; i < arrayItems.length; i++) {
                int row = i + 1;
                sheet.addCell(new Label(0, row, arrayItems[i], centerFormat));
                sheet.mergeCells(0, row, 2, row);
            }

            for (int i = 0; i < itemValues.length; i++) {
                int row = i + 1;
                sheet.addCell(new Label(3, row, itemValues[i], valuecFormat));
                sheet.mergeCells(3, row, 11, row);
            }


        } catch (WriteException e) {
            Log.e(TAG, "export_xls: " + e.getMessage());
        }

    }





    public int mmToTwips(double mm) {
        int twips = 0; //1 inch = 72.0 pt and 1 pt = 20 twips, 1mm =  1/25.4 *72 pt  = 1/0.3528 pt
        // Adding 0.5 before the cast rounds to the nearest twip for positive input; 9 mm is 510.2
        // twips and becomes 510.
        twips = (int) (mm * 1.0 / 0.3528 * 20 + 0.5);
        return twips;


    }
}
