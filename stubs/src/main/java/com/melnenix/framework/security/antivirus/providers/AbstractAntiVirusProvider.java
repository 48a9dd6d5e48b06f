// Stand-in for the Melnenix framework's antivirus provider base (outside code no registry serves);
// it scans nothing itself, subclasses do.
package com.melnenix.framework.security.antivirus.providers;

import com.melnenix.framework.security.antivirus.AntiVirusException;
import com.melnenix.framework.security.antivirus.ScanResult;

import java.io.InputStream;

public abstract class AbstractAntiVirusProvider {

    public abstract ScanResult scan(InputStream stream) throws AntiVirusException;

    public abstract void initialize();

    public abstract boolean ping();
}
