// Stand-in for the mobile market purchase SDK's mode setting (a billing service that can't be had here).
package mm.purchasesdk.core.ui;

public class zc {
	public static int d;
}
