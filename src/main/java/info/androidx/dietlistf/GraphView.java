/*
 * Draws a day-by-day chart of one measure taken from diet records, chosen by mNowGraph (weight,
 * body-fat percentage or body-fat mass), and lets a tap pick a point to open a popup. The
 * constructor stores the modes, builds the plot list and value bounds through setData, and sets
 * the view width. Each onDraw and each tap first calls setPoint, which turns the current view
 * height, the width and the date and value spans into pixel steps dx and dy, so drawing and
 * hit-testing map points the same way. The date strip height lives in the static DIV_HEIGHT, which
 * all instances share and each setPoint call overwrites.
 */
package info.androidx.dietlistf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import info.androidx.dietlistf.db.Diet;
import info.androidx.dietlistf.util.UtilEtc;
import info.androidx.dietlistf.util.UtilString;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GraphView extends View {

    /**
     * Height of the date strip below the plot area; being static, setPoint in any instance resets
     * it for every instance, capped at 100 px.
     */
    public static int DIV_HEIGHT = 100;
    /**
     * Subtracted from the y of tap hit-testing and of the average line, but not from plotted
     * points or the other lines.
     */
    public static int DIV_HEIGHTHI;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("M/dd");
    public static final int LEN_DAY = 30;
    /**
     * Left offset in pixels added to every day's x, so day 0 sits 30 px from the left edge.
     */
    public static final int X_YOHAKU = 30;
    public static final int GRAPH_MARGINRIGHT = 0;

    // 体重の配列
    private List<Plot> plots = null;
    /**
     * maxTime and minTime are epoch milliseconds, while Plot.time holds whole days, so minTime is
     * divided down to days before it is subtracted from a plot's time.
     */
    private long maxTime;   // 一番遅い日付
    /**
     * maxWeight and minWeight are the padded axis bounds made by setData, not the data extremes,
     * which live in maxRealWeight and minRealWeight.
     */
    private float maxWeight;  // 最大の体重
    private long minTime;  // 一番早い日付
    private float minWeight;    // 最少の体重
    /**
     * nx is the number of day columns, ny the value span, dx pixels per day and dy pixels per
     * value unit; setPoint recomputes all four before each use.
     */
    private int nx;
    private float dx;
    private float ny;
    private float dy;
    // グラフ描画域の高さ（日付欄を除く）
    private int height;

    private Context mContext;
    /**
     * Chooses tick density by Graph2Activity.GRAPH_MONTH constants; mNowGraph below chooses which
     * measure is plotted.
     */
    private int mNowGraphMonth = 0;
    private int mNowGraph = 0;
    private View mParentView;
    /**
     * When true the view keeps the width it was given and the day ticks are sparser.
     */
    public boolean mIsFit = false;
    private long maxRealTime;
    private long minRealTime;
    /**
     * Unpadded extremes of the positive values, used for the max and min lines and markers; both
     * are 0 when no value is positive.
     */
    private float maxRealWeight;  // 最大の体重
    private float minRealWeight;    // 最少の体重

    /**
     * Pixel centre of the selected point, drawn as a marker by onDraw; null means nothing is
     * selected.
     */
    private PointF mSelePoint;
    /**
     * Becomes true only when a finger lifts within 25 px of where it went down, on both axes.
     */
    private boolean mIsTouch = false;
    private float lastTouchX;
    private float lastTouchY;
    private float x = 0, y = 0;

    private int width;
    private PopupWindow popupWindow;

    /**
     * Mean value over rows that have a row id; 0 hides the average line.
     */
    private float mHeikin = 0;
    /**
     * Formats body-fat mass with at most two decimals and thousands grouping, e.g. 15.0 prints as
     * 15 and 15.126 as 15.13.
     */
    private DecimalFormat df = new DecimalFormat("##,###.##");

    /**
     * Used by onDraw for the axes, which changes its colour and stroke on every draw, so the
     * colour set here does not survive the first draw.
     */
    private Paint paint;
    private Paint paint_date;


    /**
     * Stores the modes before setData, which reads mNowGraph to pick the measure, then fixes the
     * layout width. Example: fitted at 1080 stays 1080; not fitted, 20 records give 3240 and 4
     * records stay 1080, whatever the month mode.
     */
    public GraphView(Context context, List<Diet> list, int width, boolean isFit, int nowGraphMonth, int nowGraph, View parentView) {
        super(context);

        mContext = context;
        mParentView = parentView;
        mIsFit = isFit;
        mNowGraphMonth = nowGraphMonth;
        mNowGraph = nowGraph;

        // ペイントの色を設定
        this.paint = new Paint();
        this.paint.setAntiAlias(true);       // アンチエイリアス有効
        this.paint.setStrokeWidth(1);
        this.paint.setColor(Color.rgb(0xff, 100, 0xaa));   // 蛍光色

        this.paint_date = new Paint();
        this.paint_date.setAntiAlias(true);       // アンチエイリアス有効
        this.paint_date.setTextSize(24);
        this.paint_date.setColor(Color.BLACK);

        setData(list);

        int DIVIDE_VALUE ;

        if(mIsFit){
            this.width = width;
        }else{

            // More than five records widen an unfitted view threefold; every month branch below
            // applies that same factor.
            if( list.size() <= 5){
                DIVIDE_VALUE = 1;
            }else{
                DIVIDE_VALUE = 3;
            }

            if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH1){
                this.width = width * DIVIDE_VALUE;
            }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH2){
                this.width = width * DIVIDE_VALUE;
            }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH3){
                this.width = width * DIVIDE_VALUE;
            }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH4){
                this.width = width * DIVIDE_VALUE;
            }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH5){
                this.width = width * DIVIDE_VALUE;
            }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH6){
                this.width = width * DIVIDE_VALUE;
            }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH7){
                this.width = width * DIVIDE_VALUE;
            }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH8){
                this.width = width * DIVIDE_VALUE;
            }else{
                this.width = width * DIVIDE_VALUE;
            }
        }

        // Height fills the parent; the width set here is what setPoint later divides among the
        // days.
        setLayoutParams(new ViewGroup.LayoutParams(this.width, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * Treats a down/up pair that moved less than 25 px on each axis as a tap, then selects the
     * plot nearest the lift point if it is within 50 px and opens a PopupWindow with its date and
     * value on the parent view. Returns true for every event so the view keeps receiving the rest
     * of a gesture after ACTION_DOWN.
     */
    @Override
    /*　画面が押された時　*/
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mIsTouch = false;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float mx = event.getX();
                float my = event.getY();
                float xxx = Math.abs(lastTouchX - mx);
                float yyy = Math.abs(lastTouchY - my);
                if(xxx < 25 && yyy < 25) mIsTouch = true;
                break;
        }

        if(mIsTouch){

            // Cleared at once so an event other than ACTION_DOWN arriving after the tap does not
            // repeat the selection.
            mIsTouch = false;

            x = event.getX();
            y = event.getY();

            Log.v("aaa",String.valueOf(x) + ":" + String.valueOf(y));

            // Recomputes dx and dy from the current size so the hit-test uses the same scale as
            // the drawing.
            setPoint();

            // With an empty plot list the distance stays at 9999999, so this placeholder never
            // reaches the popup.
            Plot selePlot = new Plot(0, 0.0f, null, 0, "", -1L);
            PointF org = new PointF(x, y);
            double minDist = 9999999.;
            PointF pp = new PointF(x, y);

            /* タップ位置に一番近いプロット(点)を取得 */
            for (Plot pp0 : plots) {

                // Division binds before subtraction, so this is the day count from the first date;
                // e.g. time 19005 and first day 19000 give 5, and with dx 35 the x is 5*35+30 =
                // 205, since half is 0 for every plot made by setData.
                float kyori = pp0.time - minTime / 1000 / 60 / 60 / 24 ;
                float kyori2 = kyori * dx ;
                float posX = kyori2 + dx * pp0.half / 2 + X_YOHAKU ;
                float posY = (maxWeight - pp0.data) * dy - DIV_HEIGHTHI ;

                PointF p = new PointF(posX, posY);
                double dist = UtilEtc.getDistance(org, p);
                if (minDist > dist) {
                    minDist = dist;
                    selePlot = pp0;
                    pp = p;
                }
            }
            // Points without a record can be chosen as well; their row id is -1. A tap farther
            // than 50 px from every point clears the marker.
            if (minDist < 50) {
                // 近いプロットを選択してポップアップ表示
                mSelePoint = pp;
                invalidate();

                PopupWindow popup = new PopupWindow(mContext);
                // The popup text is the date string, a line break, then the value.
                popup.setLabel(selePlot.hiduke + System.getProperty("line.separator") + selePlot.data);
                popup.setRowid(selePlot.rowid);
                popup.show(mParentView, 0, 0);
            }else{
                mSelePoint = null;
                invalidate();
            }
        }

        return true;
    }
    /**
     * Derives the pixel scale from the view's current height and width, so it must run after
     * layout and before any use of dx, dy, height or DIV_HEIGHT. Example: view height 600 gives
     * DIV_HEIGHT 100 and plot height 500; a 30-day span in 1080 px gives dx 36 - 1 = 35; a value
     * span of 5 gives dy 100.
     */
    private void setPoint() {

        // One sixth of the view goes to the date strip, at most 100 px; e.g. 480 px tall gives 80.
        DIV_HEIGHT = getHeight() / 6 ;
        if (DIV_HEIGHT > 100) DIV_HEIGHT = 100;
        height = getHeight() - DIV_HEIGHT;


        // 日数と値の幅から目盛間隔を求める
        this.nx = ((int) ((maxTime - minTime) / 1000 / 60 / 60 / 24)) + 1;
        // The floor of 1 keeps dy finite, though setData already pads the span to at least 1.
        this.ny = (float) Math.max(maxWeight - minWeight, 1.);
        this.dx = (float) this.width / this.nx;
        // The amount taken off dx falls as the span grows; e.g. 31 days in 1080 px gives 34.84 - 1
        // = 33.84.
        if(nx <= 31){
            this.dx -= 1f;
        }else if(nx <= 62){
            this.dx -= 0.5f;
        }else if(nx <= 155){
            this.dx -= 0.2f;
        }else{
            this.dx -= 0.1f;
        }
        this.dy = this.height / this.ny;
    }



    /**
     * Paints the background, horizontal grid, date strip with month and day labels and vertical
     * ticks, axes, connected points with max and min markers, the baseline, max, min and average
     * lines, and last the selection marker, in that order so later layers cover earlier ones.
     * Paints are created on each call, so the recolouring below does not carry into the next draw,
     * except for this.paint.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        int colorLine = getResources().getColor(R.color.graphback);
        int colorText = getResources().getColor(R.color.graphtext);
        int colorGray = getResources().getColor(R.color.graytext);
        int colorBack = getResources().getColor(R.color.back);
        int colorMax = getResources().getColor(R.color.graphmax);
        int colorMin = getResources().getColor(R.color.graphmin);
        int colorTitle = getResources().getColor(R.color.titlecolor);
        int colorGraph = getResources().getColor(R.color.graphdayback);
        int colorBase = Color.parseColor("#3cb371");
        canvas.drawColor(colorLine);

        // データがない場合は以降の処理を抜ける
        if (this.plots == null || this.plots.size() <= 0) {
            return ;
        }

        // Must run before any use of height, dx, dy or DIV_HEIGHT below.
        setPoint();

        Calendar dt = Calendar.getInstance();

        long today = dt.getTimeInMillis() / 1000 / 60 / 60 / 24 ;

        // Today's date is used only to mark its column on the strip.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH ) + 1;
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // dt steps forward one day per column, starting at the first record's date.
        dt.setTimeInMillis(minTime);


        Paint paintPany2 = new Paint();
        paintPany2.setStyle(Paint.Style.FILL);
        paintPany2.setColor(colorGray);

        Paint paintPany3 = new Paint();
        paintPany3.setStyle(Paint.Style.FILL);
        paintPany3.setColor(colorGraph);

        Paint paintPany4 = new Paint();
        paintPany4.setStyle(Paint.Style.FILL);
        paintPany4.setColor(colorBack);

        Paint paintPany11 = new Paint();
        paintPany11.setStyle(Paint.Style.FILL);
        paintPany11.setColor(Color.parseColor("#fffacd"));

        Paint markLine = new Paint();
        markLine.setAntiAlias(true);
        markLine.setStyle(Paint.Style.STROKE);
        markLine.setStrokeWidth(2);
        markLine.setColor(Color.parseColor(("#8b4513")));


        Paint paintPany5 = new Paint();
        paintPany5.setAntiAlias(true);
        paintPany5.setStyle(Paint.Style.STROKE);
        paintPany5.setStrokeWidth(1);
        paintPany5.setColor(colorGray);

        Paint paintPany6 = new Paint();
        paintPany6.setAntiAlias(true);
        paintPany6.setStyle(Paint.Style.STROKE);
        paintPany6.setStrokeWidth(2);
        paintPany6.setColor(colorGray);

        Paint paintPlus = new Paint();
        paintPlus.setAntiAlias(true);
        paintPlus.setStyle(Paint.Style.STROKE);
        paintPlus.setStrokeWidth(2);
        paintPlus.setColor(colorMax);

        Paint paintMinus = new Paint();
        paintMinus.setAntiAlias(true);
        paintMinus.setStyle(Paint.Style.STROKE);
        paintMinus.setStrokeWidth(2);
        paintMinus.setColor(colorMin);

        Paint paintPany = new Paint();
        paintPany.setAntiAlias(true);
        paintPany.setTextSize(24);
        paintPany.setColor(colorText);

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(24); // 文字の大きさ
        textPaint.setColor(colorText); // 文字の色



        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full text height; m2 is half of it.
        float heightMetrics = fontMetrics.descent - fontMetrics.ascent;
        float m2 = heightMetrics / 2;

        // zu1 and si2 are integer halves of DIV_HEIGHT; e.g. 100 gives 50, and with a text height
        // of 28 the day baseline sits 50 px and the month baseline 22 px below the strip top.
        float zu1 = DIV_HEIGHT / 2;
        float zu2 = zu1 - m2;
        float si2 = DIV_HEIGHT / 2;
        si2 -= heightMetrics;

        // 日の表示位置
        float siitaX = zu1;
        // 月の表示位置
        float ziteX = si2;

        // 日付欄が狭い場合は上から詰めて配置
        if(zu2 - heightMetrics < 0){
            // Taken when half the strip minus one and a half text heights is negative, e.g.
            // DIV_HEIGHT 60 with text height 28 gives 30-14-28 < 0, putting the month at 19 px and
            // the day at 47 px.
            ziteX = 5f + m2;
            siitaX = 5f + heightMetrics + m2;
        }


        Paint midLine = new Paint();
        midLine.setAntiAlias(true);
        midLine.setStyle(Paint.Style.STROKE);
        midLine.setStrokeWidth(1);
        midLine.setColor(colorGray);

        Paint ymin = new Paint();
        ymin.setAntiAlias(true);
        ymin.setStyle(Paint.Style.STROKE);
        ymin.setStrokeWidth((float) 0.3);
        ymin.setColor(colorGray);

        int step;
        // The grid step in value units grows with the span; e.g. span 25 gives step 10.
        if( ny > 50){
            step = 100;
        }else if(ny > 40){
            step = 30;
        }else if(ny > 30){
            step = 20;
        }else if(ny > 20){
            step = 10;
        }else{
            step = 1;
        }

        float lineHeight = 0;
        // Walks the range in half-unit steps from minWeight, which ends in .5, so the float
        // modulus sees exact values. Lines fall where the value is a multiple of step, or at every
        // half unit when step is 1. Example: minWeight 59.5, ny 25, step 10 draws at 60, 70 and
        // 80.
        for (int i = 0; i < ny * 2; i++) {

            if((minWeight + (i * 0.5f)) % step == 0){
                // Equals (maxWeight - value) * dy because height is ny * dy, so grid lines line up
                // with plotted points.
                lineHeight = height - i * 0.5f * dy;
                canvas.drawLine(0, lineHeight, width, lineHeight, ymin);
            }else if(step==1){
                lineHeight = height - i * 0.5f * dy;
                canvas.drawLine(0, lineHeight, width, lineHeight, ymin);
            }
        }

        // 日付欄
        canvas.drawRect(0, height, width, height + DIV_HEIGHT, paintPany3);

        // 日付目盛軸
        int mae = 0;
        // mae holds the previous column's 1-based month and starts at 0, so the first column is
        // always treated as a month start.
        for (int i = 0; i < this.nx; i++) {

            int nenNow = dt.get(Calendar.YEAR);
            int getu = dt.get(Calendar.MONTH);
            int hi = dt.get(Calendar.DAY_OF_MONTH);
            int youbi = dt.get(Calendar.DAY_OF_WEEK);


            // Marks today's column with a short bar across the strip's top edge, centred on the
            // day's x.
            if(currentYear == nenNow && currentMonth == getu+1 && currentDay == hi){
                canvas.drawRect(this.dx * i  - dx/2 + X_YOHAKU, height - 2, this.dx * i + dx/2 + X_YOHAKU, height + 4, paintPany4);
            }

            textPaint.setColor(colorText);

            // Sunday and Saturday day labels get their own colours; the month label uses paintPany
            // and keeps one colour.
            switch(youbi) {
                case Calendar.SUNDAY:
                    textPaint.setColor( Color.parseColor("#c30d23"));
                    break;
                case Calendar.SATURDAY:
                    textPaint.setColor(Color.parseColor("#036eb8"));
                    break;
                default:
                    break;
            }

            // Label width, used to centre the day number on its tick.
            float telen = textPaint.measureText(String.valueOf(hi));


            if( mae != dt.get(Calendar.MONTH) +1 ){


                // The first of a month gets the 2 px line; only the first column can start
                // mid-month and it gets the 1 px line.
                if (hi == 1) {
                    canvas.drawLine( this.dx * i + X_YOHAKU, 0, this.dx * i + X_YOHAKU, this.height, paintPany6);
                } else {
                    canvas.drawLine( this.dx * i + X_YOHAKU, 0, this.dx * i + X_YOHAKU, this.height, paintPany5);
                }

                float len = textPaint.measureText(String.valueOf(dt.get(Calendar.MONTH) + 1 ));
                // The 1-based month number is centred on the tick at the month baseline.
                canvas.drawText(String.valueOf(dt.get(Calendar.MONTH) + 1 ), this.dx * i + X_YOHAKU - len/2 , height + ziteX, paintPany );


                // For GRAPH_MONTH4, the day number beside a month label is drawn only when the
                // view is not fitted.
                if(this.mNowGraphMonth == Graph2Activity.GRAPH_MONTH4){
                    if(!mIsFit){
                        canvas.drawText(String.valueOf(hi), this.dx * i + X_YOHAKU - telen/2, height + siitaX, textPaint);
                    }
                }else{
                    canvas.drawText(String.valueOf(hi) , this.dx * i + X_YOHAKU - telen/2 , height + siitaX, textPaint);
                }

            } else {

                // 目盛を引く日かどうか
                boolean isScale;
                // The fitted view is narrower, so its ticks are sparser than in the scrolling
                // view. GRAPH_MONTH5 to GRAPH_MONTH8 mark only January 1st.
                if(mIsFit){
                    // Example: fitted GRAPH_MONTH1 ticks days 5, 10, 15, 20, 25 and 30.
                    if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH1){
                        isScale = (hi % 5 == 0);
                    }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH2){
                        isScale = (hi % 10 == 0);
                    }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH3){
                        isScale = (hi % 15 == 0);
                    }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH4){
                        isScale = (hi == 1);
                    }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH5 || mNowGraphMonth == Graph2Activity.GRAPH_MONTH6 || mNowGraphMonth == Graph2Activity.GRAPH_MONTH7 || mNowGraphMonth == Graph2Activity.GRAPH_MONTH8){
                        isScale = (getu + 1 == 1 && hi == 1);
                    }else{
                        isScale = false;
                    }
                }else{
                    // Unfitted views are wider, so GRAPH_MONTH1 ticks every day and GRAPH_MONTH2
                    // every even day.
                    if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH1){
                        isScale = true;
                    }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH2){
                        isScale = (hi % 2 == 0);
                    }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH3){
                        isScale = (hi % 5 == 0);
                    }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH4){
                        isScale = (hi % 10 == 0);
                    }else if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH5 || mNowGraphMonth == Graph2Activity.GRAPH_MONTH6 || mNowGraphMonth == Graph2Activity.GRAPH_MONTH7 || mNowGraphMonth == Graph2Activity.GRAPH_MONTH8){
                        isScale = (getu + 1 == 1 && hi == 1);
                    }else{
                        isScale = false;
                    }
                }

                if(isScale){
                    canvas.drawLine(this.dx * i + X_YOHAKU, 0, this.dx * i + X_YOHAKU, this.height, paintPany5);
                    // Day 30 gets a tick line but no label, except in GRAPH_MONTH1, presumably so it
                    // does not crowd the next month's label.
                    if(mNowGraphMonth == Graph2Activity.GRAPH_MONTH1 || hi % 30 != 0){
                        canvas.drawText(String.valueOf(hi), this.dx * i + X_YOHAKU - telen/2 , height + siitaX, textPaint);
                    }
                }

            }

            // Updated after drawing so the next column compares against this one.
            mae = dt.get(Calendar.MONTH) +1 ;

            // Calendar.add carries into the next month and year, e.g. Jan 31 becomes Feb 1.
            dt.add(Calendar.DATE, 1);
        }

        // ------------------------------------------------------------
        int currentDayColor = getResources().getColor(R.color.graytext);
        // The array below holds two segments of four coordinates each: the left axis at x 2 from
        // the top to the plot bottom, and the bottom axis along height - 2.
        this.paint.setColor(currentDayColor);
        this.paint.setStrokeWidth(4);
        // 縦軸と横軸
        canvas.drawLines(new float[]{2, 0 , 2,  height - 2, 2, height - 2, width - 2,  height - 2}, this.paint);
        // ------------------------------------------------------------

        this.paint.setColor(Color.rgb(0, 0, 25));
        this.paint.setStrokeWidth(2);

        Paint normalPlot = new Paint();
        int blackColor = getResources().getColor(R.color.graytext);
        normalPlot.setAntiAlias(true);
        normalPlot.setColor(blackColor);
        normalPlot.setStrokeWidth(2);

        Paint plusLine = new Paint();
        plusLine.setColor(colorMax);
        plusLine.setStrokeWidth(2);

        Paint minuLine = new Paint();
        minuLine.setColor(colorMin);
        minuLine.setStrokeWidth(2);


        Paint upaLine = new Paint();
        upaLine.setColor(colorBase);
        upaLine.setStrokeWidth(2);

        Paint grayLine = new Paint();
        grayLine.setColor(getResources().getColor(R.color.graytext));
        grayLine.setStrokeWidth(2);

        // Used gray for the connecting lines, then recoloured for the baseline after the loop.
        Paint normalWhite = new Paint();
        int backBackColor = getResources().getColor(R.color.graytext);
        normalWhite.setAntiAlias(true);
        normalWhite.setColor(backBackColor);
        normalWhite.setStrokeWidth(3);

        paint_date.setColor(colorTitle);

        Plot p0 = new Plot(0, 0.0f, null, 0, "", -1L);

        // pf0 is the previous point; for the first plot it is set to that point itself, so the
        // first connecting line has zero length.
        PointF pf0 = null;
        int posi = 0;
        Plot beforePlot;
        /* プロット(点)の描画 */
        for (Plot p : this.plots) {

            float dtt1 = p.time - minTime / 1000 / 60 / 60 / 24  ;    // 最初の日からの日数

            float posX = this.dx * dtt1 + X_YOHAKU ;
            // Larger values sit higher and the padded maxWeight maps to y 0; e.g. maxWeight 62.5,
            // value 60 and dy 100 give y 250.
            float posY = (maxWeight - p.data) * dy ;

            if (posi > 0) {
                // The first plot is compared with itself, so a max or min label on it goes below
                // the point.
                beforePlot = this.plots.get(posi - 1);
            } else {
                beforePlot = this.plots.get(0);
            }

            if (pf0 == null) {
                pf0 = new PointF(posX, posY);
            }

            // 前の点と線でつなぐ
            canvas.drawLine(posX, posY, pf0.x, pf0.y, normalWhite);
            pf0 = new PointF(posX, posY);

            // 点の描画
            if(p.kubun == null){
                // 記録の無い日の点
                canvas.drawCircle(posX, posY, 3, grayLine);
            }else{

                // Only recorded points reach this branch; GRAPH_ABODYFAT values are formatted,
                // others use Float's own text.
                String strWeight;

                if(mNowGraph == Graph2Activity.GRAPH_ABODYFAT){
                    strWeight = df.format(p.data);
                }else{
                    strWeight = String.valueOf(p.data);
                }

                // Compares against the unpadded extremes, so every point equal to one gets a 7 px
                // marker and its value 20 px above if it rose from the previous plot, 20 px below
                // otherwise. When no value is positive both extremes are 0 and any recorded 0
                // takes the maximum branch.
                if(p.data.floatValue() == this.maxRealWeight){
                    canvas.drawCircle(posX, posY, 7, plusLine);
                    if(p.data > beforePlot.data){
                        canvas.drawText(strWeight, posX, posY - 20, paint_date);
                    }else{
                        canvas.drawText(strWeight, posX, posY + 20, paint_date);
                    }
                }else if(p.data.floatValue() == this.minRealWeight){
                    canvas.drawCircle(posX, posY, 7, minuLine);
                    if(p.data > beforePlot.data){
                        canvas.drawText(strWeight, posX, posY - 20, paint_date);
                    }else{
                        canvas.drawText(strWeight, posX, posY + 20, paint_date);
                    }
                }else{
                    // 点の描画
                    canvas.drawCircle(posX, posY, 5, normalPlot);
                }
            }

            posi++;

        }

        // 背景色
        normalWhite.setColor(colorBack);
        normalWhite.setStrokeWidth(3);
        grayLine.setColor(colorBack);
        // 直線の描画
        // 基準線
        float y = 0;
        // The baseline uses the base weight, or the base body-fat value for GRAPH_BODYFATPER. GRAPH_ABODYFAT has no
        // baseline.
        if(mNowGraph != Graph2Activity.GRAPH_ABODYFAT){
            // setData widened the bounds to include a positive base, so this line falls inside the
            // plot; the first assignment stands for GRAPH_CALORIE and any other type.
            y = (maxWeight -  FuncApp.mBaseWeight) * dy ;
            if(mNowGraph == Graph2Activity.GRAPH_WEIGHT){
                y = (maxWeight -  FuncApp.mBaseWeight) * dy ;
            }else if(mNowGraph == Graph2Activity.GRAPH_BODYFATPER){
                y = (maxWeight -  FuncApp.mBaseBodyfatperg) * dy ;
            }
            canvas.drawLine(0, y, width, y, normalWhite);
        }


        // 最大
        y = (maxWeight - maxRealWeight ) * dy ;
        // Max and min lines use the unpadded extremes, so they pass through the marked points.
        canvas.drawLine(0, y, width, y, plusLine);

        // 最少
        y = (maxWeight - minRealWeight ) * dy ;
        canvas.drawLine(0, y, width, y, minuLine);

        //平均線
        if(mHeikin > 0){
            // Drawn only for a positive mean, shifted by DIV_HEIGHTHI as in tap hit-testing.
            y = (maxWeight - mHeikin ) * dy - DIV_HEIGHTHI ;
            canvas.drawLine(0, y, width, y, upaLine);
        }


        // With the default fill style these are two discs, red 8 px under white 3 px; minuLine is
        // recoloured only after the min line above has used it.
        if(mSelePoint != null){
            minuLine.setColor(Color.parseColor("#FF0000"));
            canvas.drawCircle(mSelePoint.x, mSelePoint.y, 8, minuLine);

            minuLine.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawCircle(mSelePoint.x, mSelePoint.y, 3, minuLine);
        }
    }


    /**
     * Rebuilds plots and bounds from the records in list order; each Diet becomes one Plot, and a
     * null row id gives a gray point with kubun null and row id -1. Only positive values feed min
     * and max, while the average counts every row with a row id. The bounds are then widened to a
     * positive base value, rounded outward to whole units and padded by 0.5. Example: values 58.3
     * to 61.7 with base 60 give 57.5 and 62.5.
     */
    public void setData(List<Diet> data) {
        this.plots = new ArrayList<Plot>();
        this.maxWeight = 0.0f;
        // Sentinels that the first positive value replaces.
        this.minWeight = Float.MAX_VALUE;
        this.maxTime = 0;
        this.minTime = Long.MAX_VALUE;
        Calendar cal = Calendar.getInstance();

        mHeikin = 0.0f;
        float goukei = 0.0f;
        int kaisuu = 0;

        for (Diet d : data) {
            cal = UtilString.toCalendar(d.getHiduke(), cal);

            long date = cal.getTimeInMillis();
            float dd;
            // GRAPH_CALORIE and any unlisted type fall back to weight.
            if(mNowGraph == Graph2Activity.GRAPH_WEIGHT){
                dd = d.getWeight();
            }else if(mNowGraph == Graph2Activity.GRAPH_BODYFATPER){
                dd = d.getBodyfatper();
            }else if(mNowGraph == Graph2Activity.GRAPH_ABODYFAT){
                // For GRAPH_ABODYFAT the value is the body-fat mass: weight times percentage over 100.
                // Example: 60 kg at 25% gives 15.
                dd = d.getWeight() * d.getBodyfatper() / 100f;
            }else if(mNowGraph == Graph2Activity.GRAPH_CALORIE){
                dd = d.getWeight();
            }else{
                dd = d.getWeight();
            }

            if(d.getRowid() != null){
                goukei += dd;
                kaisuu += 1;
            }

            if(dd > 0){

                if(dd > maxWeight){
                    maxWeight = dd;
                    maxRealTime = (int)(date / 1000 / 60 / 60 / 24);
                }
                if(dd < minWeight){
                    minWeight = dd;
                    minRealTime = (int)(date / 1000 / 60 / 60 / 24);
                }
            }

            // Truncated epoch day number, stored as Plot.time.
            int day = (int)(date / 1000 / 60 / 60 / 24);
            // The date span covers every record, whatever its value.
            if (date > maxTime) maxTime = date;
            if (date < minTime) minTime = date;
            if (d.getRowid() == null) {
                this.plots.add(new Plot(day, dd, null, 0, d.getHiduke(), -1L));
            } else {
                this.plots.add(new Plot(day, dd, "Y", 0, d.getHiduke(), d.getRowid()));
            }
        }

        // True only when no value was positive, since the sentinels were never replaced.
        if(maxWeight < minWeight){
            maxWeight = 0f;
            minWeight = 0f;
        }
        this.maxRealWeight = maxWeight;
        this.minRealWeight = minWeight;

        // Guards the division when no row has a row id.
        if(kaisuu == 0){
            mHeikin = 0f;
        }else{
            mHeikin = goukei / kaisuu;
        }

        float opt_base = 0;
        if(mNowGraph == Graph2Activity.GRAPH_WEIGHT){
            opt_base = FuncApp.mBaseWeight;
        }else if(mNowGraph == Graph2Activity.GRAPH_BODYFATPER){
            opt_base = FuncApp.mBaseBodyfatperg;
        }else if(mNowGraph == Graph2Activity.GRAPH_ABODYFAT){
            opt_base = 0;
        }else if(mNowGraph == Graph2Activity.GRAPH_CALORIE){
            opt_base = 0;
        }else{
            opt_base = FuncApp.mBaseWeight;
        }
        // A base of 0 or less leaves the bounds alone; e.g. data 58 to 61 with base 55 lowers
        // minWeight to 55.
        if( opt_base > 0 ){
            if(opt_base > maxWeight) maxWeight = opt_base;
            if(opt_base < minWeight) minWeight = opt_base;
        }

        // Ceiling on the max and truncation on the min round outward for positive values, and the
        // 0.5 pads make the span at least 1; e.g. 60.0 to 60.0 becomes 59.5 to 60.5.
        maxWeight = (int)Math.ceil(maxWeight);
        minWeight = (int)minWeight;

        maxWeight += 0.5f;
        minWeight -= 0.5f;

    }

    /**
     * Returns the padded bound, not the largest data value.
     */
    public float getMaxWeight() {
        return maxWeight;
    }

    public float getMinWeight() {
        return minWeight;
    }

    public float getHeikin() {
        return mHeikin;
    }

    // 描画対象データを保持するクラス
    class Plot {

        /**
         * time is an epoch day, kubun is "Y" for a recorded row, and half is 0 for every plot made
         * by setData and only shifts the tap x.
         */
        long time;  // 日数
        Float data;  // 体重
        String kubun;  // 記録区分（記録なしはnull）
        int half;  // 半減
        String hiduke;  // 日付
        long rowid;

        Plot(long time, Float data, String kubun, int half, String hiduke, long rowid) {
            this.time = time;
            this.data = data;
            this.kubun = kubun;
            this.half = half;
            this.hiduke = hiduke;
            this.rowid = rowid;
        }
    }
}
