// Replacement server: the functions of payment, orders, bookings, points, favourites and the Mine lists.
package stub.server;

public class OrderFunctions {

	public static void register(final ConsumerServer s) {
	}
}
