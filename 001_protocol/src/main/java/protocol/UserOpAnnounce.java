/*
 * Decodes a user-operation announcement and records it as a login event. unmarshal reads userid,
 * username, type, ip and reserved in the order marshal writes them. Process builds a LoginInfo
 * stamped with the current time and queues it through UploadHelper.loginProcess for the next
 * scheduled upload.
 */
package protocol;

import beans.LoginInfo;

import com.goldhuman.Common.Conf;
import com.goldhuman.Common.Marshal.MarshalException;
import com.goldhuman.Common.Marshal.OctetsStream;
import com.goldhuman.Common.Octets;
import com.goldhuman.IO.Protocol.Manager;
import com.goldhuman.IO.Protocol.Protocol;
import com.goldhuman.IO.Protocol.ProtocolException;
import com.goldhuman.IO.Protocol.Session;

public final class UserOpAnnounce extends Protocol
{
	
	public int userid;
	public Octets username = new Octets();
	public int type;
	public int ip;
	public int reserved; 

	/**
	 * Field order is the wire layout and must match unmarshal.
	 */
	public OctetsStream marshal(OctetsStream _os_)
	{
		_os_.marshal(userid);
		_os_.marshal(username);
		_os_.marshal(type);
		_os_.marshal(ip);
		_os_.marshal(reserved);
		return _os_;
	}

	public OctetsStream unmarshal(OctetsStream _os_) throws MarshalException
	{
		userid = _os_.unmarshal_int();
		_os_.unmarshal(username);
		type = _os_.unmarshal_int();
		ip = _os_.unmarshal_int();
		reserved = _os_.unmarshal_int();
		return _os_;
	}

	public Object clone()
	{
		try
		{
			UserOpAnnounce _o_ = (UserOpAnnounce) super.clone();
			_o_.username = (Octets) username.clone();
			return _o_;
		}
		catch(Exception _e_)
		{
			return null;
		}
	}

	/**
	 * type and reserved are decoded but not read here, so every announcement gets the same action
	 * label. A username that fails UTF-8 decoding leaves USER_NAME empty, but the record is still
	 * queued.
	 */
	public void Process(Manager manager, Session session) throws ProtocolException
	{
	     try{
	    	LoginInfo r = new LoginInfo();
			
			Conf conf = Conf.GetInstance();
			r.ICP_CODE = conf.find("ICP", "icpcode");
			r.DATA_TYPE = conf.find("ICP", "data_type");
			r.USER_ID =  userid+"";
			try{
				r.USER_NAME = username.getString("UTF-8");
			}catch (Exception e) {
				e.printStackTrace();
			}
	    	
			// Masked to an unsigned value so high addresses stay positive; ip = -1 gives
			// 4294967295.
			r.SRC_IP = (ip & 0xFFFFFFFFL)+"";
			try{
				// Stamps the time of handling, not a time carried in the message, in the default
				// time zone.
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
				r.ACTION_TIME = sdf.format(new java.util.Date());
			}catch (Exception e) {
			}
			r.ACTION = "登录";
			UploadHelper.loginProcess(r);
	     }catch (Exception e) {
			e.printStackTrace();
		}
	}
}
