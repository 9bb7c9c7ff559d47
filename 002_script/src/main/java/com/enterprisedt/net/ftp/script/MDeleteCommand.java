/*
 * Deletes the remote files matching the wildcard given as the arguments, turning a ParseException
 * from mdelete into an FTPException.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;

import java.io.IOException;
import java.text.ParseException;

public class MDeleteCommand implements ScriptCommand {

	public String execute(ScriptEngine engine, ProFTPClientInterface ftp, String command, String args)
		throws IOException, FTPException {
		// An empty argument is refused here rather than passed to mdelete.
		if (args.length() == 0)
			throw new FTPException("mdelete requires a wildcard argument");
		try {
			ftp.mdelete(args);
		} catch (ParseException ex) {
			throw new FTPException(ex.getMessage());
		}
		return "Successfully deleted files";
	}

}
