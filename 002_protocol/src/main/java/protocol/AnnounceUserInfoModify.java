/*
 * Carries a user-profile message over the protocol framework and turns it into a registration
 * record for upload. marshal and unmarshal move the fields in one fixed wire order, and clone
 * copies every Octets buffer so the copy shares none with the source. Process decodes each text
 * field as UTF-8, formats the dates and the IP, and queues the result with
 * UploadHelper.registerProcess. The main method only prints what the two identity-masking helpers
 * return for a sample user.
 */
package protocol;

import beans.RegisterInfo;

import com.goldhuman.Common.Conf;
import com.goldhuman.Common.Marshal.MarshalException;
import com.goldhuman.Common.Marshal.OctetsStream;
import com.goldhuman.Common.Octets;
import com.goldhuman.IO.Protocol.Manager;
import com.goldhuman.IO.Protocol.Protocol;
import com.goldhuman.IO.Protocol.ProtocolException;
import com.goldhuman.IO.Protocol.Session;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class AnnounceUserInfoModify extends Protocol
{
  public int userid;
  public Octets account;			// 登录的账户
  public int type;					//模块类型
  public Octets email;				//邮箱
  public Octets mobilenumber;		//手机号码
  public Octets phonenumber;		//固定电话
  public Octets truename;			//真实姓名
  public Octets nickname;			//昵称
  public Octets birthday;
  public int ip;
  public Octets idnumber;			//身份证
  public Octets province;			//省
  public Octets city;				// 城市
  public Octets address;			//地址
  public Octets postalcode;		//邮编
  public int gender; 				// 0男 1女
  public long creatime;
  public Octets qq;					//qq号码
  public int bindstatus;			//绑定状态

  /**
   * Gives every Octets field an empty buffer, so unmarshal has a target to fill and Process can
   * decode even fields never received.
   */
  public AnnounceUserInfoModify()
  {
  	  account = new Octets();
	  email = new Octets();
	  mobilenumber = new Octets();
	  phonenumber = new Octets();
	  truename = new Octets();
	  nickname = new Octets();
	  birthday = new Octets();
	  idnumber = new Octets();
	  province = new Octets();
	  city = new Octets();
	  address = new Octets();
	  postalcode = new Octets();
	  qq = new Octets();
 }

  public OctetsStream marshal(OctetsStream os)
  {
    // Wire order is account, userid, type, then the rest; it differs from declaration order and
    // must stay identical to unmarshal, or every later field is read from the wrong offset.
    os.marshal(account);
    os.marshal(userid);
    os.marshal(type);
    os.marshal(email);
    os.marshal(mobilenumber);
    os.marshal(phonenumber);
    os.marshal(truename);
    os.marshal(nickname);
    os.marshal(birthday);
    os.marshal(ip); 
    os.marshal(idnumber);
    os.marshal(province);
    os.marshal(city);
    os.marshal(address);
    os.marshal(postalcode);
    os.marshal(gender);
    os.marshal(creatime);
    os.marshal(qq);
    os.marshal(bindstatus);
    return os;
  }

  public OctetsStream unmarshal(OctetsStream os) throws MarshalException
  {
    os.unmarshal(account);
    userid = os.unmarshal_int();
    type = os.unmarshal_int();
    os.unmarshal(email);
    os.unmarshal(mobilenumber);
    os.unmarshal(phonenumber);
    os.unmarshal(truename);
    os.unmarshal(nickname);
    os.unmarshal(birthday);
    ip = os.unmarshal_int();
    os.unmarshal(idnumber);
    os.unmarshal(province);
    os.unmarshal(city);
    os.unmarshal(address);
    os.unmarshal(postalcode);
    gender = os.unmarshal_int();
    creatime = os.unmarshal_long();
    os.unmarshal(qq);
    bindstatus = os.unmarshal_int();
    return os;
  }

  /**
   * Copies the int and long fields through super.clone, then replaces each Octets reference with
   * its own clone; any exception yields null instead of a partial copy.
   */
  public Object clone()
  {
    try
    {
      AnnounceUserInfoModify o = (AnnounceUserInfoModify)super.clone();
      o.account = (Octets)account.clone();
      o.email = (Octets)email.clone();
      o.mobilenumber = (Octets)mobilenumber.clone();
      o.phonenumber = (Octets)phonenumber.clone();
      o.truename = (Octets)truename.clone();
      o.nickname = (Octets)nickname.clone();
      o.birthday = (Octets)birthday.clone();
      o.idnumber = (Octets)idnumber.clone();
      o.province = (Octets)province.clone();
      o.city = (Octets)city.clone();
      o.address = (Octets)address.clone();
      o.postalcode = (Octets)postalcode.clone();
      o.qq = (Octets)qq.clone();
      return o;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public void Process(Manager manager, Session session) throws ProtocolException
  {
	// Each decode sits in its own try, so a failing field is logged and left as the empty default
	// while the rest is still filled; province, city and address are outside those, so a failure
	// there skips the whole record.
	try{
		//处理注册信息
		RegisterInfo info = new RegisterInfo();

		Conf config = Conf.GetInstance();
		info.ICP_CODE = config.find("ICP", "icpcode");
		info.DATA_TYPE = config.find("ICP", "data_type");
		info.USER_ID =""+userid;
		try {
			info.USER_NAME = account.getString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			info.NICK_NAME = nickname.getString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		info.STATUS = "新建";//状态
		try {
			info.REAL_NAME = truename.getString("UTF-8");			//真实姓名
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only 0 maps to 男; any other value, including unexpected codes, becomes 女.
		info.SEX = gender==0?"男":"女";
		try {
			// Reparses a yyyy-MM-dd birthday into the 14-digit form, e.g. 1990-05-01 becomes
			// 19900501000000; text in another form leaves BIRTHDAY empty.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(birthday.getString("UTF-8"));
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");	
			info.BIRTHDAY = sdf2.format(date);				//出生日期
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			info.CONTECT_TEL = phonenumber.getString("UTF-8");				//联系电话
		} catch (Exception e) {
			e.printStackTrace();
		}
		info.CERTIFICATE_TYPE ="身份证";
		try {
			info.CERTIFICATE_CODE = idnumber.getString("UTF-8");		//证件号码
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			info.BIND_TEL = mobilenumber.getString("UTF-8");				//绑定手机
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			info.BIND_QQ = qq.getString("UTF-8");					//绑定QQ
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			info.EMAIL = email.getString("UTF-8");					//电子邮箱
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// creatime is passed to Date as milliseconds since the epoch and formatted in the
			// local time zone.
			info.REGISTER_TIME = sdf.format( new Date(creatime));//注册时间
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Masking with 0xFFFFFFFF reads the signed int as unsigned, so ip = -1 is written as
		// 4294967295 rather than -1.
		info.REGISTER_IP = ""+(ip&0xFFFFFFFFL);//注册IP
		info.PROVINCE = province.getString("UTF-8");//注册省份
		info.CITY = city.getString("UTF-8");//注册城市
		info.ADDRESS =address.getString("UTF-8");//注册地址
		UploadHelper.registerProcess(info);
	}catch(Exception e){
		e.printStackTrace();
	}
  }

/**
 * With the masking settings on, prints the first three letters plus 777, then 777 again, because
 * the helper's XOR with the same two constants is undone by applying it a second time.
 */
public static void main(String[] args)
{
	String username = UploadHelper.exchangeUsername(777, "sampleuser");
	int userid = UploadHelper.exchangeUserid(777);
	
	System.out.println(username);
	System.out.println(userid^0x162E^0x04D2);
	
}

}
