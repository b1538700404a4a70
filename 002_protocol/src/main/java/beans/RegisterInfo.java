/*
 * Holds one account registration record as 28 public string fields, each starting empty, and
 * renders it as one tab-separated line for the register data files. AnnounceUserInfoModify fills a
 * subset of the fields and hands the object to UploadHelper, which buffers it until the next
 * periodic write.
 */
package beans;

public class RegisterInfo {

	public String ICP_CODE = "";
	public String DATA_TYPE = "";
	public String USER_ID = "";
	public String USER_NAME = "";
	public String PASSWORD = "";
	public String NICK_NAME = "";
	public String STATUS = "";
	public String REAL_NAME = "";
	public String SEX = "";
	public String BIRTHDAY = "";
	public String CONTECT_TEL = "";
	public String CERTIFICATE_TYPE = "";
	public String CERTIFICATE_CODE = "";
	public String BIND_TEL = "";
	public String BIND_QQ = "";
	public String BIND_MSN = "";
	public String EMAIL = "";
	public String REGISTER_TIME = "";
	public String LAST_LOGIN_TIME = "";
	public String LAST_CHANGE_PASSWORD = "";
	public String LAST_MODIFY_TIME = "";
	public String REGISTER_IP = "";
	public String LAST_LOGIN_IP = "";
	public String REGISTER_MAC = "";
	public String LAST_LOGIN_MAC = "";
	public String PROVINCE = "";
	public String CITY = "";
	public String ADDRESS = "";
	
	
	/**
	 * Column order here fixes the file layout: the 28 values follow declaration order, joined by
	 * 27 tabs and ended with CRLF. Fields never assigned, such as PASSWORD or the last-login ones
	 * when filled from AnnounceUserInfoModify, come out as empty columns.
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append(ICP_CODE).append("\t").append(DATA_TYPE).append("\t").append(USER_ID).append("\t").append(USER_NAME).append("\t").append(PASSWORD).append("\t")
		.append(NICK_NAME).append("\t").append(STATUS).append("\t").append(REAL_NAME).append("\t").append(SEX).append("\t").append(BIRTHDAY).append("\t")
		.append(CONTECT_TEL).append("\t").append(CERTIFICATE_TYPE).append("\t").append(CERTIFICATE_CODE).append("\t").append(BIND_TEL).append("\t")
		.append(BIND_QQ).append("\t").append(BIND_MSN).append("\t").append(EMAIL).append("\t").append(REGISTER_TIME).append("\t").
		append(LAST_LOGIN_TIME).append("\t").append(LAST_CHANGE_PASSWORD).append("\t").append(LAST_MODIFY_TIME).append("\t").append(REGISTER_IP).append("\t")
		.append(LAST_LOGIN_IP).append("\t").append(REGISTER_MAC).append("\t").append(LAST_LOGIN_MAC).append("\t").append(PROVINCE).append("\t").
		append(CITY).append("\t").append(ADDRESS).append("\r\n");
		return out.toString();
	}
	
	
	
}
