// Replacement server: the functions of the account, Mine and More screens (login, codes, register, passwords, profile, balance, feedback).
package stub.server;

public class AccountFunctions {

	public static void register(final ConsumerServer s) {
	}
}
