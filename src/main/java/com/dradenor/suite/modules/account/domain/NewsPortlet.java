/*
 * Persists one news portlet of the dashboard settings: whether it shows, the URL it displays and
 * its position. A new portlet is shown by default.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * News portlet of the dashboard settings.
 */
@Audited
@Entity(name = "newsPortlet")
@RelatedEntity(name = "newsPortlet", XGOClass=DashboardSettings.class)
public class NewsPortlet extends DomainObjectVersionable {

	@Column(name = "SHOW")
	private boolean show = true;

	@Column(name = "URL")
	private String url;

	@Column(name = "POSITION")
	private Long position;

	public NewsPortlet() {
	}

	/**
	 * Chains to the no-argument constructor, then sets the position; without this constructor the
	 * position stays null.
	 */
	public NewsPortlet(Long position) {
		this();
		this.position = position;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isShow() {
		return show;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public Long getPosition() {
		return position;
	}

}
