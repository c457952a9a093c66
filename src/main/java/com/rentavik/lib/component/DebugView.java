/*
 * Draws a white panel of text about the controller's current ad: network name, crid, measured
 * size, zone size, ad-type size and flags, and publisher/zone. Each onDraw rebuilds the lines from
 * the controller's current state, paints them one row apart and copies them into a buffer that
 * toString returns. The view takes its parent's size and swallows every touch.
 */
package com.rentavik.lib.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.Utils;

class DebugView extends View {

    final private AdaptorController mController;
    private Paint mPaint;

    /**
     * Set in onMeasure and turned into dips for the "Actual size" line, so that line reads 0x0
     * until a measure pass has run with a parent.
     */
    private int mParentWidth, mParentHeight;

    private StringBuilder mDebugText;
    /**
     * Baseline y of the next text row; it starts at the scaled value of 20 and grows by
     * mDeltaRowOffset for each line until onDraw puts it back.
     */
    private int mRowOffset;
    private int mDeltaRowOffset;


    DebugView(Context context, final AdaptorController controller) {
        super(context);
        mController = controller;
        // Clearing this flag makes onDraw run for this view.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(3);
        mPaint.setTextSize(40);

        mRowOffset = (int) Utils.scale(20);

        mDeltaRowOffset = (int) Utils.scale(15);
        mDebugText = new StringBuilder();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        final ResponseBean.ResponseData data = mController.getCurrentAdData();

        final String crid = String.valueOf(data.getCrid());
        // Clearing the buffer first means toString holds only the lines from the latest draw, not
        // an ever-growing log.
        mDebugText.setLength(0);
        // All lines are drawn and collected into the debug text
        processLine(canvas, "network: " + mController.getNetworkName(), true);
        processLine(canvas, "crid: " + crid);
        processLine(canvas, "Actual size (WxH): "
                + Utils.scaleToDip(mParentWidth) + "x" + Utils.scaleToDip(mParentHeight));

        final ResponseBean responseBean = mController.getCurrentState().getFullResponse();
        processLine(canvas, "Zone size (WxH): "
                + responseBean.getWidth() + "x" + responseBean.getHeight());

        final ResponseBean.ResponseData.AdType adType = data.getAdType();
        // With no AdType both ad-type lines are left out, so the publisher/zone line moves up two
        // rows.
        if(adType != null) {
            processLine(canvas, "AdType size (WxH): "
                    + adType.getWidth() + "x" + adType.getHeight());

            processLine(canvas, "ormma/mraid/rewards: " + Utils.isOrmma(adType) + "/" + Utils.isMraid(adType)
                    + "/" + Utils.isRewards(data.getDataType()));
        }

        final RequestData requestData = mController.getCurrentState().getRequestData();

        processLine(canvas, "p/z: " + requestData.getPublisher() + "/" + requestData.getZone());
        // reset the row offset for the next draw
        mRowOffset = (int) Utils.scale(20);
    }

    private void processLine(Canvas canvas, final String line) {
        processLine(canvas, line, true);
    }

    /**
     * The row offset and the buffer are updated whether or not the line is painted. For example,
     * rows start at scale(20) and each later line sits scale(15) lower.
     */
    private void processLine(Canvas canvas, final String line, boolean draw) {
        if(draw) {
            canvas.drawText(line, 10, mRowOffset, mPaint);
        }
        mRowOffset += mDeltaRowOffset;
        mDebugText.append(line).append("\n");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so taps on the panel never reach views beneath it.
        return true;
    }

    @Override
    public String toString() {
        return mDebugText.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the parent's current laid-out size instead of the measure specs, so the panel
        // covers the parent. Without a parent, normal View measuring applies and the stored sizes
        // are left as they were.
        final ViewGroup parent = (ViewGroup) getParent();
        if(parent != null) {
            mParentHeight = parent.getHeight();
            mParentWidth = parent.getWidth();
            setMeasuredDimension(mParentWidth, mParentHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
