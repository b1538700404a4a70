/*
 * Checks that a login and a profile announcement, once sent through a marshal and unmarshal round
 * trip and then processed, turn into records that UploadHelper.upload writes as tab-separated .bcp
 * files under data/127.0.0.1. The first test loads the GBK conf before Process runs and expects
 * Process to leave its records in UploadHelper.loginRecord and registerRecord, which it then
 * passes to upload. The second test checks that upload returns without throwing when no output
 * file can be made.
 */
package protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import beans.LoginInfo;
import beans.RegisterInfo;

import com.goldhuman.Common.Conf;
import com.goldhuman.Common.Marshal.OctetsStream;
import com.goldhuman.Common.Octets;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;

public class EditionOneTest
{
  static List<String> lines(String kind) throws Exception
  {
    try (Stream<Path> walk = Files.walk(Paths.get("data", "127.0.0.1", kind)))
    {
      Path file = walk.filter(p -> p.toString().endsWith("_1.bcp")).findFirst().get();
      return Files.readAllLines(file, StandardCharsets.UTF_8);
    }
  }

  static void clearData() throws Exception
  {
    if (Files.exists(Paths.get("data")))
      try (Stream<Path> old = Files.walk(Paths.get("data")))
      {
        // Reverse order puts children before their parents, so each directory is already empty
        // when it is deleted; failed deletes are ignored.
        old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
      }
  }

  @Test
  public void announcementsGoThroughProcessAndUploadToFiles() throws Exception
  {
    // Fails early unless UploadHelper was loaded from a location whose path contains 001_protocol.
    assertTrue(UploadHelper.class.getProtectionDomain().getCodeSource().getLocation().getPath().contains("001_protocol"));
    clearData();
    Conf.GetInstance("icpuploadclient.conf", "GBK");

    UserOpAnnounce login = new UserOpAnnounce();
    login.userid = 1001;
    login.username = new Octets("张三".getBytes(StandardCharsets.UTF_8));
    // With all 32 bits set, -1 must appear as the unsigned 4294967295 in the login line checked
    // below.
    login.ip = -1;
    UserOpAnnounce receivedLogin = new UserOpAnnounce();
    receivedLogin.unmarshal(new OctetsStream(login.marshal(new OctetsStream())));
    receivedLogin.Process(null, null);

    AnnounceUserInfoModify profile = new AnnounceUserInfoModify();
    profile.account = new Octets("zhangsan".getBytes(StandardCharsets.UTF_8));
    profile.userid = 1001;
    profile.birthday = new Octets("1990-05-01".getBytes(StandardCharsets.UTF_8));
    // 0x7F000001 is 2130706433, the value the register line must contain.
    profile.ip = 0x7F000001;
    AnnounceUserInfoModify receivedProfile = new AnnounceUserInfoModify();
    receivedProfile.unmarshal(new OctetsStream(profile.marshal(new OctetsStream())));
    receivedProfile.Process(null, null);

    UploadHelper.upload(UploadHelper.registerRecord, UploadHelper.loginRecord);

    List<String> logins = lines("login");
    assertEquals("ICP\t1.0\tPASSPORT", logins.get(0));
    assertTrue(logins.get(1).matches("ICP0001\tPASSPORT\t4294967295\t\t\t\t1001\t张三\t\t\t\t\t\\d{14}\t登录"));
    List<String> registers = lines("register");
    // Two lines are the header plus the one record.
    assertEquals(2, registers.size());
    // The default gender 0 shows as 男, and birthday 1990-05-01 becomes 19900501000000.
    assertTrue(registers.get(1).startsWith("ICP0001\tPASSPORT\t1001\tzhangsan\t\t\t新建\t\t男\t19900501000000\t"));
    assertTrue(registers.get(1).contains("\t2130706433\t"));
  }

  @Test
  public void uploadGoesOnWhenNoFileCanBeCreated() throws Exception
  {
    clearData();
    // The register and login kinds are made plain files, so no folder or .bcp file can be created
    // beneath them; the test passes as long as upload does not throw.
    Files.createDirectories(Paths.get("data", "127.0.0.1"));
    Files.createFile(Paths.get("data", "127.0.0.1", "register"));
    Files.createFile(Paths.get("data", "127.0.0.1", "login"));
    List<RegisterInfo> registers = new ArrayList<RegisterInfo>();
    registers.add(new RegisterInfo());
    List<LoginInfo> logins = new ArrayList<LoginInfo>();
    logins.add(new LoginInfo());
    UploadHelper.upload(registers, logins);
    clearData();
  }
}
