/*
 * Downloads one remote file into the engine's local directory, or to a local path given as a
 * second argument.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.enterprisedt.util.StringUtils;

import java.io.File;
import java.io.IOException;

public class GetCommand implements ScriptCommand {

	public String execute(ScriptEngine engine, ProFTPClientInterface ftp, String command, String args)
		throws IOException, FTPException {
		//need to handle optional local dest
		String[] split = StringUtils.split(args);
		String remote = split[0];
		String local = engine.getLocalDir() + File.separator + new File(remote).getName();
		if(split.length > 1) {
		    local = split[1];
		    // A bare name such as 'a.txt' has no parent and is placed in the local directory,
		    // while 'out/a.txt' is passed on unchanged.
		    if(new File(local).getParent() == null)
		        local = engine.getLocalDir() + File.separator +local;
		}
		ftp.get(local, remote);
		return "Successfully downloaded '" + remote + " to " + local;
	}

}
