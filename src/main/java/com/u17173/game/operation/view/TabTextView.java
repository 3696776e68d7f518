/*
 * A TextView that, when selected, draws an accent-coloured underline under its centred text, 2dp
 * above its bottom edge and 4dp wider than the text on each side. The colour is read once in the
 * constructor from a named colour resource.
 */
package com.u17173.game.operation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.u17173.game.operation.util.ResUtil;

public class TabTextView extends TextView {

    private Paint mPaint = new Paint();

    public TabTextView(Context context) {
        this(context, null);
    }

    public TabTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(ResUtil.getColor(context, "g17173_color_accent"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 仅在选中状态下绘制下划线
        if (!isSelected()) {
            return;
        }
        String draw = getText().toString().trim();
        if (TextUtils.isEmpty(draw)) {
            return;
        }
        // With the view's text size, measureText gives the drawn width of the trimmed text, so
        // surrounding spaces do not widen the line.
        mPaint.setTextSize(getTextSize());
        float textWidth = mPaint.measureText(draw);
        float y = 2 * getResources().getDisplayMetrics().density; // y 距离底部 2dip
        float lineSpan = 4 * getResources().getDisplayMetrics().density; // x 方向延伸间距 4dip
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        float lineY = height - y;
        // Stroke width is 2 * y and the stroke is centred on lineY, so it reaches the bottom edge:
        // at density 2, y is 4px, the stroke is 8px and covers height - 8 to height.
        mPaint.setStrokeWidth((height - lineY) * 2);
        canvas.drawLine((width - textWidth) / 2f - lineSpan, lineY, (width + textWidth) / 2f + lineSpan, lineY, mPaint);
    }
}
