/*
 * Removes the remote directory named by the whole argument string through rmdir and returns its
 * name in the message; the engine and command name are not used.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;

import java.io.IOException;

public class RmDirCommand implements ScriptCommand {

	/**
	 * @see com.enterprisedt.net.ftp.script.ScriptCommand#execute(com.enterprisedt.net.ftp.script.ScriptEngine, com.enterprisedt.net.ftp.pro.ProFTPClientInterface, java.lang.String, java.lang.String)
	 */
	public String execute(ScriptEngine engine, ProFTPClientInterface ftp,
			String command, String args) throws IOException, FTPException {
		ftp.rmdir(args);
		return "Successfully removed directory " + args;
	}

}
