// Replacement server: the functions of the account screens (login, SMS codes, register, passwords, phone binding, profile).
package stub.server;

public class AccountFunctions {

	public static void register(final ConsumerServer s) {
	}
}
