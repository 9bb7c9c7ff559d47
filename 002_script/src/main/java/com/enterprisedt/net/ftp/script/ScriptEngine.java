/*
 * Runs a line-oriented FTP script. Each kept line is split at its first space into a command word
 * and an argument string, and the word is looked up, lower-cased, in a table of ScriptCommand
 * handlers. Each handler runs against this engine and the client currently held in the ftp field.
 * The engine holds the session settings (credentials, host, port, timeout, protocol, connect mode,
 * local directory, debug and logging) that handlers such as SetCommand change through the setters.
 * The first unknown or failing command ends the run, and a still-connected client is quit on the
 * way out.
 */
package com.enterprisedt.net.ftp.script;

import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.Protocol;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.enterprisedt.util.debug.FileAppender;
import com.enterprisedt.util.debug.Level;
import com.enterprisedt.util.debug.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple script interpreter
 *
 */
public class ScriptEngine
{
    // logging for the library
    private Logger logger = Logger.getLogger("ScriptEngine");
	/**
	 * Keys must be lower case because executeScript lower-cases the command word before lookup;
	 * aliases such as bin/binary or quit/bye/close/disconnect map to separate instances of the
	 * same handler class.
	 */
	private Map commands = new HashMap();
    /**
     * Null until some command stores a client through setFtp; executeScript passes it to every
     * command and quits it at the end if it is still connected.
     */
    private ProFTPClientInterface ftp;
    private String user;
    private String password;
    private String remoteHost;
    private int port = 0;
    private int timeout = 0;
    /**
     * On by default: each command line and any non-null command result are echoed to standard
     * output.
     */
    private boolean debug = true;
    private String logFile;
    private Level logLevel = Level.ALL;
    private Protocol protocol = Protocol.FTP;
    private FTPConnectMode connectMode = FTPConnectMode.PASV;
    private String localDir;
    
    /**
     * Builds the command table, applies the default log level, and takes the canonical path of the
     * working directory as the local directory; the IOException can only come from
     * getCanonicalPath.
     */
    public ScriptEngine() throws IOException {
    	// add the commands we understand
    	commands.put("cd", new CdCommand());
    	commands.put("cdup", new CdUpCommand());
    	commands.put("set", new SetCommand());
    	commands.put("open", new OpenCommand());
    	commands.put("binary", new BinaryCommand());
    	commands.put("bin", new BinaryCommand());
    	commands.put("ascii", new ASCIICommand());
    	commands.put("asc", new ASCIICommand());
    	commands.put("get", new GetCommand());
    	commands.put("put", new PutCommand());
    	commands.put("append", new PutCommand());
    	commands.put("mget", new MGetCommand());
    	commands.put("mput", new MPutCommand());
    	commands.put("delete", new DeleteCommand());
    	commands.put("del", new DeleteCommand());
    	commands.put("mdel", new MDeleteCommand());
    	commands.put("mdelete", new MDeleteCommand());
    	commands.put("rename", new RenameCommand());
    	commands.put("ren", new RenameCommand());
        commands.put("quit", new QuitCommand());
    	commands.put("bye", new QuitCommand());
    	commands.put("close", new QuitCommand());
        commands.put("disconnect", new QuitCommand());
        commands.put("mkdir", new MkDirCommand());
        commands.put("rmdir", new RmDirCommand());
        commands.put("auth", new AuthCommand());
        commands.put("prot", new ProtectCommand());
        commands.put("protect", new ProtectCommand());
        commands.put("clear", new ProtectCommand());
        commands.put("private", new ProtectCommand());
        commands.put("ccc", new CccCommand());
    	// Logger.setLevel is static, so creating an engine resets the level for all loggers in the
    	// process to ALL.
    	Logger.setLevel(logLevel);
        
        // get the local directory
    	File file = new File(".");
    	localDir = file.getCanonicalPath();
    }
    
