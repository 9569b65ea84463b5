// Replacement server: the functions of the version check, its download, and push binding.
package stub.server;

public class UpdateFunctions {

	public static void register(final ConsumerServer s) {
	}
}
