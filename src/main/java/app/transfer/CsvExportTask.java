/*
 * Exports selected bowling series from the local SQLite database to a tab-separated UTF-16LE text
 * file, running the work in a background AsyncTask. onPreExecute shows the progress dialog,
 * doInBackground opens the database and loads the summary cursor, then writeCsv writes totals for
 * all selected series followed by one block per series with per-game frame, score and pin rows.
 * The cursor and database fields are shared state set in doInBackground, and computeStats and
 * writeCsv read them, so both must run after loadCursor. Progress is published as a count of
 * finished series and shown as a percent. onPostExecute dismisses the dialog and posts a Message
 * with the write result.
 */
package app.transfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.Activity_filter.FilterData;
import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.StatData_Ex;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.BallTable;
import app.bowling.CursorReader;
import app.bowling.DatabaseHelper;
import app.bowling.GameTable;
import app.bowling.PinTableDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class CsvExportTask extends AsyncTask<String, Integer, Void>{
	Context context;
	Myapp app;
	Activity activity;
	ProgressDialog progressDialog;
	Handler handler;
	SQLiteDatabase database;
	DatabaseHelper dbHelper;
	Cursor cursor;
	/**
	 * Row positions in the summary cursor to export, in the order they are written.
	 */
	int selected_index[];

	/**
	 * Divisor for the progress percent; doInBackground replaces it with the number of selected
	 * rows before writing starts.
	 */
	int total_count=10;
	/**
	 * Time of the last published progress, used to publish at most about once per second.
	 */
	long last_progress_ms=0;
	long last_tick; 
	int processed_count=0; 
	int message_arg=0;
	int write_result=0;     // writeCsv's result, sent as msg.what
	String output_file="";
	FilterData filter;
	boolean game_filter_flag;
	long summary_id;
	UserTeamData user;
	SettingData setting;
	
	public CsvExportTask(Context context,Myapp app,Activity activity,ProgressDialog dlg,Handler handler,int selected_index[],int message_arg,
			String output_file,FilterData filter,boolean game_filter_flag,long summary_id,UserTeamData user,SettingData setting)
	{
		this.context=context;
		this.activity=activity;
		this.progressDialog=dlg;
		this.app=app;   
		this.handler=handler;
		this.selected_index=selected_index;
		this.message_arg=message_arg;
		this.output_file=output_file;
		this.filter=filter;
		this.game_filter_flag=game_filter_flag;
		this.summary_id=summary_id;
		this.user=user;
		this.setting=setting;
	}	
	
	/**
	 * Turns each character into one dash-separated element inside brackets, with ":" written as
	 * "10". For example "79:" becomes "[7-9-10]". An empty string comes back unchanged, without
	 * brackets.
	 */
	public String formatPinCodes(String str)
	{
		String out,sub;
		int i;
		int len;
		len=str.length();
		if (str.length()==0) return str;
		
		out="";
		for (i=0;i<len;i++)
		{
			sub=str.substring(i,i+1);
			if (sub.compareTo(":")==0)   //10
			{
				sub="10";
			}
			
			if (i==0)
			{
				out=out+sub;
			}
			else
			{
				out=out+"-"+sub;
			}
		}
		out="["+out+"]";
		return out;
	}
	
	/**
	 * Any earlier cursor is closed first. The cursor is left null when the query returns no rows
	 * or throws, and doInBackground then skips writing.
	 */
	public void loadCursor()
	{
		String sql;
		
		try {
			if (cursor!=null)  cursor.close();		
			sql=filter.buildSummaryQuery(context,game_filter_flag,summary_id);		
			cursor=database.rawQuery(sql, null);
			if (cursor.moveToFirst()==false)  { cursor.close(); cursor=null; }
		} catch (Exception e) {
			Log.i("bowlapp",e.getMessage());
			cursor=null;
		}
	}
	/**
	 * Adds up the counts of every selected series into one StatData_Ex. Frames are counted only
	 * for series that are not score-only. The max and min are seeded from the first row, so with
	 * no selected rows they keep whatever StatData_Ex starts them at.
	 */
	public   StatData_Ex computeStats(Context context)
	{
		StatData_Ex stat1 = new StatData_Ex();	
	
		for (int i = 0; i < selected_index.length; i++) {	
			SettingData data = CursorReader.readSettingData(context,database,cursor, selected_index[i]);
			stat1.totalPins+=data.seriesTotal;
			stat1.hitCount+=data.pinTotal;
			stat1.strikeCount+=data.strikeCount;
						
			stat1.openCount+=data.openFrames;
			stat1.spareCount+=data.spareSum;
			stat1.spareChances+=data.spareChances;
			stat1.gameCount+=data.gameCount;

			if (data.isScoreOnlyInput()==false)  stat1.frameCount+=data.gameCount;
			
			//max score
			if (i==0)
			{
				stat1.maxScore=data.maxScore;
				stat1.minScore=data.minScore;
			}
			else
			{
				if (data.maxScore>stat1.maxScore)  stat1.maxScore=data.maxScore;
				if (data.minScore<stat1.minScore)  stat1.minScore=data.minScore;
			}
		}
		Log.v("bowlapp","ExportCSV : " +
				"Strike:" + stat1.strikeCount + 
				", openframe:" + stat1.openCount +
				", spare: " + stat1.spareCount + 
				", spareframe:" + stat1.spareChances +					
				", games: " +stat1.gameCount + 
				", max: " + stat1.maxScore
				);
		return stat1;
	}
	
	/**
	 * Any exception stops writing, which can leave a partial file, and gives -1. Otherwise the
	 * result is 0.
	 */
	public int writeCsv()
	{
		ArrayList balls;

		ArrayList<GameData> unused=new ArrayList<GameData>();
		ArrayList<GameData> gamelist=new ArrayList<GameData>();
		balls=BallTable.loadBalls(context, "", "", "", "", false);
		
		FileOutputStream outStream=null;
		OutputStreamWriter myOutWriter=null;
		try {
		
			File file=new File(output_file);
			file.createNewFile();
			
			outStream =new FileOutputStream(file);
			// UTF-16LE byte order mark, written by hand because the UTF-16LE encoder does not emit
			// one.
			outStream.write(new byte []{(byte)0xff,(byte)0xfe});			
			myOutWriter = new OutputStreamWriter(outStream,"UTF-16LE");

			//write stats
			
			StatData_Ex stat1=computeStats(context);
		
			myOutWriter.append(context.getString(R.string.SUMMARY) + "\r\n");
			myOutWriter.append(context.getString(R.string.BOWLER) + "\t" + user.teamName + "\r\n");
			myOutWriter.append(context.getString(R.string.NO_OF_GAME) + "\t" + stat1.gameCount + "\r\n");
			myOutWriter.append(context.getString(R.string.STRIKE) + "\t" + stat1.getStrikePercentText(app.isRoundUp()) + "\r\n");
			myOutWriter.append(context.getString(R.string.SPARE) + "\t" + stat1.getSparePercentText(app.isRoundUp()) + "\r\n");
			myOutWriter.append(context.getString(R.string.OPEN_FRAME) + "\t" + stat1.getOpenPercentText(app.isRoundUp()) + "\r\n");
			myOutWriter.append(context.getString(R.string.MAX) + "\t" + stat1.getMaxText() + "\r\n");
			myOutWriter.append(context.getString(R.string.AVG) + "\t" + stat1.getAverageText(app.isRoundUp()) + "\r\n");
			myOutWriter.append(context.getString(R.string.MIN) + "\t" + stat1.getMinText() + "\r\n");
			myOutWriter.append(context.getString(R.string.TOTAL) + "\t" + stat1.getTotalText() + "\r\n");
			myOutWriter.append("\r\n");			
			
			ArrayList<PinData> pins = null;
			
			gamelist.clear();			
			for (int i = 0; i < selected_index.length; i++) {
				SettingData data = CursorReader.readSettingData(context,database,cursor, selected_index[i]);
				myOutWriter.append(context.getString(R.string.DATE) + "\t" + "\"" +  data.formatDateString(context,activity)  +  "\"\r\n");
				myOutWriter.append(context.getString(R.string.SCORING) + "\t" + data.scoringName(context)  +  "\r\n");
				myOutWriter.append(context.getString(R.string.PLACE) + "\t" + data.location.locationName  +  "\r\n");
				
				myOutWriter.append(context.getString(R.string.NOTE) + "\t" + data.note  +  "\r\n");
				myOutWriter.append(context.getString(R.string.BALL) + "\t" + data.ball.name  +  "\r\n");
				myOutWriter.append(context.getString(R.string.LANE) + "\t" + data.lane  +  "\r\n");				
				myOutWriter.append(context.getString(R.string.Activity) + "\t" + data.activity.name  +  "\r\n");
				myOutWriter.append(context.getString(R.string.OIL_PATTERN) + "\t" + data.oil.oilName  +  "\r\n");				
				myOutWriter.append(context.getString(R.string.shoe) + "\t" + data.shoe.description  +  "\r\n");
				myOutWriter.append(context.getString(R.string.GAME) + "\t" + data.formatGameCount()  +  "\r\n");
				
				String hdcp_str = "---";
				// The handicap is the series total minus the pin total. For example, a 600 total
				// with 540 pins gives 60.
				if (data.hcpEnabled)  hdcp_str = String.valueOf(data.seriesTotal - data.pinTotal);
				myOutWriter.append(context.getString(R.string.handicap) + "\t" + hdcp_str +  "\r\n");				
				
				myOutWriter.append(context.getString(R.string.pin_total) + "\t" + data.pinTotal  +  "\r\n");
				myOutWriter.append(context.getString(R.string.no_tap) + "\t" + data.noTapText(context)  +  "\r\n");
				myOutWriter.append(context.getString(R.string.TOTAL_SCORE) + "\t" + data.formatTotal()  +  "\r\n");
				myOutWriter.append(context.getString(R.string.AVG_SCORE) + "\t" + data.formatAverageDecimal(app.isRoundUp())  +  "\r\n");								
				myOutWriter.append("\r\n");			
				
				String sub;
				// The first four columns hold the game label, the pin total and the note. After
				// them each frame header takes two columns, and the tenth frame header ends the
				// line.
				myOutWriter.append("\t\t" + context.getString(R.string.pin_total) + "\t" + context.getString(R.string.NOTE) + "\t");
				for (int j=0; j<10; j++)
				{
					sub=context.getString(R.string.FRAME) + " " + (j+1);
					if (j==9)
					{
						myOutWriter.append(sub+"\r\n");
					}
					else
					{
						myOutWriter.append(sub+"\t\t");
					}
				}
				
				
				// Skips the first four columns so the ball labels line up under the frame headers:
				// two per frame, and three in the tenth.
				myOutWriter.append("\t\t\t\t");
				for (int j=0; j<10; j++)
				{
					if (j==9)
					{
						sub=String.format("%s 1\t%s 2\t%s 3",context.getString(R.string.BALL),context.getString(R.string.BALL),context.getString(R.string.BALL));
						myOutWriter.append(sub+"\r\n");
					}
					else
					{
						sub=String.format("%s 1\t%s 2",context.getString(R.string.BALL),context.getString(R.string.BALL));
						myOutWriter.append(sub+"\t");
					}					
				}
				
				
				//bowling table
				
				String gameFilterStr = "where summary_id=" + data.id;				
				
				gamelist=GameTable.queryGames(context, gameFilterStr,"", "", "", false);
				String code;
				for (int j=0;j<gamelist.size();j++)
				{
					GameData game1=gamelist.get(j);
					String game_str = 	String.format("%s %d", context.getString(R.string.GAME),j+1);	
					// Starts the game row with its four leading columns. The comment is quoted so
					// tabs or line breaks in it stay inside one field.
					myOutWriter.append(game_str+"\t" + game1.formatRow() + "\t" + game1.formatGameNumber()  + "\t\"" + game1.comment + "\"\t");
					
					//pin data
					if (data.isScoreOnlyInput()==true)  //unscored game
					{
						myOutWriter.append("\r\n");
					}
					else
					{
						
						// The compacted code feeds both the ball cells and the ScoreData used for
						// the cumulative scores.
						code=ScoreData.compactString(game1.scoreCode);
						
						// 21 ball cells: nine frames of two balls plus three in the tenth.
						for (int k=0;k<21;k++)
						{
							myOutWriter.append(game1.formatBall(code,game1.splitMask,k));
							
							if (k!=20)
							{
								myOutWriter.append( "\t");  //except last field within same line
							}
							else
							{
								myOutWriter.append( "\r\n");  //last field ends the line
							}
							
						}
						myOutWriter.append("\t" + "\t" + "\t" + "\t");				
						
						ScoreData scoredata = new ScoreData(data.scoringSystem);
						scoredata.loadScoreString(code);
						ArrayList<Integer> cumulative=new ArrayList<Integer>();
						cumulative=scoredata.getCumulativeScores();
					
						// Each cumulative score fills the two columns of its frame. Frames beyond
						// the list's size get a single tab.
						for (int k=0;k<10;k++)
						{
							if (k<cumulative.size())
							{
								myOutWriter.append(cumulative.get(k) + "\t" + "\t");	
							}
							else
							{
								myOutWriter.append("\t");
							}
						}
						myOutWriter.append( "\r\n");
						
						
						
						//child data
						PinTableDao.loadGamePins(context, game1);
						pins=game1.pins;
						
						PinData pin1;
						
						//first ball info
						if (data.isPinInput()==true)   //professional
						{
							// Reads pins at indexes 0 to 9, so the game must have ten PinData
							// entries once loadGamePins has run.
							for (int k=0;k<10;k++)
							{
								pin1=pins.get(k);
								if (k<9)
								{
									if (k==0)  myOutWriter.append( "\t" + "\t" + "\t" + "\t");
									// A second ball of "S" is blanked before it is formatted. This
									// changes the loaded PinData itself.
									if (pin1.secondBall.compareTo("S")==0) pin1.secondBall="";	
									myOutWriter.append(formatPinCodes(pin1.firstBall) + "\t" + formatPinCodes(pin1.secondBall) + "\t");
								}
								else
								{
									myOutWriter.append(formatPinCodes(pin1.firstBall) + "\t" + formatPinCodes(pin1.secondBall) + "\t" + formatPinCodes(pin1.thirdBall) + "\r\n");
								}
							}
						}
						
						// The target-pin and standing-pin rows are written only when the game is
						// not all cleared.
						if (game1.allCleared()==false)    //not all pins cleared
						{
							//psbl pin
							myOutWriter.append( "\t" + "\t" + "\t" + "\t");
							for (int k=0;k<10;k++)
							{
								pin1=pins.get(k);									
								if (k<9)
								{
									myOutWriter.append(pin1.getTargetLabel(context,k,0)+ "\t" + pin1.getTargetLabel(context,k,1) + "\t");
								}
								else
								{									
									myOutWriter.append(pin1.getTargetLabel(context,k,0) + "\t" + pin1.getTargetLabel(context,k,1) + "\t" + pin1.getTargetLabel(context,k, 2) + "\r\n");		
								}														
							}	
							
							//remaining pin
							myOutWriter.append( "\t" + "\t" + "\t" + "\t");
							for (int k=0;k<10;k++)
							{
								pin1=pins.get(k);
							
								if (k<9)
								{
									myOutWriter.append(pin1.getStandLabel(context, k,0)+ "\t" + pin1.getStandLabel(context, k,1) + "\t");
								}
								else
								{									
									myOutWriter.append(pin1.getStandLabel(context, k,0) + "\t" + pin1.getStandLabel(context, k,1) + "\t" + pin1.getStandLabel(context, k,2) + "\r\n");
								}														
								
							}		
						}
										
						
						if (data.isPinInput()==true)   //professional
						{
							//color
							myOutWriter.append( "\t" + "\t" + "\t" + "\t");
							for (int k=0;k<10;k++)
							{
								pin1=pins.get(k);
								
								if (k<9)
								{
									myOutWriter.append(pin1.getTimeText(0,balls) + "\t" + pin1.getTimeText(1,balls) + "\t");
								}
								else
								{									
									myOutWriter.append(pin1.getTimeText(0,balls) + "\t" + pin1.getTimeText(1,balls) + "\t" + pin1.getTimeText(2,balls) + "\r\n");		
								}														
								
							}
													
							//split
							if (game1.hasSplitPin()==true)
							{
								myOutWriter.append( "\t" + "\t" + "\t" + "\t");
								for (int k=0;k<10;k++)
								{
									pin1=pins.get(k);																			
									if (k<9)
									{
										myOutWriter.append(pin1.frameTotal + "\t" + "\t");									
									}
									else
									{									
										myOutWriter.append(pin1.frameTotal + "\t" + "\t"  +"\r\n");		
									}														
									
								}
							}							
						}																				
					}
					 
				}
				
				myOutWriter.append("\r\n");			
				// The count goes up for every series, but a publish only happens once more than
				// 1000 ms have passed since the last one. A series that finishes 300 ms after a
				// publish therefore only shows up in a later update.
				processed_count++;
				last_tick=System.currentTimeMillis();
				if ((last_tick-last_progress_ms)>1000)
				{		
					publishProgress(processed_count);
					last_progress_ms=last_tick;					
				}
			}

			myOutWriter.close();
			outStream.close();
		} catch (Exception e) {
			Log.e("bowlapp","WriteCSV: " + e.getMessage());
			return -1;
		} finally {
			// Closing the writer also closes the stream under it, so the stream is closed directly
			// only when the writer was never created.
			try {
				if (myOutWriter!=null)  myOutWriter.close();
				else if (outStream!=null)  outStream.close();
			} catch (Exception e) {
				Log.e("bowlapp","WriteCSV close: " + e.getMessage());
			}
		}
		return 0;
	}
	
	public void dismissProgress()
	{
		if (progressDialog!=null )
		{
			if (progressDialog.isShowing()) progressDialog.dismiss();
		}		
	}
	
	@Override
	protected Void doInBackground(String... arg0) {	
		// Seeds the throttle, so the first progress update comes after about one second of
		// writing.
		last_progress_ms = System.currentTimeMillis();
		
		// open database
		dbHelper =new DatabaseHelper(context, "bowling.db", null, 1);
		if (dbHelper==null) return null;
		database=dbHelper.getWritableDatabase();			
		if (database==null) return null;
		
		//load data
		loadCursor();		
		// With no cursor, nothing is written and write_result keeps its initial 0.
		if (cursor!=null)
		{			
			// The percent is computed against the number of selected rows being exported.
			total_count=selected_index.length;		
			write_result=writeCsv();
			cursor.close();			
		}		
		database.close();		
		dbHelper.close();		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		
		// The dialog is dismissed only while the activity is not finishing. The handler message is
		// still sent either way.
		if (activity.isFinishing()==false) dismissProgress();		
		if (handler==null)  return;
		Message msg=new Message();
		
        // what is 0 when the file was written and -1 when writing failed. arg1 hands the
        // caller's value back unchanged.
        msg.what=write_result;
        msg.arg1=message_arg;
        handler.sendMessage(msg);
	}
 
	@Override
	protected void onProgressUpdate(Integer... progress ) {
		double percent;
		int pos;
		// For example, 3 of 8 series gives "37.5 %". The zero check keeps the division away from
		// an empty selection.
		if (total_count!=0)
		{
			pos = progress[0].intValue();
			percent = 100.0 * (double)pos / (double) total_count;
			progressDialog.setMessage(String.format("%.1f %%", percent));
		}		
 	}
	
	@Override
	protected void onPreExecute() {

		progressDialog.setTitle(context.getString(R.string.EXPORT));
    	progressDialog.setMessage("");
    	// Not cancelable, so the user cannot close the dialog while the export runs.
    	progressDialog.setCancelable(false);
		progressDialog.show();		
	}

}
