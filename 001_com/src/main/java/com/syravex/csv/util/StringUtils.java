package com.syravex.csv.util;

/**
 * String helpers of the CSV exports.
 */
public final class StringUtils
{
  /**
   * One CSV cell: a value holding a quote, a delimiter (comma, semicolon, tab) or a line break
   * is put in quotes, its quotes doubled; any other value is written as it is.
   */
  public static String csvCell(String s)
  {
    if (s == null)
    {
      return "";
    }
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '"' || c == ',' || c == ';' || c == '\t' || c == '\n' || c == '\r')
      {
        return '"' + s.replace("\"", "\"\"") + '"';
      }
    }
    return s;
  }

  /**
   * A name fit for a file, servlet or slot made from a display name: letters, digits, '-', '_'
   * and '.' are kept, every other character becomes '_'.
   */
  public static String makeHistoryName(String name)
  {
    StringBuilder b = new StringBuilder(name.trim());
    for (int i = 0; i < b.length(); i++)
    {
      char c = b.charAt(i);
      if (!Character.isLetterOrDigit(c) && c != '-' && c != '_' && c != '.')
      {
        b.setCharAt(i, '_');
      }
    }
    return b.toString();
  }

  private StringUtils()
  {
  }
}
