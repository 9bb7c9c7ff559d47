package com.syravex.csv.examples;

import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.export.bql.BCsvBqlExport;
import com.syravex.csv.export.history.BCsvHistoryDescriptor;
import com.syravex.csv.export.history.BCsvHistoryDiscoveryJob;
import com.syravex.csv.export.history.BCsvHistoryDiscoveryResult;
import com.syravex.csv.export.history.BCsvHistoryExport;
import com.syravex.csv.export.point.BCsvFileExportDevice;
import com.tridium.platform.BSystemPlatformService;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.baja.control.BNumericPoint;
import javax.baja.email.BEmailService;
import javax.baja.history.BHistory;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BStation;
import javax.baja.web.BWebService;

/**
 * Does the host's part for the CSV module: builds a station with its services and a CSV network,
 * starts it, fires what a user would fire and prints where the results are.
 * Argument: the folder of the station (default: a new temporary folder).
 */
public final class StationExample
{
  public static void main(String[] args) throws Exception
  {
    File home = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("csv-station").toFile();
    System.setProperty("baja.home", home.getPath());
    File stationHome = new File(home, "station");
    stationHome.mkdirs();
    System.setProperty("baja.stationHome", stationHome.getPath());

    // The station and its services; two histories of six hourly records each.
    BStation station = new BStation();
    BHistoryService history = new BHistoryService();
    station.add("HistoryService", history);
    station.add("PlatformService", new BSystemPlatformService());
    BWebService web = new BWebService();
    station.add("WebService", web);
    station.add("JobService", new BJobService());
    station.add("EmailService", new BEmailService());
    long now = System.currentTimeMillis() / 3600000L * 3600000L;
    for (String name : new String[] { "OutsideTemp", "ZoneTemp" })
    {
      BHistory h = history.getDatabase().makeHistory(BHistoryId.make("Building", name), BDouble.DEFAULT.getType(), null);
      for (int i = 6; i > 0; i--)
        h.append(BAbsTime.make(now - i * 3600000L), BDouble.make(name.length() + i / 2.0), BStatus.ok);
    }

    // The CSV network: a history export of both histories, merged, written to a file.
    BCsvNetwork net = new BCsvNetwork();
    station.add("CsvNetwork", net);
    BCsvHistoryExport trends = new BCsvHistoryExport();
    for (String name : new String[] { "OutsideTemp", "ZoneTemp" })
    {
      BCsvHistoryDescriptor d = new BCsvHistoryDescriptor();
      d.setHistory(BHistoryId.make("Building", name));
      trends.getHistories().add(name, d);
    }
    net.add("Trends", trends);

    // A file export device writing its points to a CSV file of the day.
    BCsvFileExportDevice meters = new BCsvFileExportDevice();
    BNumericPoint power = new BNumericPoint();
    meters.add("Power", power);
    meters.add("Energy", new BNumericPoint());
    net.add("Meters", meters);

    // A BQL export of a history, served by the web service.
    BCsvBqlExport query = new BCsvBqlExport();
    query.setQuery(BOrd.make("history:/Building/OutsideTemp|bql:select * where timestamp >= AbsTime '"
      + BAbsTime.make(now - 3 * 3600000L).encodeToString() + "'"));
    net.add("Query", query);

    station.start();
    System.out.println("Station home: " + home);
    System.out.println("Licence: " + net.getLicense().getProductCode() + " in " + new File(home, "licenses/license.csi3"));

    // What a user fires: export the trends, write a row of the points, change a point and write
    // again, discover histories. The actions run on the network's worker: wait for their results.
    File trendsFile = new File(stationHome, "export/Trends.csv");
    trends.getFileExport().export();
    meters.write();
    waitFor(() -> trendsFile.exists() && meters.getCurrentFile().length() > 0);
    power.setValue(12.5);
    meters.write();
    BCsvHistoryDiscoveryJob job = (BCsvHistoryDiscoveryJob)trends.getHistories().submitDiscoveryJob().resolve().get();
    waitFor(() -> job.getJobState().isComplete());
    Thread.sleep(200);

    System.out.println("History export (merged CSV): " + trendsFile);
    System.out.print(Files.exists(trendsFile.toPath()) ? Files.readString(trendsFile.toPath()) : "(not written)\n");
    File metersFile = new File(stationHome, meters.getCurrentFile().replaceFirst("^\\^", ""));
    System.out.println("Point export: " + metersFile + " (" + meters.getStatus() + ")");
    System.out.print(metersFile.isFile() ? Files.readString(metersFile.toPath()) : "(not written)\n");
    System.out.println("Discovery " + job.getJobState() + ":");
    for (BCsvHistoryDiscoveryResult device : job.getResults().getChildren(BCsvHistoryDiscoveryResult.class))
      for (BCsvHistoryDiscoveryResult h : device.getKids(job))
        System.out.println("  " + h.getHistoryId() + ": " + h.getRecordCount() + " records, " + h.getFirstTimestamp() + " .. " + h.getLastTimestamp());
    String servlet = "http://127.0.0.1:" + web.getPort() + "/" + query.getServletExport().getServletName();
    System.out.println("BQL export served at " + servlet + ":");
    System.out.print(new String(new URL(servlet).openStream().readAllBytes()));

    // The parts' servlets: the trends' CSV, and the meters' file as sent on the part's trigger.
    meters.getServletExport().setEnabled(true);
    meters.getServletExport().getInterval().fireTrigger();
    Thread.sleep(200);
    for (String name : new String[] { "Trends", "Meters" })
      System.out.print("Served at /" + name + ":\n"
        + new String(new URL("http://127.0.0.1:" + web.getPort() + "/" + name).openStream().readAllBytes()));

    station.stop();
  }

  /** Waits at most 10 s for the condition. */
  private static void waitFor(BooleanSupplier done) throws InterruptedException
  {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
      Thread.sleep(50);
  }

  private StationExample()
  {
  }
}
