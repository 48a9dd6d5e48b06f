package com.dradenor.suite.adapter.ecm.module.client;

import com.dradenor.suite.kernel.security.servlet.session.SRMSessionInformation;
import com.dradenor.suite.kernel.security.servlet.session.SessionRegistryImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.security.concurrent.SessionInformation;
import org.springframework.security.concurrent.SessionRegistry;
import org.springframework.ws.client.WebServiceClientException;
import org.springframework.ws.client.support.interceptor.ClientInterceptor;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.transport.WebServiceConnection;
import org.springframework.ws.transport.context.TransportContext;
import org.springframework.ws.transport.context.TransportContextHolder;
import org.springframework.ws.transport.http.HttpUrlConnection;

/**
 * Interceptor that is inserted in WebServiceClient. It'll add the Sso cookie to actual request
 * 
 * IMPORTANT : !!! This Interceptor is NOT thread safe, as it keeps the sessionId of one session.
 * A new instance must be created for every request.
 * 
 */
@Configurable("ssoCookieClientInterceptor")
public class SsoCookieClientInterceptor implements ClientInterceptor {
	
	private static Logger log = Log.getLogger(SsoCookieClientInterceptor.class); 
	
	@Autowired
	private SessionRegistry sessionRegistry;
	
	
	/**
	 * Set once in the constructor and read by every call, so one instance carries exactly one
	 * session's cookie.
	 */
	private String sessionId = null;
	
	/***
	 * Create a new Interceptor for adding to the request information about Sso Cookies.
	 * 
	 * @param sessionId id of the session whose Sso cookie is passed with the request
	 */
	public SsoCookieClientInterceptor(String sessionId) {	
		super();
		this.sessionId = sessionId;
	}

	/** 
	 * {@inheritDoc}
	 * Intercept request and add Sso Cookie to it.
	 */
	public boolean handleRequest(MessageContext messageContext) throws WebServiceClientException {
			
		// extracting from transport context to have an access to Connection
		TransportContext transportContext = TransportContextHolder.getTransportContext(); 
		
		WebServiceConnection connection = transportContext.getConnection();
		
		// Only the HttpURLConnection-backed transport can take a raw header; other connections
		// pass through with no cookie and the request still proceeds.
		if(connection instanceof HttpUrlConnection){
			
			HttpUrlConnection urlConnection = (HttpUrlConnection)connection;
			
			Map<String, String> properties = new HashMap<String, String>();
			
			// collecting the Sso cookie of the session
			addSsoCookie(properties);
			
			
			String cookieHeader = createCookieHeader(properties);
			
			// An empty header means no cookie was found; no Cookie property is added instead of an
			// empty one.
			if(StringUtils.isNotEmpty(cookieHeader)){
				
				HttpURLConnection connect = urlConnection.getConnection();
				
				String cookieName = cookieHeader;
				
				// addRequestProperty appends to any Cookie value already set on the connection
				// rather than replacing it.
				connect.addRequestProperty("Cookie", cookieName);
				 
			}
			
			
			
		}
		
		// Always true, so the interceptor chain continues whether or not a cookie was attached.
		return true;
	}

	/** 
	 * {@inheritDoc} 
	 * 
	 * Make nothing after completing response
	 */
	public boolean handleResponse(MessageContext messageContext) throws WebServiceClientException {
		return true;
	}

	
	/** 
	 * {@inheritDoc}
	 * 
	 * Make nothing.
	 */
	public boolean handleFault(MessageContext messageContext) throws WebServiceClientException {
		return true;
	}
	
	
	
	/**
	 * Each entry becomes "name=value;", e.g. {sso=abc} gives "sso=abc;". Order follows the
	 * HashMap, and null or empty input yields "".
	 */
	protected String createCookieHeader(Map<String, String> properties) {
		StringBuilder sbCookies = new StringBuilder();
		// building cookies in format like 'cookie=cookieValue;'
		if(MapUtils.isNotEmpty(properties)){
			for(Entry<String, String> cookieEntry : properties.entrySet()){
				sbCookies.append(cookieEntry.getKey()).append("=").append(cookieEntry.getValue()).append(";");
			}
		}
		return sbCookies.toString();
	}

	/**
	 * Adds Cookies to properties specific for connection with Sso.
	 * 
	 * @param properties
	 */
	protected void addSsoCookie(Map<String, String> properties) {
		
		// Without a session id there is nothing to look up; properties stay untouched and the
		// request goes without a cookie.
		if(StringUtils.isEmpty(sessionId)){
			log.warn("Expected sessionId. But it is empty");
			return;
		}
		
		if (properties != null) {
			
			SessionInformation sessionInformation = sessionRegistry.getSessionInformation(sessionId);
			// Logged before the result is checked, so it also appears when the registry returned
			// nothing.
			log.info("Found sessionInformation for sessionId='" + sessionId + "'");
			
			// A null lookup result fails this check, so an unknown session adds no cookie.
			if(sessionInformation instanceof SRMSessionInformation){
				SRMSessionInformation srmInformation = (SRMSessionInformation) sessionInformation;
				String value = srmInformation.getSsoCookieValue();
				
				// The cookie name comes only from SessionRegistryImpl; with any other registry, or
				// a blank value, nothing is added.
				if(StringUtils.isNotBlank(value) && sessionRegistry instanceof SessionRegistryImpl){
					
					SessionRegistryImpl sessionRegistryImpl = (SessionRegistryImpl) sessionRegistry;
					
					// If we found the Sso cookie: we will pass it with request
					properties.put(sessionRegistryImpl.getSsoCookieName(), value);
					log.info("Sso Cookie added for sessionId='" + sessionId + "'");
				}
				
			}
				
		}
	}
}
