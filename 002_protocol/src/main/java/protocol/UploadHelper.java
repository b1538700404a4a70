/*
 * Buffers registration and login records in two shared lists and, on a background schedule, writes
 * them to batched .bcp files and runs the ./zipdata script. Producers add through registerProcess
 * and loginProcess; the scheduled task swaps each list out under the same lock and passes the
 * copies to upload. The exchange methods mask phone numbers, emails, user ids and names when the
 * matching ICP setting is the string true.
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
	 * These defaults are replaced by the maindir, data_type and icp_ip settings when the class
	 * loads; all three shape every file path.
	 */
	private static String MAINDIR="data";
	private static String POTOCOLTYPE = "PASSPORT";
	private static String IP="192.168.1.2";
	
	public static List<RegisterInfo> registerRecord = new ArrayList<RegisterInfo>();
	public static List<LoginInfo> loginRecord = new ArrayList<LoginInfo>();
	
	/**
	 * One worker thread, so upload runs never overlap each other.
	 */
	private static ScheduledExecutorService	scheduler = Executors.newScheduledThreadPool(1);
	static{
		Conf conf = Conf.GetInstance("icpuploadclient.conf", "GBK");
		MAINDIR = conf.find("ICP", "maindir");
		POTOCOLTYPE = conf.find("ICP", "data_type");
		IP = conf.find("ICP", "icp_ip");
		//每2分钟上传一次收集到的数据
		scheduler.scheduleAtFixedRate(new Runnable(){
			// Starts one minute after class loading and then runs every two minutes; copying then
			// clearing each list inside its lock keeps records added during a write for the next
			// run.
			public void run() {
				System.out.println("upload data begin");
                List<RegisterInfo> registerRecord_tmp = new ArrayList<RegisterInfo>();
                List<LoginInfo> loginRecord_tmp = new ArrayList<LoginInfo>();
				synchronized (registerRecord) {
					registerRecord_tmp.addAll(registerRecord);
					registerRecord.clear();
				}
				synchronized (loginRecord) {
					loginRecord_tmp.addAll(loginRecord);
					loginRecord.clear();
				}
				upload(registerRecord_tmp,loginRecord_tmp);
			}}, 1, 2, TimeUnit.MINUTES);
	}
	
	/**
	 * Files are written before the script runs, so it sees this batch; a nonzero exit is not
	 * printed, and exceptions from exec are only logged.
	 */
	public static void upload(List<RegisterInfo> registerlist,List<LoginInfo> loginlist){
		generateRegisterFile(registerlist);
		generateLoginFile(loginlist);
		MyProcess process = new MyProcess("./zipdata");
		try {
			process.run();
			if(process.isOk())
				System.out.println("exec ./zipdata result:"+process.getMessage().trim());
		} catch (Exception e) {
			System.err.println("exec ./zipdata shell script error.");
			e.printStackTrace();
		}
	}
	
	public static void generateRegisterFile(List<RegisterInfo> registerlist){
		int count=0,no=0;
		Writer fw = null;
		System.out.println("registerlist size="+registerlist.size());
		// Every 5000 records start a new numbered file: with 12000 records, files _1, _2 and _3
		// hold 5000, 5000 and 2000 lines. An empty list writes no file at all.
		for(RegisterInfo info:registerlist){
			//register_PASSPORT_1345948067_1.bcp
			//MAINDIR/ip/register/1345948067/PASSPORT/register_PASSPORT_1345948067_1.bcp
			if(count%5000 == 0){
				no++;
				StringBuffer filename = new StringBuffer();
				// Path is MAINDIR/IP/register/epoch-seconds/type/register_type_seconds_no.bcp,
				// with parent directories created when missing.
				filename.append(MAINDIR).append(File.separator).append(IP).append(File.separator).append("register").append(File.separator)
				.append(System.currentTimeMillis()/1000).append(File.separator).append(POTOCOLTYPE).append(File.separator)
				.append("register").append("_").append(POTOCOLTYPE).append("_").append(System.currentTimeMillis()/1000)
				.append("_").append(no).append(".bcp");
				System.out.println("create new file="+filename+",count="+count+",no="+no);
				File file = new File(filename.toString());
				File parent = new File(file.getParent());
				if(!parent.exists())
					parent.mkdirs();
				try {
					FileOutputStream fos = new FileOutputStream(file);
					fw = new OutputStreamWriter(fos,"UTF-8");
					fw.write("ICP\t1.0\t"+POTOCOLTYPE+"\r\n");//首行写入ICP 1.0 接口类型
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				if(fw!=null)
					fw.write(info.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Closes the writer at the last record of each batch or of the whole list, flushing
			// what was written.
			if(count%5000 == 4999 || count==registerlist.size()-1){
				if(fw!=null){
					System.out.println("file close.count="+count);
					try {
						fw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			count++;
		}
	}
	
	public static void generateLoginFile(List<LoginInfo> loginlist){
		int count=0,no=0;
		Writer fw = null;
		System.out.println("loginlist size="+loginlist.size());
		// Batching, header and close work exactly as in generateRegisterFile, only under a login
		// directory and prefix.
		for(LoginInfo info:loginlist){
			//login_PASSPORT_1369211182_1.bcp
			if(count%5000 == 0){
				no++;
				StringBuffer filename = new StringBuffer();
				filename.append(MAINDIR).append(File.separator).append(IP).append(File.separator).append("login").append(File.separator)
				.append(System.currentTimeMillis()/1000).append(File.separator).append(POTOCOLTYPE).append(File.separator)
				.append("login").append("_").append(POTOCOLTYPE).append("_").append(System.currentTimeMillis()/1000)
				.append("_").append(no).append(".bcp");
				System.out.println("create new file="+filename+",count="+count+",no="+no);
				File file = new File(filename.toString());
				File parent = new File(file.getParent());
				if(!parent.exists())
					parent.mkdirs();
				try {
					FileOutputStream fos = new FileOutputStream(file);
					fw = new OutputStreamWriter(fos,"UTF-8");
					fw.write("ICP\t1.0\t"+POTOCOLTYPE+"\r\n");//首行写入ICP 1.0 接口类型
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				if(fw!=null)
					fw.write(info.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(count%5000 == 4999 || count==loginlist.size()-1){
				if(fw!=null){
					System.out.println("file close.count="+count);
					try {
						fw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			count++;
		}
	}
	
	public static void main(String[] args) {
		
	}
	/**
	 * 本方法用于程序内部列数据脱敏控制，用户可根据具体情况进行完善
	 * 仅保留国内的十一位手机号,格式为 136****0000
	 */
	public static String exchangemobile(String number){
		Conf conf = Conf.GetInstance();
		// Only active when exchangemobile is true; any length other than eleven returns empty, and
		// 13612345678 becomes 136****5678.
		if("true".equals(conf.find("ICP", "exchangemobile"))){
			if(number.length()!=11)
				return "";
			StringBuffer exchange_mobile = new StringBuffer();
			exchange_mobile.append(number.substring(0, 3)).append("****").append(number.substring(7));
			return exchange_mobile.toString();
		}else{
			return number;
		}
	}
	/**
	 * 将邮箱帐号的最后一位替换为****，保留@后的内容
	 */
	public static String exchangeemail(String email){
		Conf conf = Conf.GetInstance();
		if("true".equals(conf.find("ICP", "exchangeemail"))){
			if(email == null || email.length()<=0)
				return "";
			if(email.indexOf("@")==-1 || email.indexOf("@")==0)
				return "";
			int index = email.indexOf("@");
			StringBuffer exchange_email = new StringBuffer();
			exchange_email.append(email.substring(0, index-1)).append("****").append(email.substring(index));
			return exchange_email.toString();
		}else{
			return email;
		}
	}
	/**
	 * 用于ID置换
	 */
	public static int exchangeUserid(int userid){
		Conf conf = Conf.GetInstance();
		if("true".equals(conf.find("ICP", "exchangeuserid"))){
			// XOR with the two constants is its own inverse: applying it twice returns the
			// original id.
			return (userid^0x162E^0x04D2);
		}else{
			return userid;
		}
	}
	/**
	 * 仅保留用户名前三个字符，后接用户ID
	 */
	public static String exchangeUsername(int userid,String username){
		Conf conf = Conf.GetInstance();
		if("true".equals(conf.find("ICP", "exchangeusername"))){
			// Keeps up to three leading characters, so name sampleuser with id 777 gives sam777
			// and ab gives ab777.
			String sub_username = username.substring(0,Math.min(3, username.length()));
			return sub_username+userid;
		}else{
			return username;
		}
	}
	public static void registerProcess(RegisterInfo info){
		// Locks the list the scheduled task drains, so an add cannot fall between its copy and
		// clear.
		synchronized (registerRecord) {
			registerRecord.add(info);
		}
	}
	public static void loginProcess(LoginInfo info){
		synchronized (loginRecord) {
			System.out.println(info);
			loginRecord.add(info);
		}		
	}
}
