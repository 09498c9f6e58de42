/*
 * Draws a filled band along the view's right edge, ten density-scaled pixels wide, with a
 * triangular notch whose tip touches the edge at mid-height. The fill color comes from a
 * triangleColor XML attribute in the inflating constructors or from setTriangleColor, and onDraw
 * reads it on each draw.
 */
package com.calletec.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CustomHeaderBackgroundView extends View {

	/**
	 * 0 is fully transparent, so a view built in code draws nothing visible until a color is set.
	 */
	private int bgTriangleColor = 0;
	
	public CustomHeaderBackgroundView(Context context) {
		super(context);
	}
	
	public CustomHeaderBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if(attrs!=null){
			// read the custom attribute by namespace and name instead of through the R class
			String namespace = "http://schemas.android.com/apk/res-auto";
			String strBgColor = attrs.getAttributeValue(namespace, "triangleColor");
			// The attribute must hold a color string whenever attrs is given, since there is no
			// fallback value.
			this.bgTriangleColor = Color.parseColor(strBgColor);
		}
	}

	public CustomHeaderBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        if(attrs!=null){ 
        	String namespace = "http://schemas.android.com/apk/res-auto";
			String strBgColor = attrs.getAttributeValue(namespace, "triangleColor");
			this.bgTriangleColor = Color.parseColor(strBgColor);
		}
	}
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
	super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
	}
	
	@Override 
	protected void onDraw(Canvas canvas) {   
	     super.onDraw(canvas); 

	      int h = this.getMeasuredHeight();
	      int w = this.getMeasuredWidth();

	      Paint paint = new Paint();

	      paint.setColor(this.bgTriangleColor);
	      
	      // With density 2 the band is 20 pixels wide; with w 100 and h 40 the points run (80,0),
	      // (100,20), (80,40), (100,40), (100,0), filling two triangles and leaving the notch
	      // between them.
	      int widthDelata = (int) (10 * this.getResources().getDisplayMetrics().density);
	      
	      // outline along the right edge, notched inward at the vertical middle
	      Path path = new Path(); 

	      path.moveTo(w - widthDelata, 0); 
	      path.lineTo(w, (int)(0.5*h)); 
	      path.lineTo(w - widthDelata, h); 
	      path.lineTo(w, h); 
	      path.lineTo(w, 0);
	      path.lineTo(w - widthDelata, 0); 
	      path.close();

	      // fill the closed outline
	      canvas.drawPath(path, paint); 

	}
	
	public int getTriangleColor(){
		return this.bgTriangleColor;
	}
	
	/**
	 * Only stores the color; it shows on the next draw.
	 */
	public void setTriangleColor(int bgColor){
		this.bgTriangleColor = bgColor;
	}

}
