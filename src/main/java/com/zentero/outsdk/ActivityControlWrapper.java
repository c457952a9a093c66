/*
 * Forwards Activity lifecycle, menu, key, touch and window events to the ActivityControlInterface
 * given at construction and returns that object's result unchanged. onCreateDialogControl is the
 * one exception: it answers null itself. The wrapper keeps no state beyond the delegate reference,
 * so the order of calls is whatever the caller uses. The class is not final, so a subclass can
 * override single methods to intercept one event while inheriting the forwarding for all the
 * others.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zentero.common.ActivityControlInterface;

public   class ActivityControlWrapper implements ActivityControlInterface {
 private ActivityControlInterface mInterface;
 /**
  * The delegate is stored as given. A null delegate is not rejected here and fails only on the
  * first forwarded call, with a NullPointerException.
  */
 public ActivityControlWrapper(ActivityControlInterface inf){
   mInterface = inf;
 }
 
@Override
public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
  mInterface.onActivityResultControl(requestCode, resultCode, data);
}

@Override
public void onApplyThemeResourceControl(Resources.Theme theme, int resid, boolean first) {
  mInterface.onApplyThemeResourceControl(theme, resid, first);
}

@Override
public void onAttachedToWindowControl() {
  mInterface.onAttachedToWindowControl();
}

@Override
public void onBackPressedControl() {
  mInterface.onBackPressedControl();
}

@Override
public void onChildTitleChangedControl(Activity childActivity, CharSequence title) {
  mInterface.onChildTitleChangedControl(childActivity, title);
}

@Override
public void onConfigurationChangedControl(Configuration newConfig) {
  mInterface.onConfigurationChangedControl(newConfig);
}

@Override
public void onContentChangedControl() {
  mInterface.onContentChangedControl();
}

@Override
public boolean onContextItemSelectedControl(MenuItem item) {
  // Boolean results come straight from the delegate, so the wrapped object alone decides whether a
  // menu, key, touch or trackball event counts as handled. The same holds for every boolean method
  // below.
  return mInterface.onContextItemSelectedControl(item);
}

@Override
public void onContextMenuClosedControl(Menu menu) {
  mInterface.onContextMenuClosedControl(menu);
}

@Override
public void onCreateContextMenuControl(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
  mInterface.onCreateContextMenuControl(menu, v, menuInfo);
}

@Override
public void onCreateControl(Bundle savedInstanceState) {
  mInterface.onCreateControl(savedInstanceState);
}

@Override
public CharSequence onCreateDescriptionControl() {
  
  return mInterface.onCreateDescriptionControl();
}

/**
 * This method always returns null and never consults the wrapped object, so no dialog the delegate
 * might build for an id reaches the caller.
 */
public Dialog onCreateDialogControl(int id) {
  return null;
}

@Override
public boolean onCreateOptionsMenuControl(Menu menu) {
  return mInterface.onCreateOptionsMenuControl(menu);
}

@Override
public boolean onCreatePanelMenuControl(int featureId, Menu menu) {
  return mInterface.onCreatePanelMenuControl(featureId, menu);
}

@Override
public View onCreatePanelViewControl(int featureId) {
  // Views returned by the delegate, null included, are passed back without any check. The same
  // holds for onCreateViewControl.
  return mInterface.onCreatePanelViewControl(featureId);
}

@Override
public boolean onCreateThumbnailControl(Bitmap outBitmap, Canvas canvas) {
  return mInterface.onCreateThumbnailControl(outBitmap, canvas);
}

@Override
public View onCreateViewControl(String name, Context context, AttributeSet attrs) {
  return mInterface.onCreateViewControl(name, context, attrs);
}

@Override
public void onDestroyControl() {
  mInterface.onDestroyControl();
}

@Override
public void onDetachedFromWindowControl() {
  mInterface.onDetachedFromWindowControl();
}

@Override
public boolean onKeyDownControl(int keyCode, KeyEvent event) {
  return mInterface.onKeyDownControl(keyCode, event);
}

