package app.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.norritec.Activity_chart.GameSummary;

import app.style.d_2;
import app.style.e_2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds the series and renderer for a bowling chart from GameSummary items. buildChart fills the
 * series first and then calls configureChart, which reads their ranges.
 */
public class ChartBuilder extends BaseChartBuilder {
    Context context;
    Activity activity;

    public d_2 renderer = new d_2();
    public c6.c_2 dataSet = new c6.c_2();
    ArrayList<GameSummary> items = new ArrayList<>();
    int barWidth;
    Calendar calendar = Calendar.getInstance();
    boolean enabled;
    int chartType;   //多次類型 0=多系列折線, 1=單系列全倒, 2=單系列補中, 3=單系列開放, 4=單系列ALL, 5=單系列Score
    int dataType;
    boolean multiSeries;      //是否為多系列折線圖
    private DisplayMetrics metrics;  //螢幕資訊
    String title;
    boolean useHandicap;

    /**
     * @param context
     * @param activity
     * @param game_items
     * @param barWidth
     * @param flag
     * @param chartType  多次類型 0=多系列折線, 1=單系列全倒, 2=單系列補中, 3=單系列開放, 4=單系列ALL, 5=單系列Score
     * @param isMultiSeris   是否為多系列折線圖
     * @param title    圖表標題
     */
    public ChartBuilder(Context context, Activity activity, ArrayList<GameSummary> game_items, int barWidth, int flag, int chartType, int dataType, boolean isMultiSeris, String title, boolean useHandicap) {
        this.context = context;
        this.activity = activity;
        this.items = game_items;
        this.barWidth = barWidth;
        this.enabled = enabled;
        this.chartType = chartType;
        this.dataType = dataType;
        this.multiSeries = isMultiSeris;
        this.title=title;
        // dpToPx and spToPx read these metrics, so they must be set before styleSeries or
        // configureChart runs.
        metrics = context.getResources().getDisplayMetrics();
        this.useHandicap=useHandicap;
    }

    //set ChartRender according to parameters

