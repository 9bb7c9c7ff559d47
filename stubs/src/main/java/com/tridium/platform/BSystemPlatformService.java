// Stand-in for the station host: the platform service.
package com.tridium.platform;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The platform: its host id is the baja.hostId setting, else made from this machine's host name. */
public class BSystemPlatformService extends BComponent {

    public String getHostId() {
        String id = System.getProperty("baja.hostId");
        if (id != null && !id.isEmpty())
            return id;
        String h;
        try {
            h = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            h = System.getenv().getOrDefault("HOSTNAME", "localhost");
        }
        return "Host-" + h;
    }

    public static final Type TYPE = Sys.loadType(BSystemPlatformService.class);
}
