// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp.ssh;

/**
 * Validates the server's host key. When enabled, the key must be listed in the user's
 * ~/.ssh/known_hosts; when disabled, any key is taken.
 */
public class SSHFTPValidator {

    private boolean hostValidationEnabled = true;

    public boolean isHostValidationEnabled() {
        return hostValidationEnabled;
    }

    public void setHostValidationEnabled(boolean enabled) {
        this.hostValidationEnabled = enabled;
    }
}
