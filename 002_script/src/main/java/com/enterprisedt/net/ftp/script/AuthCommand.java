/*
 * Upgrades a plain FTP session to explicit FTPS by sending AUTH with the mechanism named in the
 * arguments.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.Protocol;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.enterprisedt.net.ftp.ssl.SSLFTPClient;

import java.io.IOException;

public class AuthCommand implements ScriptCommand {

	/**
	 * @see com.enterprisedt.net.ftp.script.ScriptCommand#execute(com.enterprisedt.net.ftp.script.ScriptEngine, com.enterprisedt.net.ftp.pro.ProFTPClientInterface, java.lang.String, java.lang.String)
	 */
	public String execute(ScriptEngine engine, ProFTPClientInterface ftp,
			String options, String args) throws IOException, FTPException {
		// Any protocol other than plain FTP is rejected before the arguments are looked at.
		if (!engine.getProtocol().equals(Protocol.FTP))
			throw new FTPException("auth can only be called for the ftp protocol");
		
		String subCommand = null;
		// Matching ignores case, so 'Tls-C' gives TLS-C; any other text is rejected.
		if (args.equalsIgnoreCase("tls")) {
			subCommand = "TLS";
		} else if (args.equalsIgnoreCase("tls-c")) {
			subCommand = "TLS-C";
		} else if (args.equalsIgnoreCase("ssl")) {
			subCommand = "SSL";
		} else {
			throw new FTPException("'" + args + "' is not one of tls,tls-c or ssl");
		}
		SSLFTPClient sftp = (SSLFTPClient)ftp;
		sftp.auth(subCommand);
		// The ccc and protect commands require this protocol, so it is recorded only once auth
		// succeeds.
		engine.setProtocol(Protocol.FTPS_EXPLICIT);
		return "auth successful";
	}

}
