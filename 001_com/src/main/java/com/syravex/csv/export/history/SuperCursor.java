package com.syravex.csv.export.history;

import com.syravex.csv.util.BCsvTimeRange;
import com.syravex.csv.util.StringUtils;

import java.io.PrintWriter;
import java.util.ArrayList;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBitString;
import javax.baja.sys.BFacets;

/**
 * SuperCursor merges the histories of several descriptors into one CSV: one row per timestamp,
 * where the records of every history that fall within the export's mergeResolution of the
 * row's (earliest) timestamp share the row, and a history with no record there leaves its cells
 * empty. Columns: the timestamp, then each descriptor's value columns (and status columns when
 * it shows status), headed like the plain export.
 */
class SuperCursor
{
  SuperCursor(BCsvHistoryExport export, BCsvHistoryDescriptor[] d, BCsvTimeRange range, PrintWriter pw)
  {
    this.export = export;
    this.d = d;
    this.range = range;
    this.pw = pw;
  }

  void run()
  {
    int n = d.length;
    TableCursor[] cursors = new TableCursor[n];
    Column[] times = new Column[n];
    Column[][] cols = new Column[n][];
    BCsvHistoryExport.Encoder[][] enc = new BCsvHistoryExport.Encoder[n][];
    long[] at = new long[n];
    String delim = export.getDelimiter();
    StringBuilder header = new StringBuilder();

    for (int i = 0; i < n; i++)
    {
      BITable table = (BITable)export.makeOrd(d[i], range).resolve(export).get();
      BFacets facets = BFacets.make(export.getDataFacets(), d[i].getDataFacets());
      ArrayList r = new ArrayList();
      Column[] all = table.getColumns().list();
      for (int c = 0; c < all.length; c++)
      {
        if (times[i] == null && all[c].getType().is(BAbsTime.TYPE))
          times[i] = all[c];
        else if (d[i].getShowStatus() || !all[c].getType().is(BBitString.TYPE))
          r.add(all[c]);
      }
      cols[i] = (Column[])r.toArray(new Column[r.size()]);
      // Each column's encoder takes the facets of the table, the column and the export, as the
      // plain export's do.
      enc[i] = new BCsvHistoryExport.Encoder[cols[i].length];
      for (int c = 0; c < cols[i].length; c++)
        enc[i][c] = new BCsvHistoryExport.Encoder(BFacets.make(BFacets.make(table.getTableFacets(), cols[i][c].getFacets()), facets));
      if (i == 0)
        header.append(StringUtils.csvCell(times[0] != null ? times[0].getDisplayName(facets) : "timestamp"));
      for (int c = 0; c < cols[i].length; c++)
      {
        String s = cols[i][c].getDisplayName(facets);
        // The value column is headed with the descriptor's name, any other with both names.
        if (s.equalsIgnoreCase("value"))
          s = d[i].getDisplayName(facets);
        else
          s = d[i].getDisplayName(facets) + " " + s;
        header.append(delim).append(StringUtils.csvCell(s));
      }
      cursors[i] = table.cursor();
      at[i] = advance(cursors[i], times[i]);
    }

    if (export.getHeaderRow())
      pw.println(header);

    long resolution = Math.max(1, export.getMergeResolution());
    BCsvHistoryExport.Encoder timeEnc = new BCsvHistoryExport.Encoder(export.getDataFacets());
    while (true)
    {
      long t = Long.MAX_VALUE;
      for (int i = 0; i < n; i++)
        t = Math.min(t, at[i]);
      if (t == Long.MAX_VALUE)
        break;

      pw.print(StringUtils.csvCell(timeEnc.encode(BAbsTime.make(t))));
      for (int i = 0; i < n; i++)
      {
        boolean hit = at[i] != Long.MAX_VALUE && at[i] - t < resolution;
        for (int c = 0; c < cols[i].length; c++)
        {
          pw.print(delim);
          if (hit)
            pw.print(StringUtils.csvCell(enc[i][c].encode(cursors[i].get(cols[i][c]))));
        }
        if (hit)
          at[i] = advance(cursors[i], times[i]);
      }
      pw.println();
    }
    pw.flush();
  }

  /** Move to the next record and return its time, or Long.MAX_VALUE past the last. */
  private static long advance(TableCursor cursor, Column time)
  {
    if (time == null || !cursor.next())
      return Long.MAX_VALUE;
    return ((BAbsTime)cursor.get(time)).getMillis();
  }

  private final BCsvHistoryExport export;
  private final BCsvHistoryDescriptor[] d;
  private final BCsvTimeRange range;
  private final PrintWriter pw;
}