    /**
     * Same setup as the no-argument constructor, then presets the credentials; a later "set user"
     * or "set password" line in the script overwrites them.
     */
    public ScriptEngine(String user, String password) throws IOException {
        // add the commands we understand
        commands.put("cd", new CdCommand());
        commands.put("cdup", new CdUpCommand());
        commands.put("set", new SetCommand());
        commands.put("open", new OpenCommand());
        commands.put("binary", new BinaryCommand());
        commands.put("bin", new BinaryCommand());
        commands.put("ascii", new ASCIICommand());
        commands.put("asc", new ASCIICommand());
        commands.put("get", new GetCommand());
        commands.put("put", new PutCommand());
        commands.put("append", new PutCommand());
        commands.put("mget", new MGetCommand());
        commands.put("mput", new MPutCommand());
        commands.put("delete", new DeleteCommand());
        commands.put("del", new DeleteCommand());
        commands.put("mdel", new MDeleteCommand());
        commands.put("mdelete", new MDeleteCommand());
        commands.put("rename", new RenameCommand());
        commands.put("ren", new RenameCommand());
        commands.put("quit", new QuitCommand());
        commands.put("bye", new QuitCommand());
        commands.put("close", new QuitCommand());
        commands.put("disconnect", new QuitCommand());
        commands.put("mkdir", new MkDirCommand());
        commands.put("rmdir", new RmDirCommand());
        commands.put("auth", new AuthCommand());
        commands.put("prot", new ProtectCommand());
        commands.put("protect", new ProtectCommand());
        commands.put("clear", new ProtectCommand());
        commands.put("private", new ProtectCommand());
        commands.put("ccc", new CccCommand());
        Logger.setLevel(logLevel);
        
        // get the local directory
        File file = new File(".");
        localDir = file.getCanonicalPath();
        
        this.user = user;
        this.password = password;
        
    }


    /**
     * Reads every line before running any, so an error while reading means no command runs at all.
     */
    public void executeScript(Reader scriptReader) {
        
    	// read lines of text which are the commands
    	String lines[] = null;
    	try {
    		lines = readLines(scriptReader);
    	} catch (IOException ex) {
    		System.out.println("Failed to read commands");
    		return;
    	}
    	
    	try {
            // do each command line
            ScriptCommand command = null;
            String commandName = null;
            for (int i=0; i < lines.length; ++i) {
                // get the command
                int pos = lines[i].indexOf(' ');
                commandName = lines[i];
                if (pos > 0)
                    commandName = commandName.substring(0, pos);
                commandName = commandName.toLowerCase();
                command = (ScriptCommand)commands.get(commandName);
                // An unknown word ends the run; the remaining lines are skipped, but the finally
                // block still closes the connection.
                if (command == null) {
                	String msg = "Cannot interpret command '" + lines[i] + "'";
                	logger.error(msg);
                	System.out.println(msg);
                	return;
                }
                else {
	              	 if (debug)
	                    System.out.println(lines[i]);
                }
                
                // get the args
                String args = "";
                if (pos > 0)
                    args = lines[i].substring(pos+1);
                
                // execute
                try {
                    // The ftp field is read again on each pass, so a client stored via setFtp by
                    // one command is what the following commands receive.
                    String retVal = command.execute(this, ftp, commandName, args);
                    if (debug && retVal != null)
                        System.out.println("--> " + retVal);
                }
                catch(IOException ex) {
                    logger.error("Command failed:" + lines[i], ex);
                    System.out.println("Error: " + ex.getMessage());
                    return;
                }
                catch(FTPException ex) {
                    logger.error("Command failed:" + lines[i], ex);
                    System.out.println("Error: " + ex.getMessage());
                    return;
                }
            }
            
        }
        finally {
            // close the connection
            if (ftp != null && ftp.connected()) {
            	try {
            		ftp.quit();
            	} catch (Exception ex) {
            		// just log it
            		logger.error("Failed to quit",  ex);
            	}
            	
            	if (debug)
            		System.out.println("Connection closed");
            }
        }
    	
    }
    
