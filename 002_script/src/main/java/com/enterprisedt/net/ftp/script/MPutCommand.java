/*
 * Uploads the files in the engine's local directory that match the wildcard in the arguments into
 * the current remote directory.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;

import java.io.IOException;

public class MPutCommand implements ScriptCommand {

	public String execute(ScriptEngine engine, ProFTPClientInterface ftp, String command, String args)
		throws IOException, FTPException {
		ftp.mput(engine.getLocalDir(), args);
		return "Successfully uploaded " + args + " + files into the current remote dir";
	}

}
