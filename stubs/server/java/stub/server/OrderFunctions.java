// Replacement server: the functions of payment, orders and bookings.
package stub.server;

public class OrderFunctions {

	public static void register(final ConsumerServer s) {
	}
}
