/**
 * Loads the Protocol class by name and prints a stack trace if it is absent.
 */
public class Generator {
	public static void main(String[] args) {
		try {
			Class.forName("com.goldhuman.IO.Protocol.Protocol");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
