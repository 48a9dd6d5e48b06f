/*
 * JAXB data object, written as qlfGenericRedirect, holding a flag for whether to redirect to a
 * URL, the target URL and a message; its three subclasses each reuse these fields under their own
 * root element.
 */
package com.dradenor.suite.modules.data.qlf.dto.redirect;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "qlfGenericRedirect")
public class GenericRedirectDto {

	/** 是否跳转到新的URL */
	private boolean useRedirectToUrl;

	/** 重定向到的URL */
	private String redirectUrl;

	/** 重定向时显示的消息 */
	private String redirectMessage;

	/**
	 * The flag and the URL are set independently, so the flag can be true while redirectUrl is
	 * still null.
	 */
	public boolean isUseRedirectToUrl() {
		return useRedirectToUrl;
	}

	public void setUseRedirectToUrl(boolean useRedirectToUrl) {
		this.useRedirectToUrl = useRedirectToUrl;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getRedirectMessage() {
		return redirectMessage;
	}

	public void setRedirectMessage(String redirectMessage) {
		this.redirectMessage = redirectMessage;
	}

}
