/*
 * Robolectric tests pinning Util's helpers against the test app's assets, manifest, preferences,
 * connectivity, package signatures and display metrics, plus ActionMMNet's own asset reader. Each
 * case fixes edge behaviour callers rely on: a missing asset reads as "", a null context reads the
 * default and saves nothing, and no active network means offline.
 */
package com.qw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;

import com.qw.action.mmnet.ActionMMNet;
import com.qw.utils.Util;

import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void readsAssetsAndMissingOnesAsEmpty() {
		assertEquals("APPID;APPKEY", Util.readAssetText(context, "appinfo.mm"));
		assertEquals("APPID;APPKEY", ActionMMNet.getFromAssets(context, "appinfo.mm"));
		assertEquals("", Util.readAssetText(context, "missing.txt"));
		assertEquals("", ActionMMNet.getFromAssets(context, "missing.txt"));
	}

	@Test
	public void preferencesRoundTripAndNullContextGivesDefault() {
		Util.savePreference(context, "pay", "last", "order-9");
		assertEquals("order-9", Util.getPreference(context, "pay", "last", "none"));
		assertEquals("none", Util.getPreference(context, "pay", "other", "none"));
		// Saving with a null context must neither throw nor store anything, so the later read
		// still gives the default.
		Util.savePreference(null, "pay", "last", "lost");
		assertEquals("none", Util.getPreference(null, "pay", "last", "none"));
	}

	@Test
	public void networkStateFollowsActiveNetwork() {
		assertTrue(Util.isNetworkOnline(context));
		assertTrue(Util.isNetworkAvailable(context));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the shadow's active network must turn both checks false; a null context also
		// reads as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Util.isNetworkOnline(context));
		assertFalse(Util.isNetworkAvailable(context));
		assertFalse(Util.isNetworkOnline(null));
	}

	@Test
	public void isNotEmptyRejectsNullAndBlank() {
		assertTrue(Util.isNotEmpty(" a "));
		assertFalse(Util.isNotEmpty(null));
		assertFalse(Util.isNotEmpty("  "));
	}

	@Test
	public void manifestValuesComeFromTheProject() {
		// Values come from the test project's manifest; an absent meta-data key gives null, not
		// "".
		assertEquals("1.0.0", Util.getVersionName(context));
		assertEquals(1, Util.getVersionCode(context));
		assertEquals("100001", Util.getAppId(context));
		assertEquals("1", Util.getPlatformId(context));
		assertEquals(null, Util.readMetaDataIntStr(context, "QW_NONE"));
	}

	@Test
	public void signatureHashIsTheFirstSignaturesHashCode() {
		PackageInfo info = shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName());
		// An empty signature array gives "0"; otherwise the result is the first Signature's
		// hashCode as decimal text.
		info.signatures = new Signature[0];
		assertEquals("0", Util.getSignatureHash(context));
		Signature signature = new Signature("308201");
		info.signatures = new Signature[] { signature };
		assertEquals(String.valueOf(signature.hashCode()), Util.getSignatureHash(context));
	}

	@Test
	public void dipToPxRoundsToNearest() {
		// At density 1.5, 3 dip is 4.5 px, which must round up to 5 rather than truncate to 4.
		context.getResources().getDisplayMetrics().density = 1.5f;
		assertEquals(5, Util.dipToPx(context, 3));
	}

	@Test
	public void httpClientWaitsTwentySeconds() {
		// Both the connect and the socket timeout must be 20000 ms.
		HttpParams params = Util.createHttpClient().getParams();
		assertEquals(20000, HttpConnectionParams.getConnectionTimeout(params));
		assertEquals(20000, HttpConnectionParams.getSoTimeout(params));
	}

	@Test
	public void localIpAddressIsNeverLoopback() {
		// The address must be non-null and must not be loopback: neither an IPv4 address starting
		// 127. nor IPv6 ::1.
		String ip = Util.getLocalIpAddress();
		assertNotNull(ip);
		assertFalse(ip.startsWith("127.") || ip.equals("::1"));
	}
}
