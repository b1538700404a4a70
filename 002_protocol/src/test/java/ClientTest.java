/*
 * Runs as one scenario in name order against a client started once by Client.main, sharing the
 * captured stdout, the listening socket and the accepted peer across tests, so each test needs the
 * ones before it. The client first fails to connect and retries, then reaches the listener, takes
 * framed announcements written from the peer side and turns them into upload records. It sends
 * frames back over the same session, and reports the disconnect once the peer closes. Progress is
 * seen only through printed messages and record lists, polled with await.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beans.LoginInfo;
import beans.RegisterInfo;

import com.goldhuman.Common.Conf;
import com.goldhuman.Common.Marshal.OctetsStream;
import com.goldhuman.Common.Octets;
import com.goldhuman.IO.Protocol.Protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import protocol.AnnounceUserInfoModify;
import protocol.ICPUploadClient;
import protocol.UploadHelper;
import protocol.UserOpAnnounce;

/** Runs the client as Client.main starts it, against a server socket on the conf's port. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientTest
{
  /**
   * Collects everything printed to System.out after the first test redirects it; count searches
   * this text.
   */
  static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
  static ServerSocket server;
  static Socket peer;

  static void await(BooleanSupplier done, String what) throws InterruptedException
  {
    // Polls up to 200 times at 100 ms, about 20 seconds, then asserts once more, so a success that
    // arrives late still passes.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
      Thread.sleep(100);
    assertTrue(what, done.getAsBoolean());
  }

  static int count(String text)
  {
    // split takes a regular expression and limit -1 keeps trailing empty pieces, so two matches
    // give three pieces and a count of 2, even when the text ends with a match.
    return printed.toString().split(text, -1).length - 1;
  }

  static void announce(Protocol protocol) throws Exception
  {
    Octets name = new Octets(protocol.getClass().getName().getBytes(StandardCharsets.UTF_8));
    OutputStream out = peer.getOutputStream();
    // Frame layout: the class name as an int length plus UTF-8 bytes, then the marshalled body as
    // an int length plus bytes, the same layout the send test reads back.
    out.write(new OctetsStream().marshal(name).marshal(protocol.marshal(new OctetsStream())).getBytes());
  }

  @Test
  public void a_withNoServerReportsTheFailedConnectAndTriesAgain() throws Exception
  {
    System.setOut(new PrintStream(printed, true));
    Client.main(new String[0]);
    await(() -> count("connect to server failed!") >= 2, "two failed connects");
    // With no connected session, Send returns false.
    assertFalse(ICPUploadClient.GetInstance().Send(new UserOpAnnounce()));
  }

  @Test
  public void b_connectsWhenTheServerListens() throws Exception
  {
    // Listens on loopback at the port from the Conf instance already loaded, with a backlog of 1.
    server = new ServerSocket(Integer.parseInt(Conf.GetInstance().find("ICPUploadClient", "port")), 1,
        InetAddress.getByName("127.0.0.1"));
    // Blocks until one of the client's retries connects.
    peer = server.accept();
    await(() -> count("connect to server ok!") == 1, "connected");
  }

  @Test
  public void c_loginAnnouncementBecomesLoginInfo() throws Exception
  {
    UserOpAnnounce login = new UserOpAnnounce();
    login.userid = 1001;
    login.username = new Octets("张三".getBytes(StandardCharsets.UTF_8));
    login.ip = 0xC0A80114;
    announce(login);
    List<LoginInfo> records = UploadHelper.loginRecord;
    // Polls the list that the client's receiving thread fills.
    await(() -> records.size() == 1, "one login record");
    LoginInfo info = records.get(0);
    // ACTION_TIME is taken from the record itself because the client sets it when the announcement
    // arrives; each record ends in \r\n.
    assertEquals("ICP0001\tPASSPORT\t3232235796\t\t\t\t1001\t张三\t\t\t\t\t" + info.ACTION_TIME + "\t登录\r\n", info.toString());
    assertTrue(info.ACTION_TIME.matches("\\d{14}"));
  }

  @Test
  public void d_profileAnnouncementBecomesRegisterInfo() throws Exception
  {
    AnnounceUserInfoModify profile = new AnnounceUserInfoModify();
    profile.account = new Octets("zhangsan".getBytes(StandardCharsets.UTF_8));
    profile.userid = 1001;
    profile.birthday = new Octets("1990-05-01".getBytes(StandardCharsets.UTF_8));
    profile.ip = -1;
    // Gender 1 shows as 女, where the default 0 shows as 男.
    profile.gender = 1;
    profile.creatime = 1766000000000L;
    profile.city = new Octets("北京".getBytes(StandardCharsets.UTF_8));
    announce(profile);
    List<RegisterInfo> records = UploadHelper.registerRecord;
    await(() -> records.size() == 1, "one register record");
    // Formats creatime in the JVM's default time zone, so the expected text holds whatever zone
    // the test runs in.
    String created = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(1766000000000L));
    assertEquals("ICP0001\tPASSPORT\t1001\tzhangsan\t\t\t新建\t\t女\t19900501000000\t\t身份证\t\t\t\t\t\t" + created
        + "\t\t\t\t4294967295\t\t\t\t\t北京\t\r\n", records.get(0).toString());
  }

  @Test
  public void e_sendDeliversThroughTheSession() throws Exception
  {
    UserOpAnnounce sent = new UserOpAnnounce();
    sent.userid = 42;
    assertTrue(ICPUploadClient.GetInstance().Send(sent));
    DataInputStream in = new DataInputStream(peer.getInputStream());
    // Reads the two length-prefixed parts in the order announce writes them; readInt is
    // big-endian, like the stream's int encoding.
    byte[] name = new byte[in.readInt()];
    in.readFully(name);
    byte[] body = new byte[in.readInt()];
    in.readFully(body);
    assertEquals("protocol.UserOpAnnounce", new String(name, StandardCharsets.UTF_8));
    UserOpAnnounce got = new UserOpAnnounce();
    got.unmarshal(new OctetsStream(new Octets(body)));
    assertEquals(42, got.userid);
  }

  @Test
  public void f_reportsTheServerGoingAway() throws Exception
  {
    // Closing the peer gives the client end of stream, which should print the disconnect message
    // exactly once.
    peer.close();
    server.close();
    await(() -> count("disconnect from server!") == 1, "disconnected");
    assertFalse(ICPUploadClient.GetInstance().Send(new UserOpAnnounce()));
  }
}
