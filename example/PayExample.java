// Example: what an app does with the pay library, run under Robolectric by
// mvn -q test -Dtest=PayExample -Dsurefire.failIfNoSpecifiedTests=false
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;

import com.qw.core.Action;
import com.qw.core.Order;
import com.qw.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the whole app flow under Robolectric so the SMS radio and the main looper can be driven by
 * hand.
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
	/**
	 * Indexed directly by the result code, so only results 0 to 2 have a name here; any other
	 * value throws ArrayIndexOutOfBoundsException inside the listener.
	 */
	private static final String[] RESULTS = { "SUCCESS", "FAIL", "CANCEL" };

	@Test
	public void pay() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Action mm = null;
		Action sms = null;
		// Util.getActions returns untyped objects, hence the cast. Every action gets service id 0
		// and the printing listener before initPaySDK, and ActionsTest shows that service id 0 is
		// what lets the MM action register type 1.
		for (Object found : Util.getActions(context)) {
			Action action = (Action) found;
			action.setServiceId(0);
			action.setOnPayListener(result -> System.out.println("order "
					+ result.getOrder().getOrderNum() + ": " + RESULTS[result.getResult()]));
			action.initPaySDK();
			System.out.println(action.getClass().getSimpleName() + " type " + action.getActionType());
			// Types 1 and 7 are the ones ActionsTest expects the MM and SMS actions to register.
			if (action.getActionType() == 1) {
				mm = action;
			} else if (action.getActionType() == 7) {
				sms = action;
			}
		}
		// If either type was not registered, mm or sms is still null here and this throws
		// NullPointerException.
		mm.doBilling(1, "100 coins", new Order("MM-0001", "30000000000001", null));
		sms.doBilling(1, "100 coins", new Order("SMS-0001", "PAY01", "10658000"));
		// Playing the phone's radio: the billing SMS went out.
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
				.send(context, Activity.RESULT_OK, null);
		// Idling the main looper delivers the sent broadcast and the MM action's posted result, so
		// both listener lines print here.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
