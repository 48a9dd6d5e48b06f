package com.dradenor.suite.adapter.vsm.module;

import com.melnenix.msgbus.intf.Serializer;

import java.net.URL;
import java.net.URLConnection;

/**
 * Base class for the custom pull servlet clients. This class defines the pull
 * servlet utility, callable by dto pull servlet client classes.
 * 
 */
public class AbstractPullServletClient {
	
	/** The serializer class. */
	private String serializerClass;
	
	/** The object class. */
	private String objectClass;
	
	/** The server url. */
	private String serverUrl;
	
	/** The pull servlet url. */
	private String pullServletUrl;

	/**
	 * Gets the serializer class.
	 * 
	 * @return the serializer class
	 */
	public String getSerializerClass() 
	{
		return serializerClass;
	}

	/**
	 * Sets the serializer class.
	 * 
	 * @param serializerClass the new serializer class
	 */
	public void setSerializerClass(String serializerClass) 
	{
		this.serializerClass = serializerClass;
	}

	/**
	 * Gets the object class.
	 * 
	 * @return the object class
	 */
	public String getObjectClass() 
	{
		return objectClass;
	}

	/**
	 * Sets the object class.
	 * 
	 * @param objectClass the new object class
	 */
	public void setObjectClass(String objectClass) 
	{
		this.objectClass = objectClass;
	}

	/**
	 * Gets the server url.
	 * 
	 * @return the server url
	 */
	public String getServerUrl() 
	{
		return serverUrl;
	}

	/**
	 * Sets the server url.
	 * 
	 * @param serverUrl the new server url
	 */
	public void setServerUrl(String serverUrl) 
	{
		this.serverUrl = serverUrl;
	}

	/**
	 * Gets the pull servlet url.
	 * 
	 * @return the pull servlet url
	 */
	public String getPullServletUrl() 
	{
		return pullServletUrl;
	}

	/**
	 * Sets the pull servlet url.
	 * 
	 * @param pullServletUrl the new pull servlet url
	 */
	public void setPullServletUrl(String pullServletUrl) 
	{
		this.pullServletUrl = pullServletUrl;
	}
	
	/**
	 * Strips one leading and one trailing slash from the string.
	 * 
	 * @param s the s
	 * @return the string
	 */
	public String bare(String s) 
	{
		// A null or single-character string is returned unchanged, so "/" stays "/". Only one
		// slash is removed from each end: "//a/" becomes "/a".
		if (s != null && s.length() != 1) 
		{
			s = s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
			s = s.startsWith("/") ? s.substring(1) : s;
		}
		return s;
	}

	/**
	 * Gets the url connection.
	 * 
	 * @param uuid the uuid
	 * @return the url connection
	 * @throws Exception the exception
	 */
	public URLConnection getUrlConnection(String uuid) throws Exception 
	{
		String urlString = getUrlString(uuid);
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();		
		// The request is a plain read, so no request body is written to the connection.
		conn.setDoOutput(false);
		return conn;
	}

	/**
	 * Gets the url string.
	 * 
	 * @param objId the object id
	 * @return the url string
	 * @throws Exception the exception
	 */
	public String getUrlString(String objId) throws Exception 
	{
		String urlString = new StringBuilder().append(bare(serverUrl)).append("/").append(bare(pullServletUrl)).toString();
		String urlStringParams = new StringBuilder().append("&").append("OBJ_CLASS=").append(objectClass).toString();
		urlStringParams = new StringBuilder().append(urlStringParams).append("&").append("OBJ_ID=").append(objId).toString();
		urlStringParams = new StringBuilder().append(urlStringParams).append("&").append("SERIALIZER=").append(serializerClass).toString();
		urlString = new StringBuilder().append(urlString).append("?").append(urlStringParams).toString();
		return urlString;
	}

	/**
	 * Gets the serializer.
	 * 
	 * @return the serializer
	 * @throws Exception the exception
	 */
	public Serializer getSerializer() throws Exception 
	{
		// The serializer class name must name a Serializer implementation with a public
		// no-argument constructor. A new instance is created on every call.
		Class classDefinition = Class.forName(serializerClass);
		Serializer serializer = (Serializer) classDefinition.newInstance();
		return serializer;
	}
}
