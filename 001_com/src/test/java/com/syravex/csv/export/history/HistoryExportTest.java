/*
 * Covers history export behaviour on two fixed histories made once at the instant T. merge/a holds
 * 1.5 at T and 3.5 at T+10 s, and merge/b holds 2.5 at T+400 ms and 4.5 with fault status at T+20
 * s. The tests check descriptor registration, single-file CSV within a time range, merging on a
 * resolution versus zipping, history discovery, and enable and disable. Each helper-built export
 * uses a semicolon delimiter and HH:mm:ss timestamps, and hms formats the expected times the same
 * way in the JVM's default zone.
 */
package com.syravex.csv.export.history;

import static com.syravex.csv.export.TestStation.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.util.BCsvTimeRange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.baja.history.BHistory;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BHistorySpace;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Descriptors, CSV writing and merging, discovery, enable and disable. */
class HistoryExportTest
{
  static final long T = 1704067200000L; // 2024-01-01T00:00:00Z

  @BeforeAll
  static void histories() throws Exception
  {
    start();
    BHistoryService hs = (BHistoryService)Sys.getService(BHistoryService.TYPE);
    // The station is shared and started only once, so the histories are created on the first run
    // only; appending again would add duplicate records.
    if (hs.getDatabase().exists(BHistoryId.make("merge", "a"))) return;
    BHistory a = hs.getDatabase().makeHistory(BHistoryId.make("merge", "a"), BDouble.DEFAULT.getType(), null);
    BHistory b = hs.getDatabase().makeHistory(BHistoryId.make("merge", "b"), BDouble.DEFAULT.getType(), null);
    a.append(BAbsTime.make(T), BDouble.make(1.5), BStatus.ok);
    b.append(BAbsTime.make(T + 400), BDouble.make(2.5), BStatus.ok);
    a.append(BAbsTime.make(T + 10000), BDouble.make(3.5), BStatus.ok);
    // The interleaved order gives gaps of 400 ms, 9.6 s and 10 s between consecutive records of
    // the two histories.
    b.append(BAbsTime.make(T + 20000), BDouble.make(4.5), BStatus.fault);
  }

  static BCsvHistoryDescriptor descriptor(String history)
  {
    BCsvHistoryDescriptor d = new BCsvHistoryDescriptor();
    d.setHistory(BHistoryId.make(history));
    return d;
  }

  /** A running export of the given name holding descriptors a and b (or only a). */
  static BCsvHistoryExport export(String name, boolean both)
  {
    BCsvHistoryExport hx = new BCsvHistoryExport();
    hx.setDataFacets(BFacets.make("timeFormat", "HH:mm:ss"));
    hx.setDelimiter(";");
    hx.add("a", descriptor("/merge/a"));
    if (both) hx.add("b", descriptor("/merge/b"));
    // Each test passes its own name so that its export does not collide with the others in the
    // shared network.
    return add(name, hx);
  }

