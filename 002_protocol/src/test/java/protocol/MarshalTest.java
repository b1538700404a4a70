/*
 * Round-trips both announcement protocols through marshal and unmarshal and checks that every
 * field comes back unchanged, and that a stream one byte short makes unmarshal throw
 * MarshalException.
 */
package protocol;

import static org.junit.Assert.assertEquals;

import com.goldhuman.Common.Marshal.MarshalException;
import com.goldhuman.Common.Marshal.OctetsStream;
import com.goldhuman.Common.Octets;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class MarshalTest
{
  /**
   * Both helpers use UTF-8, so fields are compared as plain strings inside Arrays.asList.
   */
  static Octets text(String s)
  {
    return new Octets(s.getBytes(StandardCharsets.UTF_8));
  }

  static String text(Octets o)
  {
    return new String(o.getBytes(), StandardCharsets.UTF_8);
  }

  @Test
  public void userOpAnnounceKeepsEveryField() throws MarshalException
  {
    UserOpAnnounce sent = new UserOpAnnounce();
    sent.userid = 1001;
    sent.username = text("张三");
    sent.type = 2;
    sent.ip = 0xC0A80114;
    // A negative value checks that the sign survives the round trip.
    sent.reserved = -7;
    UserOpAnnounce got = new UserOpAnnounce();
    got.unmarshal(new OctetsStream(sent.marshal(new OctetsStream())));
    assertEquals(Arrays.asList(1001, "张三", 2, 0xC0A80114, -7),
        Arrays.asList(got.userid, text(got.username), got.type, got.ip, got.reserved));
  }

  @Test
  public void announceUserInfoModifyKeepsEveryField() throws MarshalException
  {
    AnnounceUserInfoModify sent = new AnnounceUserInfoModify();
    sent.account = text("a");
    sent.userid = 1;
    sent.type = 2;
    sent.email = text("e");
    sent.mobilenumber = text("m");
    sent.phonenumber = text("p");
    sent.truename = text("t");
    sent.nickname = text("n");
    sent.birthday = text("b");
    sent.ip = 3;
    sent.idnumber = text("i");
    sent.province = text("pr");
    sent.city = text("c");
    sent.address = text("ad");
    sent.postalcode = text("po");
    sent.gender = 4;
    // 5L << 40 is beyond int range, so a creatime kept in only 32 bits would fail the comparison.
    sent.creatime = 5L << 40;
    sent.qq = text("q");
    sent.bindstatus = 6;
    AnnounceUserInfoModify got = new AnnounceUserInfoModify();
    got.unmarshal(new OctetsStream(sent.marshal(new OctetsStream())));
    // Each field has its own value, so two fields marshalled and unmarshalled in different orders
    // would show up as a mismatch.
    assertEquals(Arrays.asList("a", 1, 2, "e", "m", "p", "t", "n", "b", 3, "i", "pr", "c", "ad", "po", 4, 5L << 40, "q", 6),
        Arrays.asList(text(got.account), got.userid, got.type, text(got.email), text(got.mobilenumber),
            text(got.phonenumber), text(got.truename), text(got.nickname), text(got.birthday), got.ip,
            text(got.idnumber), text(got.province), text(got.city), text(got.address), text(got.postalcode),
            got.gender, got.creatime, text(got.qq), got.bindstatus));
  }

  @Test(expected = MarshalException.class)
  public void streamCutShortThrows() throws MarshalException
  {
    UserOpAnnounce sent = new UserOpAnnounce();
    sent.username = text("zhangsan");
    byte[] bytes = sent.marshal(new OctetsStream()).getBytes();
    // Dropping the final byte leaves the last read with too few bytes, which must throw rather
    // than give partial data.
    new UserOpAnnounce().unmarshal(new OctetsStream(new Octets(Arrays.copyOf(bytes, bytes.length - 1))));
  }
}
