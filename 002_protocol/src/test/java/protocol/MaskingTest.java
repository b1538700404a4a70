/*
 * Checks UploadHelper's mobile, email, userid and username helpers twice: with
 * icpuploadclient.conf loaded, where they mask values, and with a conf holding only an empty [ICP]
 * section, where they return values unchanged. Each test reloads the shared Conf itself, and the
 * last test restores the masking conf before it ends.
 */
package protocol;

import static org.junit.Assert.assertEquals;

import com.goldhuman.Common.Conf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class MaskingTest
{
  @Test
  public void helpersMaskWhenSwitchedOn()
  {
    Conf.GetInstance("icpuploadclient.conf", "GBK");
    assertEquals("136****5678", UploadHelper.exchangemobile("13612345678"));
    // Eleven digits keep the first 3 and last 4, while ten digits give an empty string.
    assertEquals("", UploadHelper.exchangemobile("1361234567"));
    assertEquals("zha****@example.com", UploadHelper.exchangeemail("zhan@example.com"));
    // An email without an @ or without a local part, and an empty one, all give an empty string.
    assertEquals(Arrays.asList("", "", ""),
        Arrays.asList(UploadHelper.exchangeemail("zhan"), UploadHelper.exchangeemail("@example.com"), UploadHelper.exchangeemail("")));
    // The masked userid is 777 XORed with two constants.
    assertEquals(777 ^ 0x162E ^ 0x04D2, UploadHelper.exchangeUserid(777));
    assertEquals("ab777", UploadHelper.exchangeUsername(777, "ab"));
  }

  @Test
  public void mainPrintsTheMaskedSampleUser()
  {
    Conf.GetInstance("icpuploadclient.conf", "GBK");
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try
    {
      AnnounceUserInfoModify.main(new String[0]);
    }
    finally
    {
      System.setOut(out);
    }
    // Carriage returns are removed so the check holds with either line separator.
    assertEquals("sam777\n777\n", printed.toString().replace("\r", ""));
  }

  @Test
  public void helpersPassValuesThroughWhenSwitchedOff() throws Exception
  {
    File conf = File.createTempFile("masking-off", ".conf");
    Files.write(conf.toPath(), "[ICP]\n".getBytes());
    try
    {
      Conf.GetInstance(conf.getPath(), "GBK");
      assertEquals(Arrays.asList("1361234567", "zhan", 777, "sampleuser"),
          Arrays.asList(UploadHelper.exchangemobile("1361234567"), UploadHelper.exchangeemail("zhan"),
              UploadHelper.exchangeUserid(777), UploadHelper.exchangeUsername(777, "sampleuser")));
    }
    finally
    {
      // Reloads the masking conf in finally, so later tests in the same JVM see it whether or not
      // the assertion failed.
      Conf.GetInstance("icpuploadclient.conf", "GBK");
      conf.delete();
    }
  }
}
