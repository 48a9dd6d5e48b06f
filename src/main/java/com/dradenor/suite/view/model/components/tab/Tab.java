/*
 * Base tab holding a queue of form panels whose head is treated as the active panel; that panel
 * supplies the tab's title and icon. Clicks and closes are routed to the owning container, which
 * must first be set through setTabContainer, normally by addTab. Each instance gets a random UUID
 * id at construction. Subclasses hook in through onClick, onSelect, onDetach and
 * afterProcessedSubmit.
 */
package com.dradenor.suite.view.model.components.tab;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.stl.LIFOQueueImpl;
import com.dradenor.suite.common.util.stl.Queue;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayDeque;
import java.util.UUID;

public class Tab implements IMTab {

	private IMTabContainer tabContainer;

	/**
	 * Shared by getTitle, getEntityIcon and TabContainer, which all read peek() as the active
	 * panel.
	 */
	private final Queue<IMFormPanel> formPanels = new LIFOQueueImpl<IMFormPanel>(new ArrayDeque<IMFormPanel>());

	private String logotype;
	
	/**
	 * Fixed at construction from generateId, so a subclass overriding generateId changes how ids
	 * are made.
	 */
	private final String id;

	public Tab(String logotype) {
		this.logotype = logotype;
		this.id = generateId();
	}

	/**
	 * Creates an instance of {@link Tab}.
	 */
	public Tab() {
		this(null);
	}
	
	/**
	 * @see com.dradenor.suite.view.model.components.tab.ITab#getTitle()
	 */
	@Override
	public TranslatableLabel getTitle() {
		
		// The label resolves on every getTranslation call, so it follows whichever panel is
		// currently at the head; a changed panel titled "Orders" yields "* Orders".
		return new TranslatableLabel(new CustomTranslationHolder() {

			public String getTranslation() {
				
				final String formPanelTitleTranslation = getActiveFormPanel().getTitle().getTranslation();
				
				return getActiveFormPanel().isChanged() 
					? "* " + formPanelTitleTranslation
					: formPanelTitleTranslation;
			}

			public String getKey() {
				
				return getActiveFormPanel().getTitle().getKey();
			}

			protected final IMFormPanel getActiveFormPanel() {
				
				return getFormPanels().peek();
			}
			
		});
	}
	
	/**
	 * @see com.dradenor.suite.view.model.components.tab.ITab#getEntityIcon()
	 */
	@Override
	public IIcon getEntityIcon() {
		
		return getFormPanels().peek().getEntityIcon();
	}

	/**
	 * @return a Queue of FormPanels. The head of the queue represents an active FormPanel
	 */
	@Override
	public Queue<? extends IMFormPanel> getFormPanels() {
		
		return formPanels;
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.ITab#click()
	 */
	@Override
	public final void click() {
		
		// The container runs first, moving this tab to the end of its selection history and
		// selecting it, before the onClick hook runs.
		getTabContainer().onClickTab(this);
		onClick();
	}

	@SuppressWarnings("unused")
	protected void onClick() {
		// override to perform additional actions
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.ITab#close()
	 */
	@Override
	public void close() {
		
		// The container removes the tab and picks the next selection; TabContainer does not clear
		// this tab's container reference.
		getTabContainer().onCloseTab(this);
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTab#setTabContainer(com.dradenor.suite.view.model.components.tab.IMTabContainer)
	 */
	@Override
	public void setTabContainer(IMTabContainer tabContainer) {
		
		this.tabContainer = tabContainer;
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTab#getTabContainer()
	 */
	@Override
	public IMTabContainer getTabContainer() {
		
		// Only checked when assertions are enabled; otherwise a null container shows up when a
		// caller dereferences the result.
		assert tabContainer != null : "tabContainer is null";
		return tabContainer;
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.ITab#getMainFrame()
	 */
	@Override
	public IMMainFrame getMainFrame() {
		
		return getTabContainer().getMainFrame();
	}

	public String getLogotype() {
		return logotype;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public IMTab setLogotype(String logotype) {
		this.logotype = logotype;
		return this;
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTab#onDetach()
	 */
	@Override
	public void onDetach() {
		
	}

	/**
	 * This method invoked after ProcessedSubmit of FormPanels.
	 * Override it to perform additional actions after FormPanels saving.
	 * 
	 * @see com.dradenor.suite.view.model.components.tab.ITab#afterProcessedSubmit()
	 */
	@Override
	public void afterProcessedSubmit() {
		
		// do nothing here
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTab#onSelect()
	 */
	@Override
	public void onSelect() {

	}
	
	/**
	 * Generates Tab id.
	 */
	protected String generateId() {

		return UUID.randomUUID().toString();
	}

	/**
	 * @see com.dradenor.suite.view.model.common.IIdentifiable#getId()
	 */
	@Override
	public String getId() {
		
		return id;
	}

}
