/*
 * Carries a user announcement that is written to and read from a byte stream field by field;
 * processing it builds a LoginInfo record from the message and the "ICP" settings in the shared
 * Conf, then passes it to UploadHelper.loginProcess. marshal and unmarshal must keep the same
 * field order.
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

import java.text.SimpleDateFormat;
import java.util.Date;

public final class UserOpAnnounce extends Protocol
{
    public int userid;
    public Octets username = new Octets();
    public int type;
    public int ip;
    public int reserved;

    @Override
    public OctetsStream marshal(final OctetsStream os)
    {
        os.marshal(userid);
        os.marshal(username);
        os.marshal(type);
        os.marshal(ip);
        os.marshal(reserved);
        return os;
    }

    @Override
    public OctetsStream unmarshal(final OctetsStream os) throws MarshalException
    {
        userid = os.unmarshal_int();
        os.unmarshal(username);
        type = os.unmarshal_int();
        ip = os.unmarshal_int();
        reserved = os.unmarshal_int();
        return os;
    }

    @Override
    public Object clone()
    {
        try
        {
            // super.clone copies fields shallowly, so username is cloned separately to give the
            // copy its own Octets object.
            UserOpAnnounce o = (UserOpAnnounce) super.clone();
            o.username = (Octets) username.clone();
            return o;
        }
        catch (Exception e)
        {
            // Any failure while cloning yields null instead of an exception.
            return null;
        }
    }

    @Override
    public void Process(Manager manager, Session session) throws ProtocolException
    {
        // Any exception while building or uploading the record is printed and swallowed.
        try
        {
            LoginInfo info = new LoginInfo();
            Conf config = Conf.GetInstance();
            info.ICP_CODE = config.find("ICP", "icpcode");
            info.DATA_TYPE = config.find("ICP", "data_type");
            info.USER_ID = "" + userid;
            try
            {
                // A decoding failure leaves USER_NAME unset, but the record is still uploaded.
                info.USER_NAME = username.getString("UTF-8");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // unsigned 32-bit value of the address; the mask stops a negative int from giving a
            // negative number: ip = -1 becomes 4294967295.
            info.SRC_IP = (ip & 0xFFFFFFFFL) + "";
            try
            {
                // The timestamp is the local time of processing, not a value from the message: 14
                // digits, year through second.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                info.ACTION_TIME = format.format(new Date());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // type is never read, so every processed message gets this same fixed action.
            info.ACTION = "登录";

            UploadHelper.loginProcess(info);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
