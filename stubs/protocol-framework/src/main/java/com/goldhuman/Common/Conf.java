/*
 * Stand-in for the outside protocol framework: reads an ini-style file ([section], key=value,
 * lines starting with # or ; ignored) and keeps the last one read as the shared instance.
 */
package com.goldhuman.Common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class Conf
{
  private static Conf instance;
  private final Map<String, String> values = new HashMap<String, String>();

  private Conf(String file, String encoding) throws IOException
  {
    String section = "";
    for (String line : Files.readAllLines(Paths.get(file), Charset.forName(encoding)))
    {
      line = line.trim();
      int eq = line.indexOf('=');
      if (line.startsWith("[") && line.endsWith("]"))
        section = line.substring(1, line.length() - 1).trim();
      else if (eq > 0 && !line.startsWith("#") && !line.startsWith(";"))
        values.put(section + "\n" + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
    }
  }

  public static synchronized Conf GetInstance(String file, String encoding)
  {
    try
    {
      instance = new Conf(file, encoding);
      return instance;
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  public static synchronized Conf GetInstance()
  {
    return instance;
  }

  public String find(String section, String key)
  {
    return values.get(section + "\n" + key);
  }
}
