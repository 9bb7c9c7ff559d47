/*
 * Checks that settings made through AdvancedSSHSettings reach the secure connection context and
 * its SSH client before connecting, and which changes are refused once a connection is open. The
 * first half sets values on an unconnected context and reads them back from the context and the
 * client. The second half starts an in-process SFTP server on a free loopback port, rooted in a
 * temporary directory, connects the client and then tries further changes.
 */
package com.enterprisedt.net.ftp;

import static org.junit.jupiter.api.Assertions.*;

import com.enterprisedt.net.ftp.async.internal.SecureConnectionContext;
import com.enterprisedt.net.ftp.ssh.SSHFTPAlgorithm;
import com.enterprisedt.net.ftp.ssh.SSHFTPClient;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AdvancedSSHSettings over a secure connection context and its SSH client. */
class SshSettingsTest
{
  @Test
  void settingsGoToContextAndClientAndAreRefusedOnceConnected(@TempDir Path root) throws Exception
  {
    SecureConnectionContext context = new SecureConnectionContext();
    AdvancedSSHSettings settings = new AdvancedSSHSettings(context);
    // The client comes from the same context that the settings wrap, so a change made through
    // settings can be read back from the client.
    SSHFTPClient client = context.getSSHFTPClient();
    settings.setMaxPacketSize(4096);
    settings.setDisableChModAfterCreateDir(true);
    settings.setRekeyEnabled(false);
    // Disabling every cipher and then enabling one leaves exactly that cipher enabled, which the
    // list comparison below checks.
    settings.disableAllAlgorithms(SSHFTPAlgorithm.CIPHER);
    settings.setAlgorithmEnabled(SSHFTPAlgorithm.CIPHER_AES128_CTR, true);
    assertEquals(4096, context.getMaxPacketSize());
    assertTrue(context.isDisableChModAfterCreateDir());
    // Only the create-directory chmod flag was set and the put flag stays false, so the two flags
    // are stored separately.
    assertFalse(context.isDisableChModAfterPut());
    assertFalse(client.isRekeyEnabled());
    assertEquals(List.of(SSHFTPAlgorithm.CIPHER_AES128_CTR),
        Arrays.asList(settings.getEnabledAlgorithms(SSHFTPAlgorithm.CIPHER)));

    SshServer sshd = SshServer.setUpDefaultServer();
    sshd.setHost("localhost");
    // Port 0 lets the server pick a free port, which getPort reads back when the client is set up.
    sshd.setPort(0);
    sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    sshd.setPasswordAuthenticator((u, p, s) -> "user".equals(u) && "pass".equals(p));
    sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
    sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
    sshd.start();
    try
    {
      client.setRemoteHost("localhost");
      client.setRemotePort(sshd.getPort());
      client.setAuthentication("user", "pass");
      // The server's host key is generated at start and cannot be known beforehand, so host
      // validation is turned off.
      client.getValidator().setHostValidationEnabled(false);
      client.connect();
      // Once connected, packet size and algorithm changes throw FTPException and the old value of
      // 4096 stays, while rekeying can still be switched on.
      assertThrows(FTPException.class, () -> settings.setMaxPacketSize(1024));
      assertThrows(FTPException.class, () -> settings.setAlgorithmEnabled(SSHFTPAlgorithm.CIPHER_AES256_CTR, true));
      assertEquals(4096, settings.getMaxPacketSize());
      settings.setRekeyEnabled(true);
      assertTrue(client.isRekeyEnabled());
      client.quit();
    }
    finally
    {
      // Stopping in finally frees the port even when an assertion fails.
      sshd.stop();
    }
  }
}
