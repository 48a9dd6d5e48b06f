// Stand-in for the Melnenix framework's antivirus scan result (outside code no registry serves).
package com.melnenix.framework.security.antivirus;

public class ScanResult {

    public enum ScanResultStatus {
        CLEAN, INFECTED
    }

    private final ScanResultStatus status;

    public ScanResult(ScanResultStatus status) {
        this.status = status;
    }

    public boolean isClean() {
        return status == ScanResultStatus.CLEAN;
    }
}
