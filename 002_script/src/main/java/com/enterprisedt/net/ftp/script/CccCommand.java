/*
 * Sends CCC on an explicit FTPS session, returning the control channel to clear text while the
 * engine still records the session as explicit FTPS.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.Protocol;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.enterprisedt.net.ftp.ssl.SSLFTPClient;

import java.io.IOException;

public class CccCommand implements ScriptCommand {

	/**
	 * @see com.enterprisedt.net.ftp.script.ScriptCommand#execute(com.enterprisedt.net.ftp.script.ScriptEngine, com.enterprisedt.net.ftp.pro.ProFTPClientInterface, java.lang.String, java.lang.String)
	 */
	public String execute(ScriptEngine engine, ProFTPClientInterface ftp,
			String options, String args) throws IOException, FTPException {
		// Only sessions the engine records as explicit FTPS, as set by open or auth, are accepted.
		if (!engine.getProtocol().equals(Protocol.FTPS_EXPLICIT))
			throw new FTPException("ccc can only be called for the ftps protocol");
		SSLFTPClient sftp = (SSLFTPClient)ftp;
		sftp.ccc();
		return "ccc called successfully";
	}

}
