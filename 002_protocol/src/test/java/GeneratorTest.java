/*
 * Runs Generator.main with no arguments and passes only if it writes nothing to System.err; the
 * original stream is restored in finally even if main throws.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GeneratorTest
{
  @Test
  public void findsTheFrameworkAndPrintsNothing()
  {
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setErr(new PrintStream(printed));
    try
    {
      Generator.main(new String[0]);
    }
    finally
    {
      System.setErr(err);
    }
    assertEquals("", printed.toString());
  }
}
