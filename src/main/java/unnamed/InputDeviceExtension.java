/*
 * Forwards Android input-device hot-plug events to native code. startInputDeviceListener obtains
 * the InputManager from the loader's activity and registers an inner listener; each device
 * addition or removal is passed to the native onDeviceResult with the device id and a state code
 * held in this object's fields.
 */
package unnamed;

import android.hardware.input.InputManager;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderAPI;

class InputDeviceExtension
{

	InputDeviceExtension()
	{
		// The state codes are final instance fields assigned here: connected is 0, disconnected -1
		// and error -2.
		LOG_TAG = "InputDeviceExtension";
        INPUT_DEVICE_STATE_ERROR = -2;
        INPUT_DEVICE_STATE_DISCONNECTED = -1;
        INPUT_DEVICE_STATE_CONNECTED = 0;
    }

	public void startInputDeviceListener()
	{
		Log.v(LOG_TAG, "startInputDeviceListener()...");
		// Requires the loader's activity to exist; each call creates and registers a new listener
		// and overwrites the stored reference.
		manager = (InputManager)LoaderAPI.getActivity().getSystemService("input");
		listener = new DeviceListener();
		listener.init();
		// A null Handler makes callbacks arrive on the calling thread's Looper.
		manager.registerInputDeviceListener(listener, null);
	}

	public void getInputDeviceInfo(int deviceId)
	{
	}

	/**
	 * Implemented natively; the native library must be loaded before the first device event, or
	 * the call throws UnsatisfiedLinkError.
	 */
	public native void onDeviceResult(int deviceId, int state);

	public final String LOG_TAG;
	public final int INPUT_DEVICE_STATE_ERROR;
	public final int INPUT_DEVICE_STATE_DISCONNECTED;
	public final int INPUT_DEVICE_STATE_CONNECTED;
	private InputManager manager;
	public DeviceListener listener;

	private class DeviceListener
		implements android.hardware.input.InputManager.InputDeviceListener
	{

		public void init()
		{
			Log.v(LOG_TAG, "DeviceListener Init()...");
		}

		public void onInputDeviceAdded(int id)
		{
			Log.i(LOG_TAG, (new StringBuilder("device Added with id = ")).append(id).toString());
			Log.v(LOG_TAG, "device connect");
			onDeviceResult(id, INPUT_DEVICE_STATE_CONNECTED);
		}

		public void onInputDeviceChanged(int id)
		{
			// Changes are only logged and never forwarded to native code.
			Log.e(LOG_TAG, "device changed... WTF???!!!!");
		}

		public void onInputDeviceRemoved(int id)
		{
			Log.v(LOG_TAG, (new StringBuilder("device Removed with id = ")).append(id).toString());
			Log.v(LOG_TAG, "device disconnect");
			onDeviceResult(id, INPUT_DEVICE_STATE_DISCONNECTED);
		}

		private int devIDs[];
		private int devIDn;
	}
}
