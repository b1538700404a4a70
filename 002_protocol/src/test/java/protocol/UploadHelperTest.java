/*
 * Drives UploadHelper.upload with stdout captured and checks what it leaves under data/127.0.0.1.
 * The checks cover the .bcp files split at 5000 records, the .zip files and the zipdata message.
 * The tests also check that upload still reaches zipdata when the kind folders are plain files,
 * and that MyProcess reads a child's output larger than a pipe can buffer.
 */
package protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import beans.LoginInfo;
import beans.RegisterInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

public class UploadHelperTest
{
  static List<Path> files(String kind, String suffix) throws Exception
  {
    try (Stream<Path> walk = Files.walk(Paths.get("data", "127.0.0.1", kind)))
    {
      // Orders files by the text after the last underscore, so _1.bcp comes before _2.bcp; being a
      // string comparison, _10.bcp would sort before _2.bcp. An empty kind walks all of
      // data/127.0.0.1.
      return walk.filter(p -> p.toString().endsWith(suffix))
          .sorted(Comparator.comparing(p -> p.getFileName().toString().replaceAll(".*_", "")))
          .collect(Collectors.toList());
    }
  }

  static void clearData() throws Exception
  {
    if (Files.exists(Paths.get("data")))
      try (Stream<Path> old = Files.walk(Paths.get("data")))
      {
        old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
      }
  }

  /**
   * Restores System.out in finally and returns what upload printed.
   */
  static String upload(List<RegisterInfo> registers, List<LoginInfo> logins)
  {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try
    {
      UploadHelper.upload(registers, logins);
    }
    finally
    {
      System.setOut(out);
    }
    return printed.toString();
  }

  @Test
  public void uploadWritesFilesOf5000RecordsAndRunsZipdata() throws Exception
  {
    clearData();
    List<RegisterInfo> registers = new ArrayList<RegisterInfo>();
    // 5001 records is one more than a file holds, so a second register file with one record is
    // expected.
    for (int i = 0; i < 5001; i++)
    {
      RegisterInfo info = new RegisterInfo();
      info.USER_ID = "" + i;
      registers.add(info);
    }
    List<LoginInfo> logins = new ArrayList<LoginInfo>();
    logins.add(new LoginInfo());
    String printed = upload(registers, logins);

    List<Path> registerFiles = files("register", ".bcp");
    assertEquals(2, registerFiles.size());
    // The pattern uses forward slashes, matching paths as printed on a system with / as separator.
    assertTrue(registerFiles.get(0).toString().matches("data/127.0.0.1/register/\\d+/PASSPORT/register_PASSPORT_\\d+_1.bcp"));
    List<String> first = Files.readAllLines(registerFiles.get(0), StandardCharsets.UTF_8);
    assertEquals("ICP\t1.0\tPASSPORT", first.get(0));
    assertEquals(5001, first.size());
    assertEquals(registers.get(4999).toString(), first.get(5000) + "\r\n");
    assertEquals(registers.get(5000).toString(), Files.readAllLines(registerFiles.get(1), StandardCharsets.UTF_8).get(1) + "\r\n");
    List<Path> loginFiles = files("login", ".bcp");
    assertEquals(1, loginFiles.size());
    assertEquals(2, Files.readAllLines(loginFiles.get(0), StandardCharsets.UTF_8).size());

    // Three .zip files, as many as the .bcp files written, two register and one login.
    assertEquals(3, files("", ".zip").size());
    assertTrue(printed.contains("exec ./zipdata result:packed data/127.0.0.1/"));
  }

  @Test
  public void uploadGoesOnToZipdataWhenNoFileCanBeCreated() throws Exception
  {
    clearData();
    Files.createDirectories(Paths.get("data", "127.0.0.1"));
    Files.createFile(Paths.get("data", "127.0.0.1", "register"));
    Files.createFile(Paths.get("data", "127.0.0.1", "login"));
    List<RegisterInfo> registers = new ArrayList<RegisterInfo>();
    registers.add(new RegisterInfo());
    List<LoginInfo> logins = new ArrayList<LoginInfo>();
    logins.add(new LoginInfo());
    String printed = upload(registers, logins);
    // Data is cleared before asserting, so a failure does not leave the plain files behind for
    // later tests.
    clearData();
    assertTrue(printed.contains("exec ./zipdata result:"));
  }

  /**
   * seq 1 40000 prints 228894 bytes, more than a typical 64 KiB pipe buffer; if output were not
   * read while waiting, the child would block and the 20 second timeout would fail the test.
   */
  @Test(timeout = 20000)
  public void processReadsMoreOutputThanAPipeHolds() throws Exception
  {
    MyProcess process = new MyProcess("seq 1 40000");
    process.run();
    assertTrue(process.isOk());
    // trim drops the final newline, so the check is that the last two lines arrived intact.
    assertTrue(process.getMessage().trim().endsWith("\n39999\n40000"));
  }
}
