// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp.ssh;

/** How the client authenticates, as the SSH method names that are tried. */
public final class SSHAuthenticationType {

    public static final SSHAuthenticationType PASSWORD = new SSHAuthenticationType("password");
    public static final SSHAuthenticationType PUBLIC_KEY = new SSHAuthenticationType("publickey");
    public static final SSHAuthenticationType KEYBOARD_INTERACTIVE = new SSHAuthenticationType("keyboard-interactive");

    private final String methods;

    private SSHAuthenticationType(String methods) {
        this.methods = methods;
    }

    /** The SSH authentication method name. */
    public String toString() {
        return methods;
    }
}
