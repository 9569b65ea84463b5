// Replacement server: the functions of the browse screens (categories, nearby filters and shops, search).
package stub.server;

public class BrowseFunctions {

	public static void register(final ConsumerServer s) {
	}
}
