/*
 * Drives a CSV file export device inside a test station. The tests cover rows written on demand
 * and on change of value, overwriting versus appending, a fault on an unresolvable file name, and
 * handing the previous file to the URL export when the current file changes. They also cover the
 * cleanup that keeps only the newest files. Each test builds its own device under its own name and
 * reads its files from a folder of that name under home. Writes land asynchronously, so every
 * check polls with await.
 */
package com.syravex.csv.export.point;

import static com.syravex.csv.export.TestStation.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.baja.control.BNumericPoint;
import javax.baja.sys.BFacets;
import javax.baja.util.BFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The file export device writes rows, changes files, tells its parts, cleans up. */
class FileExportTest
{
  /**
   * Reassigned by each device(...) call, so it always holds the temperature point of the device
   * built last; tests set it to trigger a change-of-value row.
   */
  static BNumericPoint temp;

  @BeforeAll
  static void begin() throws Exception
  {
    start();
  }

  static BCsvFileExportDevice device(String name, String fileName)
  {
    BCsvFileExportDevice d = new BCsvFileExportDevice();
    d.setFileName(BFormat.make(fileName));
    // With this time format each row starts with the current year, which the first test computes
    // to build its expected text.
    d.setDataFacets(BFacets.make("timeFormat", "YYYY"));
    temp = new BNumericPoint();
    temp.setValue(21.5);
    d.add("temp", temp);
    BNumericPoint hum = new BNumericPoint();
    hum.setValue(40);
    d.add("hum", hum);
    // The tests then look for this device's files in a folder named after it under home.
    return add(name, d);
  }

  static String read(String path) throws Exception
  {
    File f = new File(home, path);
    // A missing file reads as empty, so await conditions that count lines stay false until the
    // file appears instead of throwing.
    return f.exists() ? Files.readString(f.toPath()) : "";
  }

  @Test
  void writeAppendsRowsAfterHeaderAndChangeOfValueWritesToo() throws Exception
  {
    BCsvFileExportDevice d = device("rows", "rows.csv");
    d.setDelimiter(";");
    String year = String.valueOf(java.time.Year.now().getValue());
    d.write();
    // Two lines means the header plus one row.
    await(() -> read("rows/rows.csv").lines().count() == 2);
    temp.setValue(22);
    await(() -> read("rows/rows.csv").lines().count() == 3);
    // Trace: the header joined by the ";" delimiter, then the row from write() with 21.5 and 40.0,
    // then the change-of-value row with 22.0.
    assertEquals("time;temp;hum\n" + year + ";21.5;40.0\n" + year + ";22.0;40.0\n", read("rows/rows.csv"));

    // With appending off, the next write replaces the file, leaving header plus one row again.
    d.setAppendFile(false);
    d.write();
    await(() -> read("rows/rows.csv").lines().count() == 2);
    d.ping();
    // The status is awaited as ok here, so the fault checked next can only come from the bad file
    // name.
    await(() -> d.getStatus().isOk());
    d.setFileName(BFormat.make("%nothing%.csv"));
    d.write();
    await(() -> d.getFaultCause().contains("nothing"));
    // The unresolved name leaves no file of its own, so rows.csv is still the only file in the
    // folder.
    assertEquals(List.of("rows.csv"), List.of(new File(home, "rows").list()));
  }

  @Test
  void newCurrentFileTellsThePartsWhichSendThePreviousFile() throws Exception
  {
    BCsvFileExportDevice d = device("cov", "one.csv");
    d.getUrlExport().setUrl(BFormat.make(url("/cov")));
    d.getUrlExport().setSendPreviousFileCov(true);
    d.write();
    await(() -> read("cov/one.csv").lines().count() == 2);
    // Cleared after the first file exists, so only posts caused by switching to two.csv are
    // counted.
    posts.clear();
    d.setFileName(BFormat.make("two.csv"));
    d.write();
    await(() -> read("cov/two.csv").lines().count() == 2);
    assertTrue(d.getPreviousFile().endsWith("one.csv"));
    await(() -> posts.size() == 1);
    // The post ends with a blank line followed by the whole content of one.csv, so the previous
    // file is what was sent.
    assertTrue(posts.get(0).endsWith("\n\n" + read("cov/one.csv")));
  }

  @Test
  void cleanupDeletesTheOldestFilesPastMaxFiles() throws Exception
  {
    BCsvFileExportDevice d = device("clean", "x.csv");
    File dir = new File(home, "clean");
    dir.mkdirs();
    // Trace: f0 and f5 at minute 0, f2 at 2, f4 at 4, f3 at 7, f1 at 9; keeping the 3 newest
    // leaves f1, f3 and f4.
    int[] minutes = {0, 9, 2, 7, 4, 0};
    for (int i = 0; i < minutes.length; i++)
    {
      File f = new File(dir, "f" + i + ".csv");
      Files.writeString(f.toPath(), "x");
      // A fixed base time plus whole minutes makes the order of modification times independent of
      // when the files were written.
      f.setLastModified(1_000_000_000_000L + minutes[i] * 60_000L);
    }
    d.getCleanup().setMaxFiles(3);
    d.getCleanup().clean();
    await(() -> dir.list().length == 3);
    assertEquals(java.util.Set.of("f1.csv", "f3.csv", "f4.csv"), java.util.Set.of(dir.list()));
  }
}
