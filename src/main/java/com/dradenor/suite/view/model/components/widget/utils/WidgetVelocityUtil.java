/*
 * Static helpers for Velocity widget templates: looking up a translation by key, URL-encoding a
 * whole string as UTF-8 with URLEncoder, and building a link that keeps or adds an http or https
 * prefix while only the rest of the link goes through encode.
 */
package com.dradenor.suite.view.model.components.widget.utils;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 
 *the static utilities for widget templates (*.vm files)
 *
 */
public class WidgetVelocityUtil {
	
   public static final String HTTP_PREFIX = "http://";
   public static final String HTTPS_PREFIX = "https://";
   
   public static String translate(String translatorKey) {
	   return new TranslatableLabel(translatorKey).getTranslation();
   }
   
   public static String encodeUrl(String url) {
	   if(url == null) throw new IllegalArgumentException("Argument 'url' is null");
	   try {
		return URLEncoder.encode(url, "UTF-8");
	} catch (UnsupportedEncodingException e) {
		throw new IllegalArgumentException(e);
	}
   }
   
   public static String encode(String input) {
	   return WicketUtility.replaceEscapeMarkupCharacters(input);
   }
   
   public static String buildEncodedUrlWithSchema(String url) {
	   	if(url == null) throw new IllegalArgumentException("Argument 'url' is null");
	   	if(url.startsWith("/")) return encode(url);
	   	if(!url.toLowerCase().startsWith(HTTP_PREFIX) && !url.toLowerCase().startsWith(HTTPS_PREFIX))
	   		return new StringBuilder(HTTP_PREFIX).append(encode(url)).toString();
	   	String protocol = url.toLowerCase().startsWith(HTTPS_PREFIX)?HTTPS_PREFIX:HTTP_PREFIX;
	   	return new StringBuilder(protocol).append(encode(url.substring(protocol.length()))).toString();		   
   }
}
