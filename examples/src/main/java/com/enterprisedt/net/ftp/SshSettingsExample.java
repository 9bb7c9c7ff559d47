package com.enterprisedt.net.ftp;

import com.enterprisedt.net.ftp.async.internal.SecureConnectionContext;
import com.enterprisedt.net.ftp.ssh.SSHFTPAlgorithm;
import com.enterprisedt.net.ftp.ssh.SSHFTPClient;

import java.util.Arrays;

/**
 * AdvancedSSHSettings: the settings live in a secure connection context, rekey and
 * algorithms in its SSH client; with the arguments host port user password the client connects
 * to that SFTP server and a further set is refused. (In this package: the constructor is
 * package-private.)
 */
public class SshSettingsExample
{
  public static void main(String[] args) throws Exception
  {
    SecureConnectionContext context = new SecureConnectionContext();
    AdvancedSSHSettings settings = new AdvancedSSHSettings(context);
    settings.setMaxPacketSize(16384);
    settings.setRekeyEnabled(false);
    settings.disableAllAlgorithms(SSHFTPAlgorithm.CIPHER);
    settings.setAlgorithmEnabled(SSHFTPAlgorithm.CIPHER_AES256_CTR, true);

    SSHFTPClient client = context.getSSHFTPClient();
    System.out.println("context max packet size: " + context.getMaxPacketSize());
    System.out.println("client rekey enabled: " + client.isRekeyEnabled());
    System.out.println("client ciphers: " + Arrays.toString(client.getEnabledAlgorithms(SSHFTPAlgorithm.CIPHER)));

    if (args.length == 4)
    {
      client.setRemoteHost(args[0]);
      client.setRemotePort(Integer.parseInt(args[1]));
      client.setAuthentication(args[2], args[3]);
      client.getValidator().setHostValidationEnabled(false);
      settings.setAlgorithmEnabled(SSHFTPAlgorithm.CIPHER_AES128_CTR, true);
      client.connect();
      try
      {
        settings.setMaxPacketSize(1024);
      }
      catch (FTPException e)
      {
        System.out.println("refused while connected: " + e.getMessage());
      }
      client.quit();
    }
  }
}
