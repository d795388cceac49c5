/*
 * Robolectric tests of the two actions found by Util.getActions: the type each registers in
 * initPaySDK, how MM billing codes become results, and how SMS billing sends the code and maps the
 * radio's report. Before each test every found action gets a listener that appends to results, and
 * mm and sms are picked out by class.
 */
package com.qw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.telephony.SmsManager;

import com.qw.action.mmnet.ActionMMNet;
import com.qw.action.sms.ActionSMS;
import com.qw.core.Action;
import com.qw.core.Order;
import com.qw.sdk.PayResult;
import com.qw.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
	/**
	 * JUnit makes a new instance per test, so index i is the i-th payment finished within the
	 * current test.
	 */
	private final List<PayResult> results = new ArrayList<PayResult>();
	private ActionMMNet mm;
	private ActionSMS sms;

	@Before
	public void discoverActions() {
		Application app = RuntimeEnvironment.getApplication();
		for (Object found : Util.getActions(app)) {
			Action action = (Action) found;
			action.setOnPayListener(results::add);
			if (action instanceof ActionMMNet) {
				mm = (ActionMMNet) action;
			} else if (action instanceof ActionSMS) {
				sms = (ActionSMS) action;
			}
		}
	}

	@Test
	public void getActionsFindsBothPayActions() {
		assertEquals(2, Util.getActions(RuntimeEnvironment.getApplication()).size());
		assertEquals(ActionMMNet.class, mm.getClass());
		assertEquals(ActionSMS.class, sms.getClass());
	}

	@Test
	public void mmInitRegistersTypeOneOnlyForServiceZero() {
		// With service id 3 the type stays 0; only after switching to 0 does initPaySDK register
		// type 1.
		mm.setServiceId(3);
		mm.initPaySDK();
		assertEquals(0, mm.getActionType());
		mm.setServiceId(0);
		mm.initPaySDK();
		assertEquals(1, mm.getActionType());
	}

	@Test
	public void mmBillingReportsUnpaidOrderAsFail() {
		Order order = new Order("mm-1", "30000000001", null);
		mm.initPaySDK();
		mm.doBilling(1, "coins", order);
		// Zero right after doBilling shows the result is posted to the main looper rather than
		// given inside the call; idling then delivers one FAIL for the same order object.
		assertEquals(0, results.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		assertSame(order, results.get(0).getOrder());
		assertEquals(PayResult.PAY_RESULT_FAIL, results.get(0).getResult());
	}

	@Test
	public void mmBillingCodesMapToResults() {
		// Calling onBillingFinish directly gives results synchronously, so results.get(i) matches
		// codes[i]: the first three codes give SUCCESS, 1010000 and null give FAIL.
		String[] codes = { "1030000", "1020000", "1090003", "1010000", null };
		int[] expected = { PayResult.PAY_RESULT_SUCCESS, PayResult.PAY_RESULT_SUCCESS,
				PayResult.PAY_RESULT_SUCCESS, PayResult.PAY_RESULT_FAIL, PayResult.PAY_RESULT_FAIL };
		for (int i = 0; i < codes.length; i++) {
			mm.onBillingFinish(codes[i], new HashMap<String, Object>());
			assertEquals(codes[i], expected[i], results.get(i).getResult());
		}
	}

	@Test
	public void smsInitRegistersTypeSeven() {
		sms.initPaySDK();
		assertEquals(7, sms.getActionType());
	}

	@Test
	public void smsBillingSendsCodeAndReportsSentResult() throws Exception {
		// The shadow SmsManager records the send; the test checks port and text, then fires the
		// sent PendingIntent with RESULT_OK.
		Order paid = new Order("sms-1", "PAY01", "10658000");
		sms.doBilling(1, "coins", paid);
		TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10658000", sent.getDestinationAddress());
		assertEquals("PAY01", sent.getText());
		sent.getSentIntent().send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PayResult.PAY_RESULT_SUCCESS, results.get(0).getResult());
		assertSame(paid, results.get(0).getOrder());

		// The second order gets its own sent action. RESULT_ERROR_NO_SERVICE gives FAIL, and a
		// size of 2 shows the first receiver did not fire again.
		sms.doBilling(1, "coins", new Order("sms-2", "PAY01", "10658000"));
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
				.send(RuntimeEnvironment.getApplication(), SmsManager.RESULT_ERROR_NO_SERVICE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PayResult.PAY_RESULT_FAIL, results.get(1).getResult());
		assertEquals(2, results.size());
	}

	@Test
	public void smsWithEmptyNumberFailsAtOnce() {
		// An empty port makes sending throw, so FAIL arrives with no looper idling.
		sms.doBilling(1, "coins", new Order("sms-3", "PAY01", ""));
		assertEquals(1, results.size());
		assertEquals(PayResult.PAY_RESULT_FAIL, results.get(0).getResult());
	}
}
