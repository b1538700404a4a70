/*
 * Decodes a user-profile announcement from the network stream and turns it into a registration
 * record that is queued for upload. unmarshal reads the fields in the same order that marshal
 * writes them. Process then converts the decoded bytes into RegisterInfo strings, reformats the
 * dates, and hands the record to UploadHelper.registerProcess. That method buffers the record
 * until the scheduled upload writes it to file.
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

public final class AnnounceUserInfoModify extends Protocol
{
	public Octets account = new Octets();
	public int userid;
	public int type;
	public Octets email = new Octets();
	public Octets mobilenumber = new Octets();
	public Octets phonenumber = new Octets();
	public Octets truename = new Octets();
	public Octets nickname = new Octets();
	public Octets birthday = new Octets();
	public int ip;
	public Octets idnumber = new Octets();
	public Octets province = new Octets();
	public Octets city = new Octets();
	public Octets address = new Octets();
	public Octets postalcode = new Octets();
	public int gender;
	public long creatime;
	public Octets qq = new Octets();
	public int bindstatus;

	/**
	 * Write order defines the wire layout and must match unmarshal field for field. Reordering or
	 * inserting a field breaks decoding on the other side.
	 */
	public OctetsStream marshal(OctetsStream _os_)
	{
		_os_.marshal(account);
		_os_.marshal(userid);
		_os_.marshal(type);
		_os_.marshal(email);
		_os_.marshal(mobilenumber);
		_os_.marshal(phonenumber);
		_os_.marshal(truename);
		_os_.marshal(nickname);
		_os_.marshal(birthday);
		_os_.marshal(ip);
		_os_.marshal(idnumber);
		_os_.marshal(province);
		_os_.marshal(city);
		_os_.marshal(address);
		_os_.marshal(postalcode);
		_os_.marshal(gender);
		_os_.marshal(creatime);
		_os_.marshal(qq);
		_os_.marshal(bindstatus);
		return _os_;
	}

	/**
	 * Octets fields are filled in place, while the ints and the long are assigned from return
	 * values. Input that ends early raises MarshalException and leaves later fields holding their
	 * previous values.
	 */
	public OctetsStream unmarshal(OctetsStream _os_) throws MarshalException
	{
		_os_.unmarshal(account);
		userid = _os_.unmarshal_int();
		type = _os_.unmarshal_int();
		_os_.unmarshal(email);
		_os_.unmarshal(mobilenumber);
		_os_.unmarshal(phonenumber);
		_os_.unmarshal(truename);
		_os_.unmarshal(nickname);
		_os_.unmarshal(birthday);
		ip = _os_.unmarshal_int();
		_os_.unmarshal(idnumber);
		_os_.unmarshal(province);
		_os_.unmarshal(city);
		_os_.unmarshal(address);
		_os_.unmarshal(postalcode);
		gender = _os_.unmarshal_int();
		creatime = _os_.unmarshal_long();
		_os_.unmarshal(qq);
		bindstatus = _os_.unmarshal_int();
		return _os_;
	}

	/**
	 * Copies every Octets field so the clone shares no byte buffers with this message; the ints
	 * and the long are already copied by super.clone. Returns null if cloning throws.
	 */
	public Object clone()
	{
		try
		{
			AnnounceUserInfoModify _o_ = (AnnounceUserInfoModify) super.clone();
			_o_.account = (Octets) account.clone();
			_o_.email = (Octets) email.clone();
			_o_.mobilenumber = (Octets) mobilenumber.clone();
			_o_.phonenumber = (Octets) phonenumber.clone();
			_o_.truename = (Octets) truename.clone();
			_o_.nickname = (Octets) nickname.clone();
			_o_.birthday = (Octets) birthday.clone();
			_o_.idnumber = (Octets) idnumber.clone();
			_o_.province = (Octets) province.clone();
			_o_.city = (Octets) city.clone();
			_o_.address = (Octets) address.clone();
			_o_.postalcode = (Octets) postalcode.clone();
			_o_.qq = (Octets) qq.clone();
			return _o_;
		}
		catch(Exception _e_)
		{
			return null;
		}
	}

	/**
	 * Each text field is decoded as UTF-8 inside its own try, so one bad field leaves only that
	 * record field unset and the rest still fill. A failure outside those blocks, such as in
	 * province, city or address, skips queuing the record altogether.
	 */
	public void Process(Manager manager, Session session) throws ProtocolException
	{
		try{
		RegisterInfo r = new RegisterInfo();
		
		Conf conf = Conf.GetInstance();
		r.ICP_CODE = conf.find("ICP", "icpcode");
		r.DATA_TYPE = conf.find("ICP", "data_type");
		r.USER_ID = userid+"";
		try{
			r.USER_NAME = account.getString("UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			r.NICK_NAME = nickname.getString("UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
		//用户状态
		r.STATUS = "新建";
		try{
			r.REAL_NAME = truename.getString("UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
		// gender 0 picks the first label, and any other value, including unknown codes, picks the
		// second.
		r.SEX = gender==0?"男":"女";
		//生日
		try{
			// Birthday must arrive as yyyy-MM-dd, for example 1990-05-12 becomes 19900512000000. A
			// parse failure is swallowed silently and BIRTHDAY keeps its default.
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
			java.util.Date d = sdf.parse(birthday.getString("UTF-8"));			
			r.BIRTHDAY = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(d);
		}catch (Exception e) {
		}
		try{
			r.CONTECT_TEL = phonenumber.getString("UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
		r.CERTIFICATE_TYPE = "身份证";
		try{
			r.CERTIFICATE_CODE = idnumber.getString("UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			r.BIND_TEL = mobilenumber.getString("UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
		try{
			r.BIND_QQ = qq.getString("UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			r.EMAIL = email.getString("UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
			// creatime is treated as epoch milliseconds and formatted in the JVM's default time
			// zone.
			r.REGISTER_TIME = sdf.format(new java.util.Date(creatime));
		}catch (Exception e) {
		}
		// The int carries the address bits, and masking into an unsigned long keeps the printed
		// value non-negative, so ip = -1 becomes 4294967295 rather than -1.
		r.REGISTER_IP = (ip & 0xFFFFFFFFL)+"";
		r.PROVINCE = province.getString("UTF-8");//省份
		r.CITY = city.getString("UTF-8");//城市
		//街道
		r.ADDRESS = address.getString("UTF-8");
		//邮编未保存
		
		UploadHelper.registerProcess(r);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


   /**
    * Prints the mapped username and user id for 777. XOR-ing the same two constants again undoes
    * exchangeUserid, so with that option enabled the second line prints 777.
    */
   public static void main(String args[]){
	   
	   String username = UploadHelper.exchangeUsername(777,"sampleuser");
	   int userid = UploadHelper.exchangeUserid(777);
	   System.out.println(username);
	   System.out.println(userid^0x162e^0x4d2);
	   
   }
}
