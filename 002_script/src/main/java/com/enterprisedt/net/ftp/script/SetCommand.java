/*
 * Handles the "set" script command: it splits its argument into a parameter name and a value and
 * stores the value on the ScriptEngine, where later commands read it. Names are matched
 * case-insensitively against a fixed list with aliases. A missing separator, an unknown name or an
 * invalid protocol or connect mode raises FTPException, which makes executeScript stop the script.
 * It always returns null, so nothing is echoed for it.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.Protocol;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.enterprisedt.util.debug.Level;

import java.io.IOException;

/**
 * Command to set a script engine parameter
 * 
 */
public class SetCommand implements ScriptCommand 
{

	public String execute(ScriptEngine engine, ProFTPClientInterface ftp, String commandName, String args) 
			throws IOException, FTPException {
		
		// '=' is searched before a space, so "port = 2121" yields name "port" and value "2121"
		// after trimming. A value containing '=' therefore needs the name=value form, since
		// "password a=b" splits at the '='.
		int pos = args.indexOf('=');
		if (pos < 0)
			pos = args.indexOf(' ');
		
		if (pos < 0)
			throw new FTPException("set command invalid (set " + args + ")");
		
		// get name and value
		String pname = args.substring(0,pos).trim();
		String pvalue = args.substring(pos+1).trim();
		
		// set the parameter
		String lowerName = pname.toLowerCase();
        if (lowerName.equals("prot") ||
                lowerName.equals("protocol")) {
            // Matching is case-insensitive; both "ftps" and "ftpse" select explicit FTPS and
            // "ftpsi" selects implicit FTPS.
            Protocol proto = Protocol.FTP;
            String lowerVal = pvalue.toLowerCase();
            if (lowerVal.equals("ftp"))
                proto = Protocol.FTP;
            else if (lowerVal.equals("sftp"))
                proto = Protocol.SFTP;
            else if (lowerVal.equals("ftps") || lowerVal.equals("ftpse"))
                proto = Protocol.FTPS_EXPLICIT;
            else if (lowerVal.equals("ftpsi"))
                proto = Protocol.FTPS_IMPLICIT;
            else
                throw new FTPException("Unknown protocol '" + lowerVal + "'");
            engine.setProtocol(proto);
        }
        else if (lowerName.equals("connectmode")) {
	       	String mode = pvalue.toLowerCase();
	        FTPConnectMode cmode = null;
	        if (mode.equals("passive") || mode.equals("pasv"))
	       		cmode = FTPConnectMode.PASV;
	        else if (mode.equals("active")) 
	       		cmode = FTPConnectMode.ACTIVE;
	        else 
	       		throw new FTPException ("Unknown connect mode '" + mode + "'");
	       	engine.setConnectMode(cmode);
       }
       else if (lowerName.equals("tlsdebug")) {
    		// set the TLS log level
    		System.getProperties().put("edtftp.log.puretls.level", pvalue);
       }
       else if (lowerName.equals("cryptodebug")) {
    	   // Only the exact, case-sensitive values "true" or "on" are copied into the three system
    	   // properties; any other value leaves them as they were.
    	   if (pvalue.equals("true") || pvalue.equals("on")) {
    		   System.getProperties().put("edtftp.log.cryptix.debug", pvalue);
    		   System.getProperties().put("edtftp.log.cryptix.slowdebug", pvalue);
    		   System.getProperties().put("edtftp.log.cryptix.trace", pvalue);
    	   }
       }
       else if (lowerName.equals("user") || lowerName.equals("username")) {
            engine.setUser(pvalue);
       }
       else if (lowerName.equals("password") || lowerName.equals("pwd")) {
            engine.setPassword(pvalue);
       }
       else if (lowerName.equals("host") || lowerName.equals("remotehost")) {
            engine.setRemoteHost(pvalue);
       }
       else if (lowerName.equals("port")) {
           // A non-numeric value throws NumberFormatException, which executeScript does not catch
           // as a command failure.
           int port = Integer.parseInt(pvalue);
           engine.setPort(port);
       }
       else if (lowerName.equals("localdir")) {
           engine.setLocalDir(pvalue);
       }
       else if (lowerName.equals("debug")) {
           // Any value other than on/off/true/false, in any case, leaves the debug setting
           // unchanged.
           String lowerVal = pvalue.toLowerCase();
           if (lowerVal.equals("off") || lowerVal.equals("false"))
               engine.setDebug(false);
           else if (lowerVal.equals("on") || lowerVal.equals("true"))
               engine.setDebug(true);
       }
       else if (lowerName.equals("logfile")) {
           engine.setLogFile(pvalue);
       }
		else if (lowerName.equals("loglevel")) {
			// Maps 0 to OFF, 1 to FATAL, 2 to ERROR, 3 to INFO, 4 to DEBUG and 5 to ALL; any other
			// number keeps the initial DEBUG, so "set loglevel 9" gives DEBUG. The level is then
			// applied process-wide by setLogLevel.
			int level = Integer.parseInt(pvalue);
			Level loggerLevel = Level.DEBUG;
			switch (level) {
			case 0:
				loggerLevel = Level.OFF;
				break;
			case 1:
				loggerLevel = Level.FATAL;
				break;
			case 2:
				loggerLevel = Level.ERROR;
				break;
			case 3:
				loggerLevel = Level.INFO;
				break;
			case 4:
				loggerLevel = Level.DEBUG;
				break;
			case 5:
				loggerLevel = Level.ALL;
				break;

			}
			engine.setLogLevel(loggerLevel);
		}
		else if (lowerName.equals("timeout")) {
           int timeout = Integer.parseInt(pvalue);
           engine.setTimeout(timeout);
       }
       else {
        	// The lower-cased name appears in the message, so "set Foo=1" reports 'foo'.
        	throw new FTPException("Unknown parameter '" + lowerName + "'");
        }
		
		return null;
	}

}
