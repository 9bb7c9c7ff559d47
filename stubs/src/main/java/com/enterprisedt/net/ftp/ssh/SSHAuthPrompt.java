// Stand-in for the FTP client library: what this project calls, handing the work on to Apache Commons Net and JSch.
package com.enterprisedt.net.ftp.ssh;

/** A keyboard-interactive prompt and the response given when the server shows it. */
public class SSHAuthPrompt {

    private final String prompt;
    private final String response;

    public SSHAuthPrompt(String prompt, String response) {
        this.prompt = prompt;
        this.response = response;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getResponse() {
        return response;
    }
}
