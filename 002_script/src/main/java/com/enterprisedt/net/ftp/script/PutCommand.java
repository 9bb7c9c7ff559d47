package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.enterprisedt.util.StringUtils;

import java.io.File;
import java.io.IOException;

public class PutCommand implements ScriptCommand {

	/**
	 * Perform the put command
	 */
	public String execute(ScriptEngine engine, ProFTPClientInterface ftp,
			String command, String args) throws IOException, FTPException {
        //need to handle optional remote dest
		String[] split = StringUtils.split(args);
		File l = new File(split[0]);
		//remote file name will be the file name specified 
		String remote = l.getName();

		//however if the file path is specified this is used
		String d = engine.getLocalDir() + File.separator;
		String local;
		if(l.getParent() != null)
			local = split[0];
		else
			local = d + split[0];

		//if remote name has been specified use it
		if(split.length > 1) 
		    remote = split[1];
		
		boolean append = false;
		if (command.equals("append"))
			append = true;
		
		ftp.put(local, remote, append);
		return "Successfully uploaded '" + local + " to " + remote;
	}

}