    /**
     * configure chart using the chartRender object, this function is used to configure ,
     * the chart title size / axis label size, line thickness
     */
    public void configureChart(c6.d_2 ds1, c6.d_2 ds2, c6.d_2 ds3) {

        //設定圖表標題
        renderer.P(title);
        //設定繪製圖表所有文字的大小
        renderer.Q(spToPx(14));  //main title size
        renderer.g1(spToPx(14));   //axis title size
        renderer.V(spToPx(14));     //chart_label_text_size


        renderer.f0(false);//是否顯示圖例
        //開啟軸標題 , 設定繪製字體的對齊方式 LEFT or RIGHT or CENTER
        renderer.j1(true, true);
        renderer.C1(true, true);

        //網格
        renderer.g0(false);  // use grid
        renderer.R(false);   //use x grid
        renderer.b0(true);   //use y axis grid
        //X軸的左右延伸是否充滿到格線外
        renderer.a0(true);  //fill outside line
        //自動統計顯示軸標籤
        renderer.Z(true);   //display X axis label
        renderer.S(true);   //display Y axis label
        //顯示縱軸
        renderer.L(true);
        renderer.T(false);
        renderer.W(0);
        //是否顯示座標原點數值
        renderer.c0(false);
        //設定軸標籤的對齊方式
        renderer.r1(Paint.Align.CENTER);
        //設定軸標籤傾斜角度
        renderer.q1(4);   //label_align_style RIGHT
        renderer.z1(5);

        //設定X軸標籤 , 如果label要跟setPanEnabled()與ZoomEnabled()壓在一起視情況加4個空白
        for (int i = 0; i < items.size(); i++) {
            GameSummary c = items.get(i);
            String s1 = c.formatDate(context, activity) + "    ";
            // Label key i is the same list index N that buildChart uses as the x value in the
            // index-based modes.
            renderer.i0(i, s1);
        }

        //圖表背景
        renderer.O(Color.argb(255, 255, 255, 255));  // background border
        //軸區塊背景
        renderer.i1(Color.argb(255, 255, 255, 255));
        renderer.U(Color.BLACK);
        //圖表邊界陰影
        renderer.t1(Color.BLACK);   //axis bound color
        renderer.B1(0, Color.BLACK);    //margin color
        //表格顏色
        renderer.N(Color.BLACK); // grid color
        //縱軸或水平軸標籤字體顏色
        renderer.U(Color.BLACK);
        //顯示表格框
        renderer.M(true);

        //設定點書標籤的字體大小
        renderer.Y(2.0f);
        //設定軸標籤的字體大小
        renderer.k1(1.0f * 8);

        // Four margins given in dp and converted to pixels for the current screen.
        renderer.X(new int[]{dpToPx(15), dpToPx(30), dpToPx(30), dpToPx(30)});
        //每個間距標籤的字體大小
        renderer.h0(0.75f);

        //單一長條圖寬度和間距 set bar width and gap
        renderer.h1(barWidth, 0);
        //開啟數值顯示
        renderer.u1(Paint.Align.LEFT, 0);
        renderer.A1(Paint.Align.RIGHT, 0);

        //邊界最大值與最小值 left=xmin, right=xmax, top=ymax=bottom=ymin , 保留一點邊界 , 這裡是多邊界10%
        double Y_AXIS_SIZEGAP_PERCENT = 0.10;
        double y_axis_extra_gap;
        double display_ymax = ds1.h();
        double display_ymin = ds1.j();
        if(multiSeries && chartType==0) {  //使用多系列折线
            display_ymax = Math.max(display_ymax, Math.max(ds2.h(), ds3.h()));
            display_ymin = Math.min(display_ymin, Math.min(ds2.j(), ds3.j()));
        }
        // Pads the y range by 10% of its span on each side, e.g. 100..200 becomes 90..210. If
        // every value is equal the span is 0 and no padding is added.
        y_axis_extra_gap = (display_ymax - display_ymin) * Y_AXIS_SIZEGAP_PERCENT;
        display_ymax = display_ymax + y_axis_extra_gap;
        display_ymin = display_ymin - y_axis_extra_gap;
        renderer.o1(display_ymin);
        renderer.m1(display_ymax);
        double xmin,xmax;
        // Only the three-series line mode fills ds2 and ds3, so only then is the x range taken
        // over all three series. That keeps every series inside the axis.
        if(multiSeries && chartType==0) {  //使用多系列折线
            xmin = Math.min(ds3.k(),Math.min(ds1.k(),ds2.k()));  //ds3->ds1->ds2
            xmax = Math.max(ds3.i(),Math.max(ds1.i(),ds2.i()));  //ds3->ds1->ds2
            double x_axis_extra_gap = (xmax - xmin) * 0.10;
            renderer.x1(xmin - x_axis_extra_gap);
            renderer.v1(xmax + x_axis_extra_gap);
        }
        else {  //使用单条折线
            // In every other mode only ds1 holds points, so its range alone sets the x axis with
            // the same 10% padding.
            xmin = ds1.k();
            xmax = ds1.i();
            double x_axis_extra_gap = (xmax - xmin) * 0.10;
            renderer.x1(xmin - x_axis_extra_gap);
            renderer.v1(xmax + x_axis_extra_gap);
        }
        renderer.s1(-45);
    }

    //set series renderer style

    /**
     * apply line style and color to a series renderer
     *
     * @param pv
     * @param color
     */
    public void styleSeries(e_2 pv, int color) {
        pv.w(dpToPx(2));  //line thickness
        pv.g(false);     // data point label
        pv.u(false);      //data point larger
        pv.x(b6.d_2.CIRCLE);   //data pont style: circle / diamond / square
        pv.v(true);         //show outter red diamond
        pv.f(color);         //set line color
    }

    /**
     * Truncates toward zero, e.g. 2 dp at density 2.625 gives 5.25, which becomes 5 px.
     */
    int dpToPx(float dp) {
        return (int) (dp * metrics.density);
    }

