package com.norritec.Activity_user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import com.norritec.data.BallData;
import com.norritec.data.GameData;
import com.norritec.data.OilData;
import com.norritec.data.PinData;
import com.norritec.data.SettingData;
import com.norritec.data.ShoeData;
import com.norritec.data.UserTeamData;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import app.bowling.OilDao;
import app.bowling.ShoeDao;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;
import app.dbupgrade.MigratedDatabase;
import dialog.BallSelectDialog;
import dialog.OilSelectDialog;
import dialog.ShoeSelectDialog;

/**
 * Test data for the bowler, ball, shoe, oil and handicap screens, written through the app's DAOs,
 * and the few taps those screens need.
 */
public class BowlerTestDb {
    /** bowling.db at the current schema (with the activities Practice and League); background
     *  tasks run at once, their results arrive when the main looper idles. */
    public static Context create() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MigratedDatabase.create(Robolectric.buildActivity(Activity.class).setup().get());
        return RuntimeEnvironment.getApplication();
    }

    /** Test code only: the edition bought, 0 free, 1 Pro, 2 Ultra (full). */
    public static void edition(int tier) {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        ArrayList<DemoData> items = new ArrayList<>();
        String[] skus = app.getSkus();
        for (int i = 0; i < skus.length; i++) {
            DemoData d = new DemoData();
            d.iapData = new IAPData(skus[i], skus[i], "", i + 1 == tier);
            items.add(d);
        }
        app.updateDemoItems(items);
    }

    public static long bowler(Context c, String name) {
        UserTeamData u = new UserTeamData();
        u.teamName = name;
        UserDatabase.insertUser(c, u);
        return u.teamId;
    }

    /** A session of the bowler in the activity: a game per scratch score, each with ten pin rows. */
    public static SettingData session(Context c, long userId, long activityId, int... scores) {
        SettingData s = new SettingData(1700000000.0);
        s.userId = userId;
        s.activity.id = activityId;
        ArrayList<GameData> games = new ArrayList<>();
        for (int score : scores) {
            GameData g = new GameData(0);
            g.score = g.pinTotal = score;
            g.userId = userId;
            for (int f = 0; f < 10; f++) g.pins.add(new PinData(0));
            games.add(g);
            s.maxScore = s.gameCount == 0 ? score : Math.max(s.maxScore, score);
            s.minScore = s.gameCount == 0 ? score : Math.min(s.minScore, score);
            s.gameCount++;
            s.seriesTotal += score;
            s.baseTotal += score;
        }
        SummaryDatabase.saveSeries(c, s, games);
        return s;
    }

    public static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the dialog's button (AlertDialog.BUTTON_POSITIVE...) and lets its result run. */
    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    public static void longTap(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    /** What a session setup picker (dialog/: ball, oil or shoe) offers after its empty choice,
     *  opened as the setup screen opens it, on the list that screen loads. */
    public static ArrayList<String> offered(Activity host, String kind) {
        if (kind.equals("ball")) {
            BallSelectDialog picker = new BallSelectDialog();      // loads the shown balls itself
            picker.init(host, host, "", -1);
            picker.show();
        } else if (kind.equals("oil")) {
            ArrayList<OilData> oils = OilDao.queryOils(host, "", "", "", "");
            oils.add(0, new OilData());
            OilSelectDialog picker = new OilSelectDialog();
            picker.init(host, host, "", oils, -1);
            picker.show();
        } else {
            ArrayList<ShoeData> shoes = ShoeDao.listShoes(host, "", "order by name ASC", "", "");
            shoes.add(0, new ShoeData());
            ShoeSelectDialog picker = new ShoeSelectDialog();
            picker.init(host, host, "", shoes, -1);
            picker.show();
        }
        ListView list = dialog().findViewById(R.id.lv);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.add(item instanceof BallData ? ((BallData) item).name : item.toString());
        }
        return names;
    }
}
