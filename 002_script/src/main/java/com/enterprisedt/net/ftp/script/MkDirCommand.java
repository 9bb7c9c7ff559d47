/*
 * Creates a remote directory named by the whole argument string; any failure from mkdir
 * propagates, so the success message is returned only after the directory was created.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;

import java.io.IOException;

/**
 * MkDir command receiver
 */
public class MkDirCommand implements ScriptCommand {

	/**
	 * Perform the mkdir command		
	 */
	public String execute(ScriptEngine engine, ProFTPClientInterface ftp, String command, String args)
		throws IOException, FTPException {
		ftp.mkdir(args);
		return "Successfully created directory '" + args + "'";
	}

}
