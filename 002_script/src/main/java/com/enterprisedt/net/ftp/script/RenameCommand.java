/*
 * Renames a remote file, taking the old and new names as the two parts StringUtils.split yields
 * from the arguments.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.enterprisedt.util.StringUtils;

import java.io.IOException;

public class RenameCommand implements ScriptCommand {

	/**
	 * @see com.enterprisedt.net.ftp.script.ScriptCommand#execute(com.enterprisedt.net.ftp.script.ScriptEngine, com.enterprisedt.net.ftp.pro.ProFTPClientInterface, java.lang.String, java.lang.String)
	 */
	public String execute(ScriptEngine engine, ProFTPClientInterface ftp,
			String command, String args) throws IOException, FTPException {
		String[] names = StringUtils.split(args);
		// Exactly two parts are required, so one name or three are rejected before any request
		// reaches the server.
		if (names.length != 2) 
		    throw new FTPException("Two filenames must be supplied");
		ftp.rename(names[0], names[1]);
        return "Successfully renamed " + names[0] + " to " + names[1];
	}

}