  static byte[] bytes(BCsvHistoryExport hx) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BCsvTimeRange all = new BCsvTimeRange();
    // Zero hours reaches back to the first record and the null end leaves no upper bound, so every
    // record is written.
    all.setHours(0);
    hx.write(hx.getDescriptors(), out, all);
    return out.toByteArray();
  }

  static String write(BCsvHistoryExport hx) throws Exception
  {
    // CRLF line ends are folded to LF so that expectations can use \n.
    return new String(bytes(hx)).replace("\r\n", "\n");
  }

  static List<String> entries(byte[] zip) throws Exception
  {
    List<String> r = new ArrayList<>();
    ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
    for (ZipEntry e; (e = in.getNextEntry()) != null; ) r.add(e.getName() + ":" + new String(in.readAllBytes()).replace("\r\n", "\n"));
    return r;
  }

  static String hms(long t)
  {
    // Uses the JVM's default zone; the expectations depend on the export producing the same text.
    return new SimpleDateFormat("HH:mm:ss").format(new Date(t));
  }

  @Test
  void descriptorsRegisterRejectDuplicatesAndMigrateOmitStatusFlags()
  {
    BCsvHistoryExport hx = new BCsvHistoryExport();
    BCsvHistoryDescriptor one = descriptor("/merge/a"), two = descriptor("/merge/b");
    one.setIdentifierText("same");
    two.setIdentifierText("same");
    BCsvHistoryDescriptor omit = new BCsvHistoryDescriptor(), keep = new BCsvHistoryDescriptor();
    omit.add("omitStatusFlags", BBoolean.TRUE);
    keep.add("omitStatusFlags", BBoolean.FALSE);
    hx.add("one", one);
    hx.add("two", two);
    hx.add("omit", omit);
    hx.add("keep", keep);
    add("dup", hx);

    // Both descriptors claim same.csv. The first one added keeps the name, and the second is
    // marked fault with a cause naming the holder's path.
    assertSame(one, hx.getDescriptor("same.csv"));
    assertEquals(BStatus.ok, one.getStatus());
    assertEquals(BStatus.fault, two.getStatus());
    assertEquals("Filename same.csv registered by " + one.toPathString(), two.getFaultCause());
    // A legacy omitStatusFlags slot becomes the opposite showStatus value and is then removed.
    assertFalse(omit.getShowStatus());
    assertTrue(keep.getShowStatus());
    assertNull(omit.get("omitStatusFlags"));

    // Once the holder leaves, the name is free again.
    hx.remove("one");
    // Restarting the second descriptor lets it register the freed name and return to ok.
    two.stop();
    two.start();
    assertEquals(BStatus.ok, two.getStatus());
  }

  @Test
  void oneDescriptorIsPlainCsvWithinTheRange() throws Exception
  {
    BCsvHistoryExport hx = export("single", false);
    hx.getDescriptor("a.csv").setShowStatus(true);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BCsvTimeRange range = new BCsvTimeRange();
    range.setEnd(BAbsTime.make(T + 5000));
    range.setHours(1);
    // With the end at T+5 s and 1 hour, the range starts at T-1 h. It holds 1.5 at T and excludes
    // 3.5 at T+10 s, which lies past the end.
    hx.write(hx.getDescriptors(), out, range);
    assertEquals("Timestamp;a;Status\n" + hms(T) + ";1.5;{ok}\n", out.toString().replace("\r\n", "\n"));
  }

  @Test
  void severalAreZippedOrMergedWithinTheResolution() throws Exception
  {
    BCsvHistoryExport hx = export("merged", true);
    hx.getDescriptor("b.csv").setShowStatus(true);
    // With the default resolution, a at T and b at T+400 ms share a row. A missing value leaves an
    // empty cell, and only b has a status column because only b has showStatus set.
    String merged = "Timestamp;a;b;b Status\n"
        + hms(T) + ";1.5;2.5;{ok}\n"
        + hms(T + 10000) + ";3.5;;\n"
        + hms(T + 20000) + ";;4.5;{fault}\n";
    assertEquals(merged, write(hx));

    // A resolution below the 400 ms gap keeps the two first records apart.
    hx.setMergeResolution(400);
    // The records are exactly 400 ms apart and still stay in separate rows, so two records merge
    // only when their gap is below the resolution.
    assertTrue(write(hx).startsWith("Timestamp;a;b;b Status\n" + hms(T) + ";1.5;;\n" + hms(T + 400) + ";;2.5;{ok}\n"));
    // At 1000 ms the T and T+400 records merge again, which restores the first expectation.
    hx.setMergeResolution(1000);

    // A single merged file that is zipped gets the entry name data.csv.
    hx.setZipSingleFile(true);
    assertEquals(List.of("data.csv:" + merged), entries(bytes(hx)));

    // Without merging, each descriptor becomes its own zip entry with its own header and its own
    // status column.
    hx.setMerge(false);
    List<String> zip = entries(bytes(hx));
    assertEquals(2, zip.size());
    assertTrue(zip.get(0).startsWith("a.csv:Timestamp;a\n" + hms(T) + ";1.5"), zip.get(0));
    assertTrue(zip.get(1).startsWith("b.csv:Timestamp;b;Status\n" + hms(T + 400) + ";2.5;{ok}"), zip.get(1));
  }

  @Test
  void discoveryListsDevicesAndTheirHistories() throws Exception
  {
    BCsvHistoryExport hx = export("disc", false);
    // Discovery runs as a job, and its results are read only after the job reaches success.
    BJob job = (BJob)hx.getHistories().submitDiscoveryJob().resolve().get();
    await(() -> job.getJobState() == BJobState.success);
    BComponent results = ((BCsvHistoryDiscoveryJob)job).getResults();
    BCsvHistoryDiscoveryResult device = (BCsvHistoryDiscoveryResult)results.get("merge");
    // The device level holds no history. Its kids are the histories, each stored in a slot named
    // device_history, as merge_b shows.
    assertFalse(device.getIsHistory());

    BCsvHistoryDiscoveryResult[] kids = device.getKids(job);
    assertEquals(2, kids.length);
    BCsvHistoryDiscoveryResult b = (BCsvHistoryDiscoveryResult)device.get("merge_b");
    assertTrue(b.getIsHistory());
    assertEquals(BHistoryId.make("merge", "b"), b.getHistoryId());
    assertEquals("b.csv", b.getFileName());
    // The record count and the timestamps are strings. The timestamps are the default text of the
    // first and last records, T+400 ms and T+20 s.
    assertEquals("2", b.getRecordCount());
    assertEquals(BAbsTime.make(T + 400).toString(null), b.getFirstTimestamp());
    assertEquals(BAbsTime.make(T + 20000).toString(null), b.getLastTimestamp());
    assertFalse(b.getRecordType().isEmpty());
    // A history result has no kids, so the tree stops there.
    assertNull(b.getKids(job));

    // the history space's children are devices, not histories: each gets a slot of its own
    history();
    // The history() call just above makes sure the dev device exists, so the space lists both
    // merge and dev.
    BCsvHistoryDiscoveryResult space = new BCsvHistoryDiscoveryResult();
    space.setOrd(BOrd.make("history:"));
    BHistorySpace all = (BHistorySpace)space.getOrd().resolve().get();
    assertEquals(all.listDevices().length, space.getKids(job).length);
    assertTrue(space.get("merge") instanceof BCsvHistoryDiscoveryResult && space.get("dev") != null);
  }

  @Test
  void disabledExportExportsNothing() throws Exception
  {
    BCsvHistoryExport hx = export("toggle", false);
    BCsvTimeRange all = new BCsvTimeRange();
    all.setHours(0);
    hx.disable();
    assertFalse(hx.getEnabled());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // A disabled export writes nothing to the stream, not even the header.
    hx.export(out, all);
    assertEquals(0, out.size());
    hx.enable();
    // The same stream is reused. It was still empty, so after enabling, its content starts with
    // the header.
    hx.export(out, all);
    assertTrue(out.toString().startsWith("Timestamp;a"), out.toString());
  }
}
