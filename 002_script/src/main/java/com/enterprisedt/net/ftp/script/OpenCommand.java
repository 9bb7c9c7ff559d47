package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.Protocol;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.enterprisedt.net.ftp.ssh.SSHFTPClient;
import com.enterprisedt.net.ftp.ssl.SSLFTPClient;
import com.enterprisedt.util.StringUtils;

import java.io.IOException;

/**
 * open command
 */
public class OpenCommand implements ScriptCommand {

	public String execute(ScriptEngine engine, ProFTPClientInterface ftp, String command, String args)
		throws IOException, FTPException {
		//allow the remote hostname and port to be set
		String remoteHost = engine.getRemoteHost();
		int port = engine.getPort();
		if (args != null && args.length() > 0) {
		    String[] portDetails = StringUtils.split(args);
		    remoteHost = portDetails[0];
		    if (portDetails.length > 1)
		        port = Integer.parseInt(portDetails[1]);
		}
		//an open connection is closed before the new one replaces it
		close(ftp);
		try {			
			if (engine.getProtocol().equals(Protocol.SFTP)) {
				ftp = new SSHFTPClient();				
			} else {
				ftp = new SSLFTPClient();
				((FTPClient)ftp).setConnectMode(engine.getConnectMode());
				((SSLFTPClient)ftp).setValidateServer(true);
				((SSLFTPClient)ftp).setConfigFlags(12);
			}	
			ftp.setRemoteHost(remoteHost);
			if(port > 0)
				ftp.setRemotePort(port);
			ftp.setTimeout(engine.getTimeout()*1000);
			
			//now try and connect to the server
			if (engine.getProtocol().equals(Protocol.FTP)) {
				ftp.connect();
				((FTPClient)ftp).login(engine.getUser(), engine.getPassword());
			} else if (engine.getProtocol().equals(Protocol.FTPS_EXPLICIT)) {
			    ftp.connect(); 
			    ((SSLFTPClient)ftp).auth("TLS");
				((SSLFTPClient)ftp).login(engine.getUser(), engine.getPassword());
			} else if (engine.getProtocol().equals(Protocol.FTPS_IMPLICIT)) {
			    ((SSLFTPClient)ftp).setImplicitFTPS(true);
			    ftp.connect(); 
			    ((SSLFTPClient)ftp).login(engine.getUser(), engine.getPassword());
			} else if (engine.getProtocol().equals(Protocol.SFTP)) {
				((SSHFTPClient)ftp).getValidator().setHostValidationEnabled(true);
				((SSHFTPClient)ftp).setAuthentication(engine.getUser(), engine.getPassword());
				((SSHFTPClient)ftp).connect();
			}
			
		} catch (Throwable t) {
			//a client that connected but failed to log in or secure the connection is closed
			close(ftp);
			throw new FTPException(t.getMessage());
		}
		//put the ftp client into binary mode
		ftp.setType(FTPTransferType.BINARY);
		
		//the new ftp client is in the session and can be used
		engine.setFtp(ftp);
		return "Successfully opened connection to " + remoteHost  + (port > 0 ? ":" + Integer.toString(port) : "");
	}

	/** Quits a connected client; a failure to quit is of no further use here. */
	private static void close(ProFTPClientInterface ftp) {
		if (ftp != null && ftp.connected()) {
			try {
				ftp.quit();
			} catch (Exception ex) {
			}
		}
	}

}
