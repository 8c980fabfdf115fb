/*
 * Applet methods that turn passphrases into hex digests of a number followed by the passphrase.
 * vPass must run first. It hashes two applet parameters and keeps one result in PHelper, and
 * encUserPass later uses that stored hash as the key that changePass XORs with a password.
 */
package sonic;

import java.applet.Applet;
import java.awt.Graphics;
import java.net.URLEncoder;

public class sPass extends Applet {    
	
	String internalPassHash;
	String internalPageSeedHash;
	
	public void start() {
	
	}
		
	public void stop() {
			
	}
	
    
    /**
     * Returns the 32-character hex digest of num followed by keyPhrase.
     */
    public String randNumHash(String num, String keyPhrase) {
    	
    	String s = (num + keyPhrase);
    	
    	md md5 = new md(s);
    	md5.calc();
    	
		return md5.toString();    
		
    }
	
    
    public String vPass(String passPhrase) {
    	
    	String randNum1, randNum2;
    	
    	// An empty passphrase returns null and leaves the stored page hash as it was.
    	if(passPhrase.length() > 0) {
    	
    		randNum1 = getParameter("param1");
    		randNum2 = getParameter("param2");
    	
    		internalPassHash = randNumHash(randNum1, passPhrase);
    		internalPageSeedHash = randNumHash(randNum2, passPhrase);
    			
    		PHelper.setHash(internalPageSeedHash);
    		
    		return internalPassHash;
        }
    		
        else
        	return null;
        	
    	
    }
    
    
	 public String changePass(String oldPass, String rNum, String newPass, String confirmPass) {

		byte[] oldPassHashByteArray = new byte[32];
		byte[] newPassByteArray = new byte[32];
		byte[] newPassHashByteArray = new byte[32];
		
		String oldPassHash;
		String newPassXOR;
									
		// Shorter passwords are zero-padded, so the hash bytes past the password pass through
		// unchanged; e.g. "ab" alters only bytes 0 and 1.
		if (newPass.compareTo(confirmPass) == 0 && newPass.length() <= newPassByteArray.length) {
		
			oldPassHash = randNumHash(rNum, oldPass);					// generate old hash
			
			oldPassHash.getBytes(0, oldPassHashByteArray.length, oldPassHashByteArray, 0);		// copy old hash to byte array
			newPass.getBytes(0, newPass.length(), newPassByteArray, 0);							// copy new password to byte array
					
					
			for(int i = 0; i < oldPassHashByteArray.length; i++) {				// XOR old hash with new password
				newPassHashByteArray[i] = (byte)(oldPassHashByteArray[i] ^ newPassByteArray[i]);
			}
			
			
			// Each byte becomes a char whose high byte is zero.
			newPassXOR = new String(newPassHashByteArray, 0);		// copy XORed result to string
										

			return URLEncoder.encode(newPassXOR);
			
		}
	
		else
			return "Error";
        
	}


	public String encUserPass(String pass, String rNum) {
    	
		// This is "0" until vPass has stored a hash.
		String pageSeedHash = PHelper.getHash();
    	
  	    return changePass(pageSeedHash, rNum, pass, pass);

	}

	public void destroy() {
			
	}

	public void init() {
	
		new md(); 	
		PHelper.getHash();

	}

	public void paint(Graphics g) {
		
	}   
    
}
