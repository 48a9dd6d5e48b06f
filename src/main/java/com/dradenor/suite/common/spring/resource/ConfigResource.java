/*
 * Presents a file as a Spring resource. The file's path is not passed in directly; it is looked up
 * through CommonUtil.getSystemProperty. When a path is found, the resource-backed methods delegate
 * to a FileSystemResource over it. When none is found, that field stays null and each of those
 * methods returns a fixed fallback instead.
 */
package com.dradenor.suite.common.spring.resource;

import com.dradenor.suite.common.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.AbstractResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class ConfigResource extends AbstractResource {
	
	protected final Log logger = LogFactory.getLog(getClass());
	
	private final FileSystemResource resource;
	
	private final String path;
	
	/**
	 * pathProvider is a lookup key, not a path: its resolved value becomes the path, and on null
	 * the path is the literal "Empty path" with no file behind it.
	 */
	public ConfigResource(final String pathProvider) {
		
		
		final String realPath = CommonUtil.getSystemProperty(pathProvider);
		if (realPath == null) {
			path = "Empty path";
			resource = null;
		}
		else {
			path = realPath;
			resource = new FileSystemResource(realPath);
		}
	}
	
	public final String getPath() {
		
		return path;
	}

	@Override
	public boolean exists() {
		
		// Without a file the resource still reports itself as existing and readable, and
		// getInputStream yields zero bytes, so an unset key reads as empty content rather than
		// failing.
		if (resource == null) 
			return true;
		
		return resource.exists();
	}
	
	@Override
	public boolean isReadable() {
		
		if (resource == null) 
			return true;
		
		return resource.isReadable();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		
		if (resource == null)
			return new ByteArrayInputStream(new byte[0]);
		
		return resource.getInputStream();
	}
	
	@Override
	public URL getURL() throws IOException {
		
		// Falls back to AbstractResource, which in Spring throws FileNotFoundException because a
		// fileless resource has no URL; getURI ends the same way.
		if (resource == null) {
			return super.getURL();
		}
		return resource.getURL();
	}

	@Override
	public URI getURI() throws IOException {
		
		if (resource == null) {
			return super.getURI();
		}
		return resource.getURI();
	}

	/**
	 * Unlike getURL, this returns null instead of throwing when no file is set, and createRelative
	 * does the same.
	 */
	public File getFile() {
		
		if (resource == null) {
			return null;
		}
		
		return resource.getFile();
	}

	public Resource createRelative(String relativePath) {
		
		if (resource == null) {
			return null;
		}
		
		return resource.createRelative(relativePath);
	}
	
	@Override
	public String getFilename() {
		
		if (resource == null) {
			return "Empty File";
		}
		return resource.getFilename();
	}
	
	@Override
	public String getDescription() {
		// Built from path, so a fileless resource describes itself as "file [Empty path]".
		return "file [" + this.path + "]";
	}
	
	
	@Override
	public boolean equals(Object obj) {
		
		if (obj == this) {
			return true;
		}
		
		// Only path is compared, so two ConfigResources whose keys both resolve to nothing share
		// "Empty path" and are equal, with the same hashCode.
		if (!(obj instanceof ConfigResource && this.path.equals(((ConfigResource) obj).path))) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		
		return this.path.hashCode();
	}

}
