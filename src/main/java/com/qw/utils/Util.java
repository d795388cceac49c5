/*
 * Static helpers used by the payment actions for asset and shared-preference access, network
 * checks, package and manifest lookups, and reflective discovery of Action implementations.
 * getActions finds this app's PackageInfo and then instantiates every Action class under
 * com.qw.action. App id, platform id, version name and version code are each looked up once and
 * kept in static fields. A sentinel value marks each of these as not yet loaded.
 */
package com.qw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.qw.core.Action;

import dalvik.system.DexFile;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EncodingUtils;

public final class Util {
	private static final String TAG = Util.class.getSimpleName();
	private static String appId;
	private static String platformId;
	private static String versionName = "";
	private static int versionCode = -1;

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the cast rounds positive results to the nearest integer: 3 dip at
		// density 1.5 is 4.5, plus 0.5 gives 5.0, which casts to 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String readAssetText(Context context, String fileName) {
		// Returns "" when the asset cannot be opened or read; only the file name is logged, not
		// the stack trace.
		String result = "";
		try (InputStream stream = context.getResources().getAssets().open(fileName)) {
			int length = stream.available();
			byte[] buffer = new byte[length];
			stream.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			LogUtil.error(TAG, fileName + " NOT FOUND! \n");
		}
		return result;
	}

	/**
	 * Instantiates each class in the app's source dex whose name starts with com.qw.action and is
	 * assignable to Action. Each one is built through its public Context constructor, since
	 * getConstructor finds only public ones. Any exception, even from a single class, ends the
	 * scan and goes to Tracker, but actions added before it are still returned.
	 */
	private static List loadActions(PackageInfo packageInfo, Context context) {
		List<Action> actions = new ArrayList<Action>();
		try {
			DexFile dexFile = new DexFile(packageInfo.applicationInfo.sourceDir);
			Enumeration<String> classNames = dexFile.entries();
			while (classNames.hasMoreElements()) {
				String className = classNames.nextElement();
				if (className.startsWith("com.qw.action")) {
					Class<?> clazz = Class.forName(className);
					if ((clazz != null)
							&& Action.class.isAssignableFrom(clazz)) {
						Constructor<?> constructor = clazz.getConstructor(Context.class);
						constructor.setAccessible(true);
						actions.add((Action) constructor.newInstance(context));
					}
				}
			}
			dexFile.close();
		} catch (Exception e) {
			Tracker.getInstance().reportError(e.getMessage());
		}
		return actions;
	}

	public static HttpClient createHttpClient() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Both the connection timeout and the socket read timeout are 20000 ms, that is 20
		// seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 20000);
		return new DefaultHttpClient(httpParameters);
	}

	public static void savePreference(Context context, final String name,
			final String key,
			String value) {
		if (context == null) {
			return;
		}
		// commit() writes synchronously. A null context does nothing.
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * Gives the same result as isNetworkAvailable: false for a null context or no active network,
	 * otherwise the active network's isAvailable().
	 */
	public static boolean isNetworkOnline(Context context) {
		boolean status = false;
		if (context == null) {
			return status;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() == null) {
			return status;
		}
		status = connectivityManager.getActiveNetworkInfo().isAvailable();
		return status;
	}

	public static boolean isNotEmpty(String str) {
		return (str != null) && (str.trim().length() > 0);
	}

	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
					.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces
						.nextElement();
				Enumeration<InetAddress> inetAddresses = networkInterface
						.getInetAddresses();
				// Returns the first non-loopback address on any interface, IPv4 or IPv6 depending
				// on enumeration order. It returns "" when none exists or the enumeration throws
				// SocketException.
				while (inetAddresses.hasMoreElements()) {
					InetAddress inetAddress = inetAddresses.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		}
		return "";
	}

	public static String getPreference(Context context, final String name,
			final String key,
			String valDefault) {
		if (context == null) {
			return valDefault;
		}
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, valDefault);
	}

	public static List getActions(Context context) {
		PackageInfo packageInfo = Util.getPackageInfo(context);
		if (packageInfo != null) {
			return Util.loadActions(packageInfo, context);
		}
		// Returns null, not an empty list, when this package is not found among the installed
		// packages.
		return null;
	}

	public static String getSignatureHash(Context context) {
		String signatureHash = "0";
		try {
			String packageName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// The result is the decimal hashCode of the first signature, not a digest of it; "0"
			// stays when there are no signatures or the lookup fails.
			if (packageInfo.signatures.length != 0) {
				Signature signature = packageInfo.signatures[0];
				signatureHash = String.valueOf(signature.hashCode());
			} else {
				LogUtil.info(TAG, "not sign!");
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(TAG,
					"get signature error! \n" + Log.getStackTraceString(e));
		}
		return signatureHash;
	}

	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				return activeNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 获取版本名称
	 */
	public static String getVersionName(Context context) {
		if (versionName.equals("")) {
			try {
				PackageManager pManager = context.getPackageManager();
				PackageInfo packInfo = pManager.getPackageInfo(
						context.getPackageName(), 0);
				versionName = packInfo.versionName;
			} catch (Exception e) {
				e.printStackTrace();
				versionName = "1.0.0.0";
			}
		}
		return versionName;
	}

	public static int getVersionCode(Context context) {
		if (versionCode == -1) {
			try {
				PackageManager pManager = context.getPackageManager();
				PackageInfo packInfo = pManager.getPackageInfo(
						context.getPackageName(), 0);
				versionCode = packInfo.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the value stays at -1, the not-loaded marker, so the next call
				// queries the package manager again.
				versionCode = -1;
			}
		}
		return versionCode;
	}

	public static String getAppId(Context context) {
		if (Util.appId != null) {
			return Util.appId;
		}

		Util.appId = Util.readMetaDataIntStr(context, "QW_APPID");
		// A missing value is cached as "", so later calls return "" without reading the metadata
		// again.
		if (Util.appId == null) {
			Util.appId = "";
		}

		return Util.appId;

	}

	public static String getPlatformId(Context context) {
		if (Util.platformId != null) {
			return Util.platformId;
		}

		Util.platformId = Util.readMetaDataIntStr(context, "QW_PLATFORMID");
		if (Util.platformId == null) {
			Util.platformId = "";
		}

		return Util.platformId;
	}

	/**
	 * Scans every installed package, including uninstalled ones, for the current package name.
	 * Returns null when it is absent or when any Throwable is caught.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			Iterator<PackageInfo> iterator = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES).iterator();

			// The loop ends only by returning: a matching package is returned, and an exhausted
			// iterator returns null.
			do {
				if (!iterator.hasNext()) {
					return null;
				}

				PackageInfo packageInfo = iterator.next();
				if (!packageName.equals(packageInfo.packageName)) {
					continue;
				}

				return packageInfo;
			} while (iterator.hasNext());
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the metadata value's toString, so an integer value becomes its decimal text. It
	 * returns null when the application info, the metadata bundle or the key is missing, because
	 * the resulting exception is swallowed.
	 */
	public static String readMetaDataIntStr(Context ctx, String name) {
		String ret = null;

		try {
			String pkg = ctx.getPackageName();
			Object obj = ctx.getPackageManager()
					.getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData
					.get(name);
			ret = obj.toString();
		} catch (Exception e) {
		}

		return ret;

	}
}
