/*
 * Chooses a telephony adaptation name and numeric code for the device and keeps them in static
 * fields. detectPlatform does the work once a name is set for the process. It first clears a crash
 * flag left by an older app version, and falls back to telephonydefault if the flag is still set.
 * Otherwise it parses sections from an asset opened through EncryptedAssetLoader, picks one with
 * resolvePlatform and copies that section's pe_pkg and pac_code. resolvePlatform tries chip probes
 * first, then the lowest-priority CPU or model match, and finally PhoneTypeResolver.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Iterator;

@SuppressWarnings({"rawtypes","unchecked","unused"})
public class PlatformChecker
{
	private static final String TAG = "PlatformChecker";
	private static final String KEY_LOAD_CRASH = "key_load_crash";
	private static final String KEY_LOAD_CRASH_VERSION = "key_load_crash_version";

	//平台名
	public static String platformName = null;
	// Stays 100000 unless a chosen section supplies a numeric pac_code or the crash flag forces
	// 100101.
	public static int platformCode = 100000;
	private static boolean debugEnabled = false;

	public static void detectPlatform(Context ctx)
	{
		// A non-empty name means detection already ran, so later calls do nothing.
		if (!TextUtils.isEmpty(platformName))
			return;

		// 版本升级时清除加载标记
		clearStaleCrashFlag(ctx);
		// When the flag is set for this version, the default is used without reading the asset.
		if (isLoadCrash(ctx))
		{
			platformCode = 100101;
			platformName = "telephonydefault";
			return;
		}

		PropertyFileParser parser = new PropertyFileParser();
		InputStream in = null;
		try
		{
			in = EncryptedAssetLoader.getInstance(ctx).openAsset("adaption_platform.dat");
			if (in != null)
			{
				parser.parse(in);
				String targetSection = resolvePlatform(ctx, parser);
				// When the brand check matches, markLoadCrash sets the default name and code and
				// stores the flag, so the next detection skips the asset.
				if (isCoolpadQualcomm(targetSection))
				{
					markLoadCrash(ctx);
				} else
				{
					platformName = parser.getSectionValue(targetSection, "pe_pkg");
					try
					{
						String code = parser.getSectionValue(targetSection, "pac_code");
						// A missing or non-numeric pac_code leaves platformCode unchanged, while
						// platformName is still taken from the section.
						platformCode = Integer.valueOf(code);
					} catch (Exception ex)
					{
						// ignore
					}
				}

			} else
			{
				platformName = "telephonydefault";
			}
		} catch (IOException ex)
		{
			platformName = "telephonydefault";
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException ex)
				{
					// ignore
				}
			}
		}
		if (debugEnabled)
		{
			Log.i(TAG, "dump pac super class, check if mixed.");
		}
	}

	// The gemini probe wins outright: 2 returns its fixed section, and 1 returns default without
	// consulting PhoneTypeResolver. Next comes the chip file, then the section matching, and
	// PhoneTypeResolver runs only if the result is still default.
	private static String resolvePlatform(Context ctx, PropertyFileParser parser)
	{
		String targetSection = "default";
		int giminiType = detectMtkGemini(ctx);
		if (giminiType == 2)
		{
			return "MTK";
		} else if (giminiType == 1)
		{
			return "default";
		}

		if (isSpreadtrumChip())
		{
			return "sp";
		}
		String model = Build.MODEL;
		String hardware = readCpuHardware();
		if (debugEnabled)
		{
			// With debug enabled, the first line of these external-storage files can override
			// model and hardware. An empty or unreadable file keeps the detected value.
			model = readFirstLineOr("360/MobileSafe/model.txt", model);
			hardware = readFirstLineOr("360/MobileSafe/hardware.txt", hardware);
			Log.i(TAG, "read from hardware: model=" + model + " && hardware=" + hardware);
		}

		Iterator<String> sections = parser.sectionNames();
		if (sections != null)
		{
			// Lower priority numbers win, and a tie keeps the earlier section. A match whose
			// priority is missing or non-numeric counts as Integer.MAX_VALUE, which cannot beat
			// this start value. Example: a CPU match with priority 5 followed by a model match
			// with priority 3 selects the model section.
			int matchPriority = Integer.MAX_VALUE;
			while (sections.hasNext())
			{
				String section = sections.next();
				String matchCpu = parser.getSectionValue(section, "match_cpu");
				if (!TextUtils.isEmpty(matchCpu) && !TextUtils.isEmpty(hardware))
				{
					// Items are compared ignoring case but untrimmed, so a space after a comma
					// stops that item from matching.
					String[] array = matchCpu.split("\\,");
					for (String item : array)
					{
						if (hardware.equalsIgnoreCase(item))
						{
							int priority = Integer.MAX_VALUE;
							try
							{
								String priorityStr = parser.getSectionValue(section, "priority");
								priority = Integer.valueOf(priorityStr);
							} catch (Exception ex)
							{
								// ignore
							}
							//match priority cpu then update targetSection
							if (matchPriority > priority)
							{
								targetSection = section;
								matchPriority = priority;
							}
						}
					}
				}
				String matchModel = parser.getSectionValue(section, "match_model");
				if (!TextUtils.isEmpty(matchModel) && !TextUtils.isEmpty(model))
				{
					String[] array = matchModel.split("\\,");
					for (String item : array)
					{
						if (model.equalsIgnoreCase(item))
						{
							int priority = Integer.MAX_VALUE;
							try
							{
								String priorityStr = parser.getSectionValue(section, "priority");
								priority = Integer.valueOf(priorityStr);
							} catch (Exception ex)
							{
								// ignore
							}
							//match priority model then update targetSection
							if (matchPriority > priority)
							{
								targetSection = section;
								matchPriority = priority;
							}
						}
					}
				}
			}
		}

		if ("default".equals(targetSection))
		{
			// Also stores the detected type in the static PhoneTypeResolver.count.
			PhoneTypeResolver resolver = new PhoneTypeResolver(ctx);
			byte type = resolver.detectPhoneType();
			targetSection = resolver.phoneTypeName(type);
			PhoneTypeResolver.count = type;
		}
		return targetSection;
	}

	private static int detectMtkGemini(Context ctx)
	{
		int result = 0;// 0- not mtk  2 - giminitype 1-others
		TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		try
		{
			final String METHOD_NAME_LISTEN = "listenGemini";
			final String METHOD_NAME_GET_DEVICE_ID = "getDeviceIdGemini";
			// If either method is missing, getDeclaredMethod throws and the catch returns 0.
			Method method_listenGemini = telephonyManager.getClass().getDeclaredMethod(METHOD_NAME_LISTEN, PhoneStateListener.class, int.class, int.class);
			Method method_getDeviceIdGemini = telephonyManager.getClass().getDeclaredMethod(METHOD_NAME_GET_DEVICE_ID, int.class);
			if (method_listenGemini != null && method_getDeviceIdGemini != null)
			{
				final String PROPERTY_GEMINI_SUPPORT = "ro.mediatek.gemini_support";
				String sTemp = SystemProperties.get(PROPERTY_GEMINI_SUPPORT);
				// parseBoolean is true only for "true" in any case, so an unset property yields 1.
				Boolean mTemp = Boolean.parseBoolean(sTemp);
				if (mTemp)
				{
					result = 2;
				} else
				{
					result = 1;
				}
			} else
			{
				result = 0;
			}
		} catch (Exception ex)
		{
			// ignore
		}
		return result;
	}

	private static boolean isSpreadtrumChip()
	{
		boolean result = false;
		BufferedReader reader = null;
		try
		{
			final String CHIP_INFO_FILE = "/sys/class/mach_class/mach_dev";
			reader = new BufferedReader(new FileReader(CHIP_INFO_FILE));
			// Only a first line equal to SPRD, ignoring case, counts; a missing file is caught and
			// gives false.
			String chip = reader.readLine();
			if ("SPRD".equalsIgnoreCase(chip))
			{
				result = true;
			}
		} catch (Exception ex)
		{
			result = false;
		} finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				} catch (IOException ex)
				{
					// ignore
				}
			}
		}
		return result;
	}

	private static boolean isCoolpadQualcomm(String targetSection)
	{
		if ("qrd_cpu".equals(targetSection))
		{
			String retValue = SystemProperties.get("ro.product.brand");
			if ("Coolpad".equals(retValue))
			{
				return true;
			}
		}
		return false;
	}

	public static String readCpuHardware()
	{
		String result = "";
		BufferedReader reader = null;
		boolean isLowcase = false;
		try
		{
			final String CPUINFO_FILE = "/proc/cpuinfo";
			reader = new BufferedReader(new FileReader(CPUINFO_FILE));
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				// Lowercasing first lets "Hardware" match. The text between the first and second
				// colon is returned trimmed, so "Hardware : ABC" gives "abc". Only the first such
				// line is used.
				line = line.toLowerCase();
				if (line.contains("hardware"))
				{
					String[] array = line.split(":");
					if (array != null && array.length >= 2)
					{
						result = array[1].toLowerCase().trim();
						isLowcase = true;
						break;
					}
				}
			} // end while
		} catch (Exception ex)
		{
			//ignore
			if (debugEnabled)
				Log.w(TAG, "read cpu info file exception : ", ex);
		} finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				} catch (IOException ex)
				{
					//ignore
					if (debugEnabled)
						Log.w(TAG, "close cpu info file exception : ", ex);
				}
			}
		}
		// isLowcase is set only when a value was found, so any failure or no match returns "". An
		// empty hardware value skips CPU matching in resolvePlatform.
		if (!isLowcase)
		{
			result = "";
		}
		return result;
	}

	// 读取外部存储中文件的首行，为空或出错时返回默认值
	private static String readFirstLineOr(String file, String defaultValue)
	{
		String result = defaultValue;
		File sdcard = Environment.getExternalStorageDirectory();
		BufferedReader reader = null;
		try
		{
			File model = new File(sdcard.getAbsolutePath(), file);
			reader = new BufferedReader(new FileReader(model));
			String line = reader.readLine();
			if (TextUtils.isEmpty(line))
			{
				result = defaultValue;
			} else
			{
				result = line;
			}

		} catch (Exception ex)
		{
			//ignore
			if (debugEnabled)
				Log.w(TAG, "read file exception : ", ex);
		} finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				} catch (IOException ex)
				{
					//ignore
					if (debugEnabled)
						Log.w(TAG, "close file exception : ", ex);
				}
			}
		}
		return result;
	}

	public static String getPlatform(Context ctx)
	{
		// This checks only for null, unlike the emptiness guard in detectPlatform.
		if (platformName == null)
		{
			detectPlatform(ctx);
		}
		return platformName;
	}

	public static String getAppVersion(Context ctx)
	{
		String versionName;
		int versionCode;
		PackageManager manager = ctx.getPackageManager();
		try
		{
			versionName = manager.getPackageInfo(ctx.getPackageName(), 0).versionName;
			versionCode = manager.getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			// Without package info, the result is the current time, so it differs between calls.
			return String.valueOf(System.currentTimeMillis());
		}

		// For example, versionName 2.1 and versionCode 12 give "2.1_12".
		return versionName + "_" + versionCode;
	}

	/**
	 * 检查当前版本是否已打上加载崩溃标记
	 */
	public static boolean isLoadCrash(Context ctx)
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(KEY_LOAD_CRASH, false);
	}

	public static boolean checkLoadCrash(Context ctx)
	{
		return isLoadCrash(ctx);
	}

	/**
	 * 自从一个新版本，去掉标记，再试试吧
	 */
	public static void clearStaleCrashFlag(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Defaulting to the current version means a missing stored version counts as a match and
		// nothing is cleared. Only a flag stored under a different version string is removed.
		String markVersion = prefs.getString(KEY_LOAD_CRASH_VERSION, getAppVersion(ctx));
		if (!getAppVersion(ctx).equals(markVersion))
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(KEY_LOAD_CRASH);
			editor.remove(KEY_LOAD_CRASH_VERSION);
			editor.commit();
		}
	}

	/**
	 * 打标记
	 */
	public static void markLoadCrash(Context ctx)
	{
		platformCode = 100101;
		platformName = "telephonydefault";
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putBoolean(KEY_LOAD_CRASH, true);
		// The version is stored with the flag so clearStaleCrashFlag can drop both after an
		// upgrade.
		editor.putString(KEY_LOAD_CRASH_VERSION, getAppVersion(ctx));
		editor.commit();
	}
}
