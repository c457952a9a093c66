/*
 * Lets a payment SDK take over a host Activity. onCreate runs super.onCreate, adds storage paths
 * under the app's files directory and two version strings to the start Intent, then passes itself,
 * the function_code extra and that Intent to OutDispather.startOutSDK. From then on, each
 * overridden callback goes to control when one is set and returns without touching super; the
 * Activity's default runs only while control is null. The *Control methods are the control's only
 * route back to those defaults, so a control that wants normal handling must call them.
 */
package com.zentero.insdk;

import android.content.Intent;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.zentero.outsdk.OutDispather;

/**
 * Host of the payment SDK: the app starts it for result with token, seckey and function_code. It
 * adds the extras the SDK reads, starts the SDK through OutDispather and then forwards each
 * lifecycle call to the ActivityControlInterface the SDK set (setActivityControl); each *Control
 * method runs the Activity's own behaviour.
 */
public class ContainerActivity extends Activity implements ActivityControlInterface {
    /**
     * Both strings reach the SDK as the insdk_version and outsdk_version extras added in onCreate.
     */
    static final String INSDK_VERSION = "1.0";
    static final String OUTSDK_VERSION = "1.0";
    /**
     * Null until setActivityControl is called; while it is null, each override falls through to
     * the Activity's own behaviour.
     */
    private ActivityControlInterface control;

