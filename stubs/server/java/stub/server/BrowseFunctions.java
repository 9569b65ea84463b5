// Replacement server: the functions of the browse and shop screens (categories, nearby, search, shop pages, promotions).
package stub.server;

public class BrowseFunctions {

	public static void register(final ConsumerServer s) {
	}
}
