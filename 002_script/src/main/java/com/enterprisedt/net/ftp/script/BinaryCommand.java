/*
 * Script command that switches the FTP client to binary transfer type; the engine, command name
 * and arguments are not used, and errors from setType propagate unchanged.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;

import java.io.IOException;

public class BinaryCommand implements ScriptCommand {

	public String execute(ScriptEngine engine, ProFTPClientInterface ftp, String command, String args)
		throws IOException, FTPException {
		ftp.setType(FTPTransferType.BINARY);
		return "Successfully set binary mode";
	}

}