    /** Called by the SDK (by reflection, declared here) with the control that takes the lifecycle calls. */
    public void setActivityControl(ActivityControlInterface control) {
        // A later call redirects all following callbacks, and passing null restores default
        // handling.
        this.control = control;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first and unconditionally: the framework requires it, and onCreateControl below
        // is empty, so the control cannot reach it.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Every path comes from the app-private files directory, e.g. a base B gives B/download
        // and B/load; no directory is created here.
        String base = getFilesDir().getAbsolutePath();
        intent.putExtra("basefolder", base);
        intent.putExtra("basefolder_download", base + "/download");
        intent.putExtra("basefolder_load", base + "/load");
        intent.putExtra("insdk_version", INSDK_VERSION);
        intent.putExtra("outsdk_version", OUTSDK_VERSION);
        // The SDK gets the Intent just extended, so it sees the five added extras next to the
        // caller's own; a missing function_code arrives as 0.
        new OutDispather().startOutSDK(this, intent.getIntExtra("function_code", 0), intent);
        // Non-null here only if startOutSDK called setActivityControl before returning.
        if (control != null) {
            control.onCreateControl(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Like every override below, this hands the call over and returns, so super runs only if
        // the control calls the matching *Control method.
        if (control != null) {
            control.onActivityResultControl(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        if (control != null) {
            control.onApplyThemeResourceControl(theme, resid, first);
            return;
        }
        super.onApplyThemeResource(theme, resid, first);
    }

    @Override
    public void onAttachedToWindow() {
        if (control != null) {
            control.onAttachedToWindowControl();
            return;
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        if (control != null) {
            // With a control set, back does not finish the Activity unless the control calls
            // onBackPressedControl, whose super call does.
            control.onBackPressedControl();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onChildTitleChanged(Activity childActivity, CharSequence title) {
        if (control != null) {
            control.onChildTitleChangedControl(childActivity, title);
            return;
        }
        super.onChildTitleChanged(childActivity, title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (control != null) {
            control.onConfigurationChangedControl(newConfig);
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onContentChanged() {
        if (control != null) {
            control.onContentChangedControl();
            return;
        }
        super.onContentChanged();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (control != null) {
            // The control's boolean is returned unchanged; true marks the item as handled and
            // stops further dispatch.
            return control.onContextItemSelectedControl(item);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        if (control != null) {
            control.onContextMenuClosedControl(menu);
            return;
        }
        super.onContextMenuClosed(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (control != null) {
            control.onCreateContextMenuControl(menu, v, menuInfo);
            return;
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public CharSequence onCreateDescription() {
        if (control != null) {
            return control.onCreateDescriptionControl();
        }
        return super.onCreateDescription();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (control != null) {
            // The control's Dialog is what showDialog(id) displays; the Activity's own default
            // returns null.
            return control.onCreateDialogControl(id);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (control != null) {
            // A false return keeps the options menu from being shown.
            return control.onCreateOptionsMenuControl(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        if (control != null) {
            return control.onCreatePanelMenuControl(featureId, menu);
        }
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        if (control != null) {
            return control.onCreatePanelViewControl(featureId);
        }
        return super.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        if (control != null) {
            return control.onCreateThumbnailControl(outBitmap, canvas);
        }
        return super.onCreateThumbnail(outBitmap, canvas);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (control != null) {
            // Called by the LayoutInflater for each tag; a null return lets the inflater build the
            // view itself.
            return control.onCreateViewControl(name, context, attrs);
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        if (control != null) {
            // onDestroy, like onStart, onRestart, onResume, onPostCreate, onPostResume, onPause
            // and onStop, must reach super or Activity throws SuperNotCalledException, so the
            // control has to call the matching *Control method.
            control.onDestroyControl();
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        if (control != null) {
            control.onDetachedFromWindowControl();
            return;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (control != null) {
            // true consumes the key; false lets the framework try other handling.
            return control.onKeyDownControl(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (control != null) {
            return control.onKeyLongPressControl(keyCode, event);
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if (control != null) {
            // repeatCount is how many identical events this one call stands for.
            return control.onKeyMultipleControl(keyCode, repeatCount, event);
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (control != null) {
            return control.onKeyUpControl(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        if (control != null) {
            control.onLowMemoryControl();
            return;
        }
        super.onLowMemory();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (control != null) {
            return control.onMenuItemSelectedControl(featureId, item);
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (control != null) {
            return control.onMenuOpenedControl(featureId, menu);
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (control != null) {
            // getIntent() still returns the original Intent unless setIntent is called; the
            // control receives the new one as it is.
            control.onNewIntentControl(intent);
            return;
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (control != null) {
            return control.onOptionsItemSelectedControl(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        if (control != null) {
            control.onOptionsMenuClosedControl(menu);
            return;
        }
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (control != null) {
            control.onPanelClosedControl(featureId, menu);
            return;
        }
        super.onPanelClosed(featureId, menu);
    }

    @Override
    public void onPause() {
        if (control != null) {
            // The control must call onPauseControl, or the framework's super check fails.
            control.onPauseControl();
            return;
        }
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        if (control != null) {
            // The control must forward to onPostCreateControl so that super.onPostCreate, which
            // the framework checks for, runs.
            control.onPostCreateControl(savedInstanceState);
            return;
        }
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        if (control != null) {
            control.onPostResumeControl();
            return;
        }
        super.onPostResume();
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (control != null) {
            control.onPrepareDialogControl(id, dialog);
            return;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (control != null) {
            // Called before each showing of the menu; false hides it that time.
            return control.onPrepareOptionsMenuControl(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (control != null) {
            return control.onPreparePanelControl(featureId, view, menu);
        }
        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    public void onRestart() {
        if (control != null) {
            control.onRestartControl();
            return;
        }
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (control != null) {
            // Only super restores the view state saved in onSaveInstanceState; a control that
            // skips it leaves views unrestored.
            control.onRestoreInstanceStateControl(savedInstanceState);
            return;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        if (control != null) {
            control.onResumeControl();
            return;
        }
        super.onResume();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        if (control != null) {
            // Whatever the control returns is given to the next instance through
            // getLastNonConfigurationInstance after a configuration change.
            return control.onRetainNonConfigurationInstanceControl();
        }
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (control != null) {
            // super writes the view hierarchy state into outState; without it, views come back
            // empty after the Activity is recreated.
            control.onSaveInstanceStateControl(outState);
            return;
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSearchRequested() {
        if (control != null) {
            // true tells the caller that a search was started.
            return control.onSearchRequestedControl();
        }
        return super.onSearchRequested();
    }

    @Override
    public void onStart() {
        if (control != null) {
            control.onStartControl();
            return;
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (control != null) {
            control.onStopControl();
            return;
        }
        super.onStop();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        if (control != null) {
            control.onTitleChangedControl(title, color);
            return;
        }
        super.onTitleChanged(title, color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (control != null) {
            // Reached only for touches that no view consumed.
            return control.onTouchEventControl(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (control != null) {
            return control.onTrackballEventControl(event);
        }
        return super.onTrackballEvent(event);
    }

    @Override
    public void onUserInteraction() {
        if (control != null) {
            // Called before key, touch and trackball events are dispatched, so it runs very often.
            control.onUserInteractionControl();
            return;
        }
        super.onUserInteraction();
    }

    @Override
    public void onUserLeaveHint() {
        if (control != null) {
            control.onUserLeaveHintControl();
            return;
        }
        super.onUserLeaveHint();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (control != null) {
            control.onWindowAttributesChangedControl(params);
            return;
        }
        super.onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (control != null) {
            // Called on each focus gain and loss, e.g. when a dialog opens over the Activity.
            control.onWindowFocusChangedControl(hasFocus);
            return;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Each *Control method calls only the super implementation, never the override above, so a
     * control that calls it cannot loop back into itself.
     */
    public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onApplyThemeResourceControl(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
    }

    public void onAttachedToWindowControl() {
        super.onAttachedToWindow();
    }

    public void onBackPressedControl() {
        super.onBackPressed();
    }

    public void onChildTitleChangedControl(Activity childActivity, CharSequence title) {
        super.onChildTitleChanged(childActivity, title);
    }

    public void onConfigurationChangedControl(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onContentChangedControl() {
        super.onContentChanged();
    }

    public boolean onContextItemSelectedControl(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    public void onContextMenuClosedControl(Menu menu) {
        super.onContextMenuClosed(menu);
    }

    public void onCreateContextMenuControl(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * A control that forwards onCreate here gets no effect, so super.onCreate runs exactly once.
     */
    public void onCreateControl(Bundle savedInstanceState) {
        // super.onCreate already ran in onCreate, before the SDK was started.
    }

    public CharSequence onCreateDescriptionControl() {
        return super.onCreateDescription();
    }

    public Dialog onCreateDialogControl(int id) {
        return super.onCreateDialog(id);
    }

    public boolean onCreateOptionsMenuControl(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onCreatePanelMenuControl(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    public View onCreatePanelViewControl(int featureId) {
        return super.onCreatePanelView(featureId);
    }

    public boolean onCreateThumbnailControl(Bitmap outBitmap, Canvas canvas) {
        return super.onCreateThumbnail(outBitmap, canvas);
    }

    public View onCreateViewControl(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    public void onDestroyControl() {
        // While a control is set, this is the only path by which Activity.onDestroy runs.
        super.onDestroy();
    }

    public void onDetachedFromWindowControl() {
        super.onDetachedFromWindow();
    }

    public boolean onKeyDownControl(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyLongPressControl(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    public boolean onKeyMultipleControl(int keyCode, int repeatCount, KeyEvent event) {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    public boolean onKeyUpControl(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void onLowMemoryControl() {
        super.onLowMemory();
    }

    public boolean onMenuItemSelectedControl(int featureId, MenuItem item) {
        return super.onMenuItemSelected(featureId, item);
    }

    public boolean onMenuOpenedControl(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    public void onNewIntentControl(Intent intent) {
        // Does not update getIntent(); a control that needs the new Intent there must call
        // setIntent itself.
        super.onNewIntent(intent);
    }

    public boolean onOptionsItemSelectedControl(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void onOptionsMenuClosedControl(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    public void onPanelClosedControl(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    public void onPauseControl() {
        // Runs Activity.onPause, which the framework requires on every pause.
        super.onPause();
    }

    public void onPostCreateControl(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void onPostResumeControl() {
        super.onPostResume();
    }

    public void onPrepareDialogControl(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    public boolean onPrepareOptionsMenuControl(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onPreparePanelControl(int featureId, View view, Menu menu) {
        return super.onPreparePanel(featureId, view, menu);
    }

    public void onRestartControl() {
        super.onRestart();
    }

    public void onRestoreInstanceStateControl(Bundle savedInstanceState) {
        // Restores views only by the ids they had when the state was saved.
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResumeControl() {
        super.onResume();
    }

    public Object onRetainNonConfigurationInstanceControl() {
        // The default returns null, so nothing is kept across a configuration change unless the
        // control returns its own object.
        return super.onRetainNonConfigurationInstance();
    }

    public void onSaveInstanceStateControl(Bundle outState) {
        // Call this before adding the control's own keys if they must sit beside the view state in
        // outState.
        super.onSaveInstanceState(outState);
    }

    public boolean onSearchRequestedControl() {
        return super.onSearchRequested();
    }

    public void onStartControl() {
        // Like onStopControl and onResumeControl, this must be reached on each cycle, or the
        // framework throws.
        super.onStart();
    }

    public void onStopControl() {
        super.onStop();
    }

    public void onTitleChangedControl(CharSequence title, int color) {
        super.onTitleChanged(title, color);
    }

    public boolean onTouchEventControl(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public boolean onTrackballEventControl(MotionEvent event) {
        // Returns false by default, leaving the trackball event unhandled.
        return super.onTrackballEvent(event);
    }

    public void onUserInteractionControl() {
        super.onUserInteraction();
    }

    public void onUserLeaveHintControl() {
        super.onUserLeaveHint();
    }

    public void onWindowAttributesChangedControl(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    public void onWindowFocusChangedControl(boolean hasFocus) {
        // Carries the same focus flag the override above received.
        super.onWindowFocusChanged(hasFocus);
    }
}