    /**
     * Uses scaledDensity, so text sizes follow the user's font scale. The result is not rounded.
     */
    float spToPx(float sp) {
        return sp * metrics.scaledDensity;
    }


    /**
     * ds1 is always added. ds2 and ds3 are added only in multi-series mode 0, and the series
     * styles are added in the same order as the series: pv1, pv2, pv3.
     */
    public void buildChart(){
        c6.d_2 ds1 = new c6.d_2("series1");
        c6.d_2 ds2 = new c6.d_2("series2");
        c6.d_2 ds3= new c6.d_2("series3");
        dataSet.a(ds1);

        e_2 pv1 = new e_2();
        e_2 pv2 = new e_2();
        e_2 pv3 = new e_2();

        //多系列的折线图
        if (multiSeries) {
            if(chartType==0) {  //使用折线图
                dataSet.a(ds2);    //max
                dataSet.a(ds3);  //min
                styleSeries(pv2, Color.rgb(0, 0, 255));
                styleSeries(pv1, Color.rgb(0, 192, 0));
                styleSeries(pv3, Color.rgb(255, 0, 0));
                renderer.a(pv1); //avg
                renderer.a(pv2);  //max
                renderer.a(pv3); //min
            }
            else {
                // Alpha 200 of 255, hue 217 degrees, saturation 0.72, value 0.7.
                int color = Color.HSVToColor(200, new float[]{217, 0.72f, 0.7f});  //hue,saturation,lum
                styleSeries(pv1, color);
                renderer.a(pv1);
            }
        }
        else {
            int color = Color.HSVToColor(200, new float[]{217, 0.72f, 0.7f});  //hue,saturation,lum
            styleSeries(pv1, color);
            renderer.a(pv1);
        }


        for (int N = 0; N < items.size(); N++) {
            GameSummary c = items.get(N);
            if(multiSeries) {  //多系列并排长条图
                switch (chartType) {
                    case 0:  //折线图,秒換算成毫秒
                        // The multiplier 1000L forces long arithmetic, so second counts above
                        // about 2.1 million cannot overflow int when turned into milliseconds.
                        ds1.a(c.getDate() * 1000L, c.getAverage(useHandicap));
                        ds2.a(c.getDate() * 1000L, c.firstRollPins);
                        ds3.a(c.getDate() * 1000L, c.secondRollPins);
                        break;
                    case 1:   //Strike
                        // x is the list index, so points are evenly spaced whatever the dates
                        // between games.
                        ds1.a(N, c.getStrikePercent(useHandicap));
                        break;
                    case 2:  //Spare
                        ds1.a(N,c.getSparePercent(useHandicap));
                        break;
                    case 3: //open frame
                        ds1.a(N,c.getOpenFramePercent(useHandicap));
                        break;
                    // case 4 and default share one body, so any chartType other than 0 to 5 plots
                    // totalScore. case 5 is still matched by value even though it is listed after
                    // default.
                    case 4:  //All
                    default:
                    {
                        ds1.a(N, c.totalScore);
                    }
                    break;
                    case 5:  //Score
                    {
                        ds1.a(N, c.pinTotal);
                    }
                    break;
                }
            }
            else {  //單一系列長條圖
                // Single-series mode chooses by dataType, not chartType. Value 0 and anything
                // outside 1..4 plot totalScore.
                switch (dataType) {
                    case 1: {
                            //Strike
                            ds1.a(N, c.getStrikePercent(useHandicap));
                        }
                        break;
                    case 2: {
                            //Spare
                            ds1.a(N, c.getSparePercent(useHandicap));
                        }
                        break;
                    case 3: {
                            //Open Frame
                            ds1.a(N, c.getOpenFramePercent(useHandicap));
                        }
                        break;
                    case 4:  //Score
                        {
                            ds1.a(N, c.pinTotal);
                        }
                        break;
                    default:  //Pin Total
                    {
                        ds1.a(N, c.totalScore);
                    }
                    break;

                }
            }

        }
        // Must run after the loop, because the axis ranges are read from the filled series.
        configureChart(ds1,ds2,ds3);
    }

}
