// Stand-in for InetAddressUtil of the Melnenix Echos common utilities
// (com.melnenix.echos.common.utils), which no registry serves: the one helper this code calls.
package com.melnenix.echos.common.utils;

public class InetAddressUtil {

    /**
     * An IPv6 literal is put in brackets so that it can stand in a URL; anything else is returned
     * unchanged.
     */
    public static String getUrlFriendlyIpAddress(String address) {
        if (address != null && address.indexOf(':') >= 0 && !address.startsWith("[")) {
            return "[" + address + "]";
        }
        return address;
    }
}
