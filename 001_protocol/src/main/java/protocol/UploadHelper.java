/*
 * Buffers registration and login records in two shared lists and, on a fixed schedule, drains them
 * into UTF-8 record files in a per-second directory tree, then runs an external zip script.
 * Producers call registerProcess or loginProcess, each of which locks the list it appends to. The
 * scheduled task takes each list under the same lock, copies and clears it, and passes the copies
 * to upload. Paths come from config read once, when the class is first loaded. The class also
 * offers config-gated masking helpers for mobile numbers, emails, user ids and usernames.
 */
package protocol;

import beans.LoginInfo;
import beans.RegisterInfo;

import com.goldhuman.Common.Conf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UploadHelper {
	
	/**
	 * These defaults are overwritten in the static block by values from the ICP section of the
	 * config file.
	 */
	private static  String MAINDIR = "data";
	private static  String POTOCOLTYPE = "PASSPORT";
	private static  String IP = "192.168.1.2";
	
	/**
	 * Shared with the scheduler thread; every access in this class synchronizes on the list
	 * itself.
	 */
	public static List<RegisterInfo> registerRecord = new ArrayList<RegisterInfo>();
	public static List<LoginInfo> loginRecord = new ArrayList<LoginInfo>();
	
	
	/**
	 * A single thread, so upload runs never overlap each other.
	 */
	private static ScheduledExecutorService scheduler = Executors
	.newScheduledThreadPool(1);

	static {
		// Read as GBK when the class first loads; the three path settings are fixed from here on.
		Conf conf = Conf.GetInstance("icpuploadclient.conf", "GBK");

		MAINDIR = conf.find("ICP", "maindir");
		POTOCOLTYPE = conf.find("ICP", "data_type");
		IP = conf.find("ICP", "icp_ip");
		
		// First run is one minute after class load, then every two minutes. Each list is copied
		// and cleared inside its lock, so appends resume at once and the slow file writing happens
		// outside the locks. A record that arrives mid-run lands in the next batch.
		scheduler.scheduleAtFixedRate(new Runnable() {
			public void run() {
				System.out.println("upload data begin");	
				List<RegisterInfo> registerlist = new ArrayList<RegisterInfo>();
				List<LoginInfo> loginlist = new ArrayList<LoginInfo>();
								
				synchronized (registerRecord) {
					registerlist.addAll(registerRecord);
					registerRecord.clear();
				}
				
				
				synchronized (loginRecord) {
					loginlist.addAll(loginRecord);
					loginRecord.clear();
				}
				
				upload(registerlist, loginlist);
			}
		}, 1, 2, TimeUnit.MINUTES);
	}	
	
	
	
	
	/**
	 * Writes the register files, then the login files, then runs ./zipdata relative to the working
	 * directory. Errors from the script are printed rather than thrown.
	 */
	public static void upload(List<RegisterInfo> registerlist,List<LoginInfo> loginlist){
       //注册信息bcp文件 
       generateRegisterFile(registerlist);
       
       //登录信息bcp文件
       generateLoginFile(loginlist);
       
       //压缩
       MyProcess process = new MyProcess("./zipdata");
		try {
			process.run();
			if (process.isOk()) {
				System.out.println("exec ./zipdata result:"
						+ process.getMessage().trim());
			}
		} catch (Exception e) {
			System.err.println("exec ./zipdata shell script error.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits the list into files of at most 5000 records, each starting with a header line that
	 * names the data type. The path is MAINDIR/IP/register/<epoch
	 * seconds>/<type>/register_<type>_<epoch seconds>_<no>.bcp, where no counts from 1 within this
	 * call. For 12000 records, files 1, 2 and 3 hold 5000, 5000 and 2000 records and close after i
	 * = 4999, 9999 and 11999. An empty list creates no file.
	 */
	public static void generateRegisterFile(List<RegisterInfo> registerlist){
	
		
		
		int i = 0;
		int no = 0;
		Writer out = null;
		
		System.out.println("registerlist size=" + registerlist.size());
		for (RegisterInfo reg : registerlist) {
			if(i%5000 == 0){
				 no++;
				 StringBuffer sb = new StringBuffer();
				 sb.append(MAINDIR).append(File.separator).append(IP).append(File.separator).append("register").append(File.separator)				    				
				    .append(System.currentTimeMillis()/1000).append(File.separator)
				    .append(POTOCOLTYPE).append(File.separator).append("register").append("_").append(POTOCOLTYPE).append("_")
				    .append(System.currentTimeMillis()/1000).append("_").append(no).append(".bcp");
				 System.out.println("create new file="+sb+",count="+i+",no="+no);
				 File f = new File(sb.toString());
				 // Creates the per-second directory tree on demand, since FileOutputStream does
				 // not create parent directories.
				 File parent = new File(f.getParent());
				 if(!parent.exists()){
					 parent.mkdirs();
				 }
				
				
				try {
					FileOutputStream os = new FileOutputStream(f);
					out = new OutputStreamWriter(os, "UTF-8");
					out.write("ICP\t1.0\t"+POTOCOLTYPE+"\r\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		 
		 try {
			
			if(out != null)
				out.write(reg.toString());
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		 // close each file at the end of its 5000-record chunk
		 if(i%5000==5000-1 || i==registerlist.size()-1){
			if(out != null){
				System.out.println("file close.count="+i);
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
		
		  i++;
		
		}
	}
	
	/**
	 * Uses the same chunking and header as generateRegisterFile, but under a login directory and
	 * with login_ file names. The two methods must be kept in step if the layout changes.
	 */
	public static void generateLoginFile(List<LoginInfo> loginlist){
		
		int i = 0;
		int no = 0;
		Writer out = null;
		
		System.out.println("loginlist size=" + loginlist.size());
		for (LoginInfo login : loginlist) {
			if(i%5000 == 0){
				 no++;
				 StringBuffer sb = new StringBuffer();
				 sb.append(MAINDIR).append(File.separator).append(IP).append(File.separator).append("login").append(File.separator)				    				
				    .append(System.currentTimeMillis()/1000).append(File.separator)
				    .append(POTOCOLTYPE).append(File.separator).append("login").append("_").append(POTOCOLTYPE).append("_")
				    .append(System.currentTimeMillis()/1000).append("_").append(no).append(".bcp");
				 System.out.println("create new file="+sb+",count="+i+",no="+no);
				 File f = new File(sb.toString());
				 File parent = new File(f.getParent());
				 if(!parent.exists()){
					 parent.mkdirs();
				 }
				
				
				try {
					FileOutputStream os = new FileOutputStream(f);
					out = new OutputStreamWriter(os, "UTF-8");
					out.write("ICP\t1.0\t"+POTOCOLTYPE+"\r\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		 
		 try {
			
			if(out != null)
				out.write(login.toString());
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		 // close each file at the end of its 5000-record chunk
		 if(i%5000==5000-1 || i==loginlist.size()-1){
			if(out != null){
				System.out.println("file close.count="+i);
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
		
		  i++;
		
		}
		
	}
	
	
	/**
	 * Returns the input unchanged unless exchangemobile is "true". When enabled, only 11-character
	 * values are masked, keeping the first three and last four characters: 13812345678 becomes
	 * 138****5678. Any other length returns an empty string.
	 */
	public static String exchangemobile(String mobile){
		Conf conf = Conf.GetInstance();
		if(!"true".equals(conf.find("ICP", "exchangemobile"))){
			return mobile;
		}
		if(mobile.length() != 11){
			return "";
		}else{
			//123****4567
			return new StringBuffer().append(mobile.substring(0, 3)).append("****")
			.append(mobile.substring(7)).toString();
		}		
	}
	
	
	public static String exchangeemail(String email){
		Conf conf = Conf.GetInstance();
		if(!"true".equals(conf.find("ICP", "exchangeemail"))){
			return email;
		}
		if(email!=null && email.length()>0 && email.indexOf("@")!=-1 && email.indexOf("@")!=0){
			int index = email.indexOf("@");
			return new StringBuffer().append(email.substring(0, index-1)).append("****")
			.append(email.substring(index)).toString();
		}else{
			return "";
		}		
	}
	/**
	 * Gated by exchangeuserid. When enabled, XORs the id with two constants, and applying the same
	 * XOR again recovers the original id.
	 */
	public static int exchangeUserid(int userid){
		Conf conf = Conf.GetInstance();
		if(!"true".equals(conf.find("ICP", "exchangeuserid"))){
			return userid;
		}
		return (userid ^ 0x162e ^ 0x4d2);
	}
	
	/**
	 * Gated by exchangeusername. When enabled, keeps the first three characters and appends the
	 * numeric id, so username needs at least three characters: sampleuser with 777 gives sam777.
	 */
	public static String exchangeUsername(int userid,String username){
		Conf conf = Conf.GetInstance();
		if(!"true".equals(conf.find("ICP", "exchangeusername"))){
			return username;
		}
		String firstThree = username.substring(0, 3);
		return firstThree+userid;
	}
	
	/**
	 * Called from protocol handlers on network threads. It takes the same lock the scheduler uses
	 * when draining.
	 */
	public static void registerProcess(RegisterInfo info) {
		synchronized (registerRecord) {
			registerRecord.add(info);
		}
	}
	
	public static void loginProcess(LoginInfo info) {
		synchronized (loginRecord) {
			loginRecord.add(info);
		}
	}
	

	public static void main(String []args){
	}
}
