// Replacement server: the functions of the shop page and its subpages (detail, collect, pictures, products, comments) and promotions.
package stub.server;

public class ShopFunctions {

	public static void register(final ConsumerServer s) {
	}
}
