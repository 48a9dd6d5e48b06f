package com.dradenor.suite.view.wicket.application;

import com.dradenor.suite.view.wicket.application.session.store.SRMHttpSessionStore;
import com.dradenor.suite.view.wicket.mainframe.base.IDownloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.IResourceListener;
import org.apache.wicket.Request;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.Session;
import org.apache.wicket.protocol.http.WebRequest;
import org.apache.wicket.protocol.http.WebSession;

/**
 * Session type created by BaseSRMApplication.newSession. It holds per-page-map bookkeeping for
 * request cycles that have not been processed.
 */
public class ApplicationSession extends WebSession {

	/**
	 * Page id handed out for every page of the session.
	 */
	public static final int FIXED_PAGE_ID = 0;

	/**
	 * Created in the constructor and never reassigned, so callers can keep the reference for the
	 * life of the session.
	 */
	private NotProcessedRequestCycles notProcessedRequestCycles;

	/**
	 * Constructor.
	 * 
	 * @param request
	 *            The request object
	 */
	public ApplicationSession(final Request request) {
		super(request);
		this.notProcessedRequestCycles = new NotProcessedRequestCycles();
	}

	public NotProcessedRequestCycles getNotProcessedRequestCycles() {
		return this.notProcessedRequestCycles;
	}

	/**
	 * Gets the current session.
	 * 
	 * @return the current session as {@link ApplicationSession}
	 */
	public static ApplicationSession getCurrent() {
		// Throws ClassCastException if the application creates a session of another type.
		return (ApplicationSession) Session.get();
	}

	@Override
	public SRMHttpSessionStore getSessionStore() {
		// This cast holds only while newSessionStore returns an SRMHttpSessionStore, as
		// BaseSRMApplication does.
		return (SRMHttpSessionStore) super.getSessionStore();
	}

	/**
	 * Every page gets the same id, so page ids cannot tell pages of one session apart.
	 */
	protected synchronized int nextPageId() {
		// see FIXED_PAGE_ID description
		return FIXED_PAGE_ID;
	}

	/**
	 * Widens the base check: a request the base check rejects is still accepted when the request
	 * holding the page targets IResourceListener or the frames' IDownloadListener.
	 */
	@Override
	protected boolean isCurrentRequestValid(final RequestCycle lockedRequestCycle) {
		boolean currentRequestValid = super.isCurrentRequestValid(lockedRequestCycle);
		if (!currentRequestValid) {
			WebRequest lockedRequest = (WebRequest) lockedRequestCycle.getRequest();
			// The check compares the listener interface's simple class name with the interface
			// name carried in the request parameters.
			String lockedInterface = lockedRequest.getRequestParameters().getInterfaceName();
			if (IResourceListener.class.getSimpleName().equals(lockedInterface)
					|| IDownloadListener.class.getSimpleName().equals(lockedInterface)) {
				// resource and download requests leave the page as it is: an Ajax request of the
				// page waits for them instead of being ignored with an empty answer
				return true;
			}
		}
		return currentRequestValid;
	}

	/**
	 * Both collections are plain ArrayList and HashMap and are handed out directly. Callers that
	 * share them across concurrent requests must guard access themselves.
	 */
	public class NotProcessedRequestCycles {

		private final List<String> pageMapInRespondProcess = new ArrayList<String>();
		private final Map<String, RequestCycle> lastNotProcessedRequestCycle = new HashMap<String, RequestCycle>();

		public Map<String, RequestCycle> getLastNotProcessedRequestCycle() {
			return this.lastNotProcessedRequestCycle;
		}

		public List<String> getPageMapInRespondProcess() {
			return this.pageMapInRespondProcess;
		}
	}

	/**
	 * @return {@link ApplicationSession}
	 */
	public static Session get() {
		return getCurrent();
	}
}
