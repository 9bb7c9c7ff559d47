/*
 * Changes the remote working directory to the path given verbatim as the arguments and echoes that
 * path back in the message.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;

import java.io.IOException;

public class CdCommand implements ScriptCommand {

	public String execute(ScriptEngine engine, ProFTPClientInterface ftp, String command, String args)
		throws IOException, FTPException {
		ftp.chdir(args);
		return "Successfully changed directory to '" + args + "'";
	}

}
