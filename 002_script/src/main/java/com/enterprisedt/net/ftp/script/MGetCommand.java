/*
 * Downloads the remote files matching the wildcard in the arguments into the engine's local
 * directory, rethrowing a ParseException as an FTPException with the same message.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;

import java.io.IOException;
import java.text.ParseException;

public class MGetCommand implements ScriptCommand {

	public String execute(ScriptEngine engine, ProFTPClientInterface ftp, String command, String args)
		throws IOException, FTPException {
		try {
			ftp.mget(engine.getLocalDir(), args);
		} catch (ParseException ex) {
			throw new FTPException(ex.getMessage());
		}
		return "Successfully downloaded " + args + " + files into " + engine.getLocalDir();
	}

}
