// Replacement server: the functions of the points, favourites, my comments, friends and messages lists.
package stub.server;

public class ListFunctions {

	public static void register(final ConsumerServer s) {
	}
}
