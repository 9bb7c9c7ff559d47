/*
 * Sets the data channel protection level on an explicit FTPS session, taking 'private' or 'clear'
 * from either the option or the argument string.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.Protocol;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.enterprisedt.net.ftp.ssl.SSLFTPClient;

import java.io.IOException;

public class ProtectCommand implements ScriptCommand {

	public String execute(ScriptEngine engine, ProFTPClientInterface ftp, String option, String args)
		throws IOException, FTPException {
		if (!engine.getProtocol().equals(Protocol.FTPS_EXPLICIT))
			throw new FTPException("protect can only be called for the ftps protocol");
		
		int subCommand = 0;
		// The option must match exactly while the argument ignores case; 'private' maps to P and
		// 'clear' to C, checked in that order.
		if (option.equals("private") || args.equalsIgnoreCase("private")) {
			subCommand = 'P';
		} else if (option.equals("clear") || args.equalsIgnoreCase("clear")) {
			subCommand = 'C';
		} else {
			throw new FTPException("'" + args + "' is not 'private' or 'clear'");
		}
		SSLFTPClient sftp = (SSLFTPClient)ftp;
		sftp.prot((char)subCommand);
		return option + " succeeded";
	}

}
