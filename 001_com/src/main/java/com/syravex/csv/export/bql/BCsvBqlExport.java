package com.syravex.csv.export.bql;

import com.syravex.csv.export.BCsvExportDevice;
import com.syravex.csv.util.StringUtils;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCsvBqlExport exports the table of its query (an ord ending in |bql:) as CSV, posted by its
 * urlExport and served by its servletExport.
 */
public class BCsvBqlExport extends BCsvExportDevice implements BCsvBqlExportServlet.Owner
{
  //region Property "query"

  /**
   * Slot for {@link #getQuery() query} property.
   * @see #getQuery
   * @see #setQuery
   */
  public static final Property query = newProperty(0, BOrd.NULL, BFacets.make("fieldWidth", BInteger.make(80)));

  /**
   * Get the {@code query} property.
   * @see #query
   */
  public BOrd getQuery() { return (BOrd)get(query); }

  /**
   * Set the {@code query} property.
   * @see #query
   */
  public void setQuery(BOrd v) { set(query, v, null); }

  //endregion Property "query"

  //region Property "headerRow"

  /**
   * Slot for {@link #getHeaderRow() headerRow} property.
   * @see #getHeaderRow
   * @see #setHeaderRow
   */
  public static final Property headerRow = newProperty(0, true, null);

  /**
   * Get the {@code headerRow} property.
   * @see #headerRow
   */
  public boolean getHeaderRow() { return getBoolean(headerRow); }

  /**
   * Set the {@code headerRow} property.
   * @see #headerRow
   */
  public void setHeaderRow(boolean v) { setBoolean(headerRow, v, null); }

  //endregion Property "headerRow"

  //region Property "delimiter"

  /**
   * Slot for {@link #getDelimiter() delimiter} property.
   * @see #getDelimiter
   * @see #setDelimiter
   */
  public static final Property delimiter = newProperty(0, ",", BFacets.make("fieldWidth", BInteger.make(2)));

  /**
   * Get the {@code delimiter} property.
   * @see #delimiter
   */
  public String getDelimiter() { return getString(delimiter); }

  /**
   * Set the {@code delimiter} property.
   * @see #delimiter
   */
  public void setDelimiter(String v) { setString(delimiter, v, null); }

  //endregion Property "delimiter"

  //region Property "urlExport"

  /**
   * Slot for {@link #getUrlExport() urlExport} property.
   * @see #getUrlExport
   * @see #setUrlExport
   */
  public static final Property urlExport = newProperty(0, new BCsvBqlExportUrl(), null);

  /**
   * Get the {@code urlExport} property.
   * @see #urlExport
   */
  public BCsvBqlExportUrl getUrlExport() { return (BCsvBqlExportUrl)get(urlExport); }

  /**
   * Set the {@code urlExport} property.
   * @see #urlExport
   */
  public void setUrlExport(BCsvBqlExportUrl v) { set(urlExport, v, null); }

  //endregion Property "urlExport"

  //region Property "servletExport"

  /**
   * Slot for {@link #getServletExport() servletExport} property.
   * @see #getServletExport
   * @see #setServletExport
   */
  public static final Property servletExport = newProperty(0, new BCsvBqlExportServlet(), null);

  /**
   * Get the {@code servletExport} property.
   * @see #servletExport
   */
  public BCsvBqlExportServlet getServletExport() { return (BCsvBqlExportServlet)get(servletExport); }

  /**
   * Set the {@code servletExport} property.
   * @see #servletExport
   */
  public void setServletExport(BCsvBqlExportServlet v) { set(servletExport, v, null); }

  //endregion Property "servletExport"

  //region Type

  /**
   * Return the static type for {@code BCsvBqlExport}.
   * @return the static type for {@code BCsvBqlExport}.
   */
  public Type getType() { return TYPE; }

  /**
   * Type for {@link BCsvBqlExport}.
   */
  public static final Type TYPE = Sys.loadType(BCsvBqlExport.class);
  //endregion Type

  /**
   * Runs the query and writes its table: a header row of the column names when headerRow is set,
   * then a row a record, each cell through csvCell, cells split by the delimiter. The stream is
   * flushed, not closed.
   */
  public void write(OutputStream out) throws Exception
  {
    BITable table = (BITable)getQuery().resolve(this).get();
    Column[] cols = table.getColumns().list();
    PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));

    if (getHeaderRow())
    {
      for (int i = 0; i < cols.length; i++)
      {
        if (i > 0) pw.print(getDelimiter());
        pw.print(StringUtils.csvCell(cols[i].getDisplayName(null)));
      }
      pw.println();
    }

    TableCursor cursor = table.cursor();
    while (cursor.next())
    {
      for (int i = 0; i < cols.length; i++)
      {
        if (i > 0) pw.print(getDelimiter());
        pw.print(StringUtils.csvCell(cursor.get(cols[i]).toString(null)));
      }
      pw.println();
    }
    pw.flush();
  }
}
