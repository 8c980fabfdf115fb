/*
 * Stores one shared static hash string, initially "0", behind class-synchronized setter and
 * getter.
 */
package sonic;

public abstract class PHelper {

    public PHelper() {}
	
	public static synchronized void setHash(String thash) {
		pageSeedHash = thash;
	}
	
	public static synchronized String getHash() {
		return pageSeedHash;
	}
	
	private static String pageSeedHash = "0";		
}
