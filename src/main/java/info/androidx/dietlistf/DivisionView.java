/*
 * Draws the numeric scale beside a graph: tick labels between minWeight and maxWeight, plus one
 * reference value chosen by mNowGraph. setRange and setNowGraph must be called before drawing,
 * because the range starts at 0 to 0. onDraw also writes the shared static GraphView.DIV_HEIGHT,
 * set to one sixth of this view's height and capped at 100, so that value follows this view's most
 * recent draw.
 */
package info.androidx.dietlistf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DivisionView extends View {

	private int mNowGraph;		//0:なし、1:Weight、2:BodyFat

	
	public void setNowGraph(int mode) {
		mNowGraph = mode;
	}

	Paint paint;
    float maxWeight = 0;
    float minWeight = 0;
	
	public DivisionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
    }

	//-----------------------------------------------------------
	//目盛りの数値を描画
    //-----------------------------------------------------------
    protected void onDraw(Canvas canvasLine) {

    	Resources res = getResources();
		final int graytext = res.getColor(R.color.graytext);
		final int backText = res.getColor(R.color.back);
		int graphText = res.getColor(R.color.graphtext);
		
    	//背景を白に変更
    	canvasLine.drawColor(Color.parseColor("#FFFFFF"));
    	
    	//Graphの間隔を変数にセットする
		GraphView.DIV_HEIGHT = getHeight() / 6;
		if ( GraphView.DIV_HEIGHT > 100 ){
			GraphView.DIV_HEIGHT = 100;
		} 
		
    	// The usable height leaves out one DIV_HEIGHT band, and ridtHeight is pixels per unit of
    	// value; max must exceed min, or the division gives an infinite or NaN scale.
    	int heightSpace = getHeight() - GraphView.DIV_HEIGHT;
    	int widthSpace = getWidth();
    	float ridtSpase = maxWeight - minWeight;
    	float ridtHeight = (float)heightSpace / ridtSpase;
    	// Label spacing depends on the range: above 50 it is 100, above 40 it is 30, above 30 it
    	// is 20, above 20 it is 10, and otherwise 1.
    	int step = 1;
    	//目盛り間隔を求める
    	if ( ridtSpase > 50 ) {
    		step = 100;
    	} else {
    		if ( ridtSpase > 40 ) {
        		step = 30;
        	} else {
        		if ( ridtSpase > 30 ) {
            		step = 20;		
            	} else {
            		if ( ridtSpase > 20 ) {
                		step = 10;
                	} else {
                		step = 1;                		
                	}
            	}
        	}
    	}

		//テキストの表示	
		paint.setColor(graytext);
		paint.setTextSize(widthSpace/3);
		Paint.FontMetrics fonts = paint.getFontMetrics();
		float fontHeight = fonts.descent - fonts.ascent;
		float fontAdjust = (1 * fontHeight);
		// Each label's baseline is moved down by a third of the font height so the text sits close
		// to its tick position.
		fontAdjust /= 3;
		
		//カウント表示Weight
		for ( int i = 0 ; i < ridtSpase * 2 ; i ++ ) {
    		int x = 0;
    		// Walks the range in steps of 0.5 and labels only values that are exact multiples of
    		// step. For min 50 and max 65 the range is 15, step is 1, i runs from 0 to 29, and
    		// labels appear at 50 through 64.
    		float fy = minWeight + (i * 0.5f);
    		float y = heightSpace - (i * 0.5f) * ridtHeight + fontAdjust;
    		if ( fy % step == 0 )
    			canvasLine.drawText(String.valueOf(fy), x, y, paint);
    	}
		
		//基準値の表示
		paint.setColor(backText);
		float y;
		switch ( mNowGraph ){
			//Weight
			case Graph2Activity.GRAPH_WEIGHT:
				// Uses the same mapping as the ticks, since heightSpace - (v - min) * ridtHeight
				// equals (max - v) * ridtHeight; any other mNowGraph value draws no reference
				// label.
				y = (maxWeight - FuncApp.mBaseWeight) * ridtHeight + fontAdjust;
				canvasLine.drawText(String.valueOf(FuncApp.mBaseWeight), 0, y, paint);
				break;
			//BodyFat	
			case Graph2Activity.GRAPH_BODYFATPER:
				y = (maxWeight - FuncApp.mBaseBodyfatperg) * ridtHeight + fontAdjust;
				canvasLine.drawText(String.valueOf(FuncApp.mBaseBodyfatperg), 0, y, paint);
				break;
		}
		
	}
    
	public void setRange(float max, float min){
		maxWeight = max;
		minWeight = min;	
	}
}
