/*
 * Gives the question picker row pressed and normal backgrounds as the finger moves, and opens the
 * question overlay when the touch is released inside the row. On the first such release it builds
 * coverLayout, coverPanel and listView straight into PassWordPage's fields and adds them on top of
 * the form. Later releases only make the stored cover visible again. Returning true for every
 * action keeps the DOWN, MOVE and UP events coming to this listener.
 */
package com.zentero.outsdk;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zentero.framework.LogUtil;

final class SpinnerTouchListener implements View.OnTouchListener {
	SpinnerTouchListener(PassWordPage page, Drawable pressed, Drawable normal) {
		this.page = page;
		this.pressedBackground = pressed;
		this.normalBackground = normal;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		int width = v.getWidth();
		int height = v.getHeight();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundDrawable(pressedBackground);
			break;
		case MotionEvent.ACTION_UP:
			// Only a release strictly inside 0..width and 0..height opens the overlay, so a point
			// exactly at x 0 or y 0 does not count.
			if (event.getX() < width && event.getX() > 0 && event.getY() < height && event.getY() > 0) {
				v.setBackgroundDrawable(normalBackground);
				// The null check makes sure the overlay, list and adapter are built once and
				// reused on every later tap.
				if(page.coverLayout == null){
					page.coverLayout = new RelativeLayout(page.activity);
					page.coverPanel = new LinearLayout(page.activity);
					page.coverPanel.setOrientation(LinearLayout.VERTICAL);
					page.resources.loadBackground(page.coverPanel, "bg_cover.9.png");
					int scaleDp15 = PayUtils.dpToPx(page.activity, 15f);
					int scaleDp5 = PayUtils.dpToPx(page.activity, 5f);
					page.coverPanel.setPadding(scaleDp15,
							scaleDp5, scaleDp15, scaleDp15);
					page.listView = new ListView(page.activity);
					page.listView.setCacheColorHint(Color.TRANSPARENT);
					page.listView.setDivider(page.resources.getDrawable("img_line.png"));
					AmountAdapter adapter = new AmountAdapter(page.activity, SetPwdPayRequest.securityQuestions);
					page.listView.setAdapter(adapter);
					page.listView.setOnItemClickListener(new SpinnerItemClickListener(page, adapter));
					// The panel width is 4/5 of the container's shorter side. For a 1080 by 1920
					// root, 1080 * 4 / 5 = 864 px; multiplying before dividing keeps the integer
					// result exact.
					int containerWidth = page.rootLayout.getWidth();
					int containerHeight = page.rootLayout.getHeight();
					RelativeLayout.LayoutParams coverPanelParams;
					// 根据父布局大小计算coverPanel大小
					if(containerWidth > containerHeight){
						coverPanelParams = new RelativeLayout.LayoutParams(containerHeight * 4 / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
					}else{
						coverPanelParams = new RelativeLayout.LayoutParams(containerWidth * 4 / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
					}
					coverPanelParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					// Partly transparent black, so the form shows dimmed behind the panel.
					page.coverLayout.setBackgroundColor(0x88000000);
					// A release on the dimmed area hides the cover, and its listener consumes
					// every touch so the form does not react.
					page.coverLayout.setOnTouchListener(new CoverTouchListener(page));
					// Added after the form's root, so it is drawn above it and covers the whole
					// page.
					page.rootLayout.addView(page.coverLayout, new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT
							));
					page.coverLayout.addView(page.coverPanel, coverPanelParams);
					page.coverPanel.addView(page.listView, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT
							));
				}
				page.coverLayout.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_CANCEL:// 触摸事件被取消(会出现在当父视图滚动时)
			v.setBackgroundDrawable(normalBackground);
			break;
		case MotionEvent.ACTION_OUTSIDE: // 触摸事件发生在控件范围之外时收到这个事件
			v.setBackgroundDrawable(normalBackground);
			break;
		// Dragging out of the row restores the normal background, and dragging back in shows the
		// pressed one again.
		case MotionEvent.ACTION_MOVE:
			LogUtil.d("PassWordPage", "onTouch---moveevent.getX() = " + event.getX() +"event.getY() = " + event.getY()+ 
				"rect = " + "wid= " + width + "height= " + height);
			if ((event.getX() > width) || (event.getX() < 0)
					|| (event.getY() > height) || (event.getY() < 0)) {
				LogUtil.d("PassWordPage", "onTouch---moveevent.getX() = " + event.getX() +"event.getY() = " + event.getY()+ 
						"rect = " + "wid= " + width + "height= " + height);
				v.setBackgroundDrawable(normalBackground);
				break;
			}
			v.setBackgroundDrawable(pressedBackground);
			break;
		default:
			break;
		}

		return true;
	}
	
	final Drawable normalBackground;
	final PassWordPage page;
	final Drawable pressedBackground;
}
