/*
 * Antivirus provider that performs no scan: every stream is reported clean without being read,
 * initialization does nothing, and ping always reports the provider as available.
 */
package com.dradenor.suite.modules.attachment.services.backend;

import com.melnenix.framework.security.antivirus.AntiVirusException;
import com.melnenix.framework.security.antivirus.ScanResult;
import com.melnenix.framework.security.antivirus.providers.AbstractAntiVirusProvider;

import java.io.InputStream;

public class NoScanAntiVirusProvider extends AbstractAntiVirusProvider {

	@Override
	public ScanResult scan(InputStream stream) throws AntiVirusException {
		return new ScanResult(ScanResult.ScanResultStatus.CLEAN);
	}

	@Override
	public void initialize() {
	}

	@Override
	public boolean ping() {
		return true;
	}

}