@Override
public boolean onKeyLongPressControl(int keyCode, KeyEvent event) {
  return mInterface.onKeyLongPressControl(keyCode, event);
}

@Override
public boolean onKeyMultipleControl(int keyCode, int repeatCount, KeyEvent event) {
  return mInterface.onKeyMultipleControl(keyCode, repeatCount, event);
}

@Override
public boolean onKeyUpControl(int keyCode, KeyEvent event) {
  return mInterface.onKeyUpControl(keyCode, event);
}

@Override
public void onLowMemoryControl() {
  mInterface.onLowMemoryControl();
}

@Override
public boolean onMenuItemSelectedControl(int featureId, MenuItem item) {
  return mInterface.onMenuItemSelectedControl(featureId, item);
}

@Override
public boolean onMenuOpenedControl(int featureId, Menu menu) {
  return mInterface.onMenuOpenedControl(featureId, menu);
}

@Override
public void onNewIntentControl(Intent intent) {
  mInterface.onNewIntentControl(intent);
}

@Override
public boolean onOptionsItemSelectedControl(MenuItem item) {
  return mInterface.onOptionsItemSelectedControl(item);
}

@Override
public void onOptionsMenuClosedControl(Menu menu) {
  mInterface.onOptionsMenuClosedControl(menu);
}

@Override
public void onPanelClosedControl(int featureId, Menu menu) {
  mInterface.onPanelClosedControl(featureId, menu);
}

@Override
public void onPauseControl() {
  mInterface.onPauseControl();
}

@Override
public void onPostCreateControl(Bundle savedInstanceState) {
  mInterface.onPostCreateControl(savedInstanceState);
}

@Override
public void onPostResumeControl() {
  mInterface.onPostResumeControl();
}

@Override
public void onPrepareDialogControl(int id, Dialog dialog) {
  mInterface.onPrepareDialogControl(id, dialog);
}

@Override
public boolean onPrepareOptionsMenuControl(Menu menu) {
  return mInterface.onPrepareOptionsMenuControl(menu);
}

@Override
public boolean onPreparePanelControl(int featureId, View view, Menu menu) {
  return mInterface.onPreparePanelControl(featureId, view, menu);
}

@Override
public void onRestartControl() {
  mInterface.onRestartControl();
}

@Override
public void onRestoreInstanceStateControl(Bundle savedInstanceState) {
  mInterface.onRestoreInstanceStateControl(savedInstanceState);
}

public void onResumeControl() {
  mInterface.onResumeControl();
}

@Override
public Object onRetainNonConfigurationInstanceControl() {
  // The delegate's retained object is returned untouched, and the wrapper adds none of its own
  // state to survive a configuration change.
  return mInterface.onRetainNonConfigurationInstanceControl();
}

@Override
public void onSaveInstanceStateControl(Bundle outState) {
  mInterface.onSaveInstanceStateControl(outState);
}

@Override
public boolean onSearchRequestedControl() {
  return mInterface.onSearchRequestedControl();
}

@Override
public void onStartControl() {
  mInterface.onStartControl();
}

@Override
public void onStopControl() {
  mInterface.onStopControl();
}

@Override
public void onTitleChangedControl(CharSequence title, int color) {
  mInterface.onTitleChangedControl(title, color);
}

@Override
public boolean onTouchEventControl(MotionEvent event) {
  return mInterface.onTouchEventControl(event);
}

@Override
public boolean onTrackballEventControl(MotionEvent event) {
  return mInterface.onTrackballEventControl(event);
}

@Override
public void onUserInteractionControl() {
  mInterface.onUserInteractionControl();
}

@Override
public void onUserLeaveHintControl() {
  mInterface.onUserLeaveHintControl();
}

@Override
public void onWindowAttributesChangedControl(WindowManager.LayoutParams params) {
  mInterface.onWindowAttributesChangedControl(params);
}

@Override
public void onWindowFocusChangedControl(boolean hasFocus) {
  mInterface.onWindowFocusChangedControl(hasFocus);
}

}
