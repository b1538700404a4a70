/*
 * Holds one login event as public string fields that all start empty, and renders it as a single
 * tab-separated line ending in CRLF, which is the record format written into the login files.
 */
package beans;

public class LoginInfo {
	public String ICP_CODE = "";
	public String DATA_TYPE = "";
	public String SRC_IP = "";
	public String SRC_POST = "";
	public String DST_IP = "";
	public String DST_POST = "";
	public String USER_ID = "";
	public String USER_NAME = "";
	public String NICK_NAME = "";
	public String PASSWORD = "";
	public String MAC_ADDRESS = "";
	public String INNER_IP = "";
	public String ACTION_TIME = "";
	public String ACTION = "";
	

	

	/**
	 * Chain order fixes the column order of every record line, and empty fields still print, so
	 * the column count stays constant. A new field must be appended to the chain to appear in the
	 * output.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(ICP_CODE).append("\t")
			.append(DATA_TYPE).append("\t")
			.append(SRC_IP).append("\t")
			.append(SRC_POST).append("\t")
			.append(DST_IP).append("\t")
			.append(DST_POST).append("\t")
			.append(USER_ID).append("\t")
			.append(USER_NAME).append("\t")
			.append(NICK_NAME).append("\t")
			.append(PASSWORD).append("\t")
			.append(MAC_ADDRESS).append("\t")
			.append(INNER_IP).append("\t")
			.append(ACTION_TIME).append("\t")
			.append(ACTION).append("\r\n");
		
		return sb.toString();
	}
}
