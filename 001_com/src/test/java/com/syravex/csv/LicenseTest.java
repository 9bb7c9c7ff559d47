/*
 * Checks the CSV network's licence component. Its product code is the host id with a fixed suffix
 * and ends in the maximum export count, and setting the key or the count rewrites the licence
 * file, which a second licence component then reads back.
 */
package com.syravex.csv;

import static com.syravex.csv.export.TestStation.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syravex.license.LicenseMgr;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The CSV network's licence records, shows and saves its key and options. */
class LicenseTest
{
  @Test
  void licenceRecordsShowsAndSavesKeyAndOptions() throws Exception
  {
    start();
    BCsvLicense lic = net.getLicense();
    File file = new File(System.getProperty("baja.home"), "licenses/license.csi3");
    // This is the expected code prefix: the host id upper-cased, with spaces turned to dashes and
    // the letter O turned to zero.
    String code = (LicenseMgr.getHostId() + ":CSI3CSV:").toUpperCase().replace(' ', '-').replace('O', '0');

    assertTrue(lic.isRunning());
    assertEquals(1, lic.getVersion());
    assertEquals(code + "0", lic.getProductCode());
    assertTrue(Files.readString(file.toPath()).contains("<csi3csv"));

    lic.setLicenseKey("K-123");
    lic.setMaxExports(5);
    assertEquals(code + "5", lic.getProductCode());
    String xml = Files.readString(file.toPath());
    assertTrue(xml.contains("key=\"K-123\""), xml);
    assertTrue(xml.contains("<maxExports>5</maxExports>"), xml);

    // Another licence of the module started in the station loads what was saved.
    BCsvLicense other = new BCsvLicense();
    net.add("license2", other);
    assertEquals("K-123", other.getLicenseKey());
    assertEquals(5, other.getMaxExports());
    assertEquals(code + "5", other.getProductCode());
    net.remove("license2");
  }
}
