package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;

import java.io.IOException;

/**
 * Command receiver interface.
 */
public interface ScriptCommand {
    
    /**
     * Calls the command execute method
     * 
     * @param engine	script engine
     * @param ftp	FTP client
	 * @param command  command to perform
	 * @param args 	  command line arguments
     * @return		message to send back
     */
   public String execute(ScriptEngine engine, ProFTPClientInterface ftp, String command, String args) 
      throws IOException, FTPException;
    
}
