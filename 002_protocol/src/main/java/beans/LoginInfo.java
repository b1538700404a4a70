/*
 * Holds one login event as fourteen public string fields, each starting empty so unset ones still
 * produce a column, and turns it into a single tab-separated record for the login data files.
 */
package beans;

public class LoginInfo {

//	ICP数据%,n1
//	数据类型%,n1
//	源IP地址%,n1
//	源端口号%,n1
//	目的IP地址%,n1
//	目的端口号%,n1
//	虚拟身份ID%,n1
//	虚拟身份名%,n1
//	虚拟身份昵称%,n1
//	虚拟身份密码%,n1
//	MAC地址%,n1
//	内部地址%,n1
//	动作发生时间%,n1
//	动作类型%,n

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
	 * Writes the fields in declaration order with 13 tabs between them and a CRLF at the end;
	 * nothing is escaped, so values must hold no tab or line break.
	 */
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append(ICP_CODE).append("\t").append(DATA_TYPE).append("\t").append(SRC_IP).append("\t").append(SRC_POST).append("\t").append(DST_IP).append("\t")
		.append(DST_POST).append("\t").append(USER_ID).append("\t").append(USER_NAME).append("\t").append(NICK_NAME).append("\t").append(PASSWORD).append("\t")
		.append(MAC_ADDRESS).append("\t").append(INNER_IP).append("\t").append(ACTION_TIME).append("\t").append(ACTION).append("\r\n");
		return out.toString();
	}
}
