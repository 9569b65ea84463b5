// Replacement server: the functions of the invite code, account balance, withdrawal account, withdrawals, trade history, More tab and complaints.
package stub.server;

public class BalanceFunctions {

	public static void register(final ConsumerServer s) {
	}
}
