// Replacement server: the functions of the version check and its download, and the push binding report (cn.getEqf).
package stub.server;

public class UpdateFunctions {

	public static void register(final ConsumerServer s) {
	}
}
