/*
 * A TextView that fills its background with paperColor and draws a white horizontal rule under
 * each line. The rules run down the whole view height, so they appear even below the last line of
 * text.
 */
package com.norribex.iDMM.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class TextViewUnderLine  extends TextView {
	private Paint linePaint = new Paint();
	private int paperColor;
	private float margin;
	private Context context;
	
	
public TextViewUnderLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.linePaint.setColor(Color.rgb(255, 255,255));
		this.context = context;
	}

@Override
protected void onDraw(Canvas canvas) {
canvas.drawColor(this.paperColor);

int lineCount = getLineCount();
int viewHeight = getHeight();
int singleLineHeight = getLineHeight();
// Enough rules to cover the view. For example, a height of 300 and a line height of 40 give
// 300/40+1 = 8 rules, drawn even when the text has fewer lines.
int minLines = viewHeight / singleLineHeight + 1;
if (lineCount < minLines)
lineCount = minLines;
int paddingTop = getCompoundPaddingTop();
int height = getLineHeight();
Log.i("height", ""+height);
for (int n = 0; n < lineCount; n++) {
// Each rule sits one line height below the previous one, starting from the top compound padding.
paddingTop += singleLineHeight;
// One line under each text line, across the whole view.
canvas.drawLine(0, paddingTop, getWidth(), paddingTop, this.linePaint);
}
// On every draw, the left padding is set from margin and the top, right and bottom padding are set
// to zero.
setPadding( (int)this.margin,0, 0, 0);
super.onDraw(canvas);
	}

}
