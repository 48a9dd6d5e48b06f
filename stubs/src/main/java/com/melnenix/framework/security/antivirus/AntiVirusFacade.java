// Stand-in for the Melnenix framework's antivirus facade (outside code no registry serves).
// It SCANS NOTHING: every stream is reported clean and the scanner always reachable.
package com.melnenix.framework.security.antivirus;

import java.io.InputStream;

public class AntiVirusFacade {

    public ScanResult scan(InputStream stream) throws AntiVirusException {
        return new ScanResult(ScanResult.ScanResultStatus.CLEAN);
    }

    public boolean ping() {
        return true;
    }
}