    /**
     * A missing or unreadable file is reported here as an IOException. readLines has already
     * closed the reader by the time the finally block runs, and a second close on a Reader has no
     * effect.
     */
    public void executeScript(String scriptFile) {
    	FileReader reader = null;
    	try {
	    	reader = new FileReader(scriptFile);
	    	executeScript(reader);
    	}
    	catch(IOException ex) {
            logger.error(ex.getMessage(), ex);
            System.out.println("Failed to read script file " + scriptFile +
            		" (" + ex.getMessage() + ")");
    	}
    	finally {
    		try {
    			if (reader != null)
    				reader.close();
    		}
    		catch(IOException ignore) {
    			logger.error(ignore.getMessage(), ignore);
    		}
    	}
    }
    

	public FTPConnectMode getConnectMode() {
		return connectMode;
	}

	public void setConnectMode(FTPConnectMode connectMode) {
		this.connectMode = connectMode;
	}
    
	public String getLocalDir() {
		return localDir;
	}

	public void setLocalDir(String localDir) {
		this.localDir = localDir;
	}

	public boolean isDebug() {
        return debug;
    }
    
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public ProFTPClientInterface getFtp() {
		return ftp;
	}

	public void setFtp(ProFTPClientInterface ftp) {
		this.ftp = ftp;
	}

	public String getLogFile() {
		return logFile;
	}

	/**
	 * Logger.clearAppenders and addAppender are static, so every logger in the process now writes
	 * only to this file; the field is assigned before the FileAppender is created.
	 */
	public void setLogFile(String logFile) throws IOException  {
		this.logFile = logFile;
		
		// remove any existing appenders
        Logger.clearAppenders();
        
        // add a new file appender
        Logger.addAppender(new FileAppender(logFile));
	}

	public Level getLogLevel() {
		return logLevel;
	}

	/**
	 * Stored for getLogLevel and also applied at once to all loggers through the static setter.
	 */
	public void setLogLevel(Level level) {
		this.logLevel = level;
		Logger.setLevel(level);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

    public Protocol getProtocol() {
        return protocol;
    }
    
    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }
    
	public String getRemoteHost() {
		return remoteHost;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Trims each line and drops blank ones and those starting with "#" or "//"; "  # note" is
	 * dropped, while "get x # y" is kept whole. The caller's Reader is closed here, even if
	 * reading fails.
	 */
	private String[] readLines(Reader scriptReader) throws IOException {
    	BufferedReader reader = new BufferedReader(scriptReader);
	    	List temp = new ArrayList();
        try {
	    		String line = null;
	    		while ((line = reader.readLine()) != null) {
	    			line = line.trim();
	    			if (line.length() > 0 && !line.startsWith("#") && !line.startsWith("//")) {
	    				temp.add(line);
	    			}
	    		}
        }
        finally {
	    		reader.close();
        }

    		
    		return (String[])temp.toArray(new String[temp.size()]);
    }
    

    /**
     * Exactly three arguments select the user/password constructor; two arguments fall back to the
     * no-argument constructor, so a lone user name is ignored. No arguments print the usage and
     * exit with -1.
     */
    public static void main(String argv[]) {
        
        // check the usage
        if (argv.length < 1) {
            printUsage();
            System.exit(-1);
        }
        
        // read the script name
        String scriptfile = argv[0];
        
        ScriptEngine engine = null;
        System.out.println("Reading script " + scriptfile);
        try {
        	if (argv.length == 3)
        		engine = new ScriptEngine(argv[1], argv[2]);
        	else
        		engine = new ScriptEngine();
        	engine.executeScript(scriptfile);
        }
        catch(Exception ex) {
            System.out.println(ex.getMessage());
        }
    }
    
    private static void printUsage() {
    	System.out.println("Arguments: scriptfile [user password]");
    }
}
