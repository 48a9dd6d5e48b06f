/*
 * Wraps another message service and caches a snapshot of its messages: refresh fetches the list
 * once and derives the unread count, whether any action is still running, and whether the list
 * differs from the previous snapshot, and the getters return those cached values. Until refresh is
 * first called, the getters report an empty list, zero and false.
 */
package com.dradenor.suite.forks.msgs;

import com.google.common.base.Preconditions;
import com.dradenor.suite.view.model.mainframe.components.messages.IBackgroundActionMessage;

import java.util.Collections;
import java.util.List;

import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
public class CachedBackgroundActionMessageService implements ICachedComponentBackgroundActionMessageService {

    private final IBackgroundActionMessageService backgroundActionMessageService;

    /**
     * Snapshot from the last refresh; it starts empty, so the first non-empty fetch always counts
     * as changed.
     */
    private List<IBackgroundActionMessage> storedList = Collections.emptyList();
    private boolean hasRunningOperation = false;
    private boolean isMessageListChanged = false;
    private Integer unreadCount = 0;

    public CachedBackgroundActionMessageService(IBackgroundActionMessageService backgroundActionMessageService) {
	Preconditions.checkNotNull(backgroundActionMessageService);
	this.backgroundActionMessageService = backgroundActionMessageService;
    }

    @Override
    public void refresh() {
	final List<IBackgroundActionMessage> backgroundActionMessages;
	int countNotRead = 0;
	// Both flags are reset on each refresh, so they describe only this fetch compared with the
	// previous snapshot.
	isMessageListChanged = false;
	hasRunningOperation = false;

	backgroundActionMessages = backgroundActionMessageService.getBackgroundActionMessages();

	for (int i = 0; i < backgroundActionMessages.size(); i++) {
	    IBackgroundActionMessage input = backgroundActionMessages.get(i);
	    // Only completed actions count as unread, so a running action never raises the count.
	    if (!input.isActionRead() && input.isActionCompleted()) {
		countNotRead++;
	    }
	    if (!input.isActionCompleted()) {
		hasRunningOperation = true;
	    }
	    // Once one changed message is found, the lookup is skipped for the rest.
	    if (!isMessageListChanged) {
		isMessageListChanged = messageListChanged(input);
	    }
	}
	// Catches removals: with 3 stored and 2 fetched, both found unchanged, the sizes still differ
	// and the flag becomes true.
	isMessageListChanged = isMessageListChanged || backgroundActionMessages.size() != storedList.size();

	// The snapshot is replaced only after the comparison, because messageListChanged reads
	// storedList.
	storedList = backgroundActionMessages;
	unreadCount = countNotRead;
    }

    /**
     * A message counts as changed if it is not in the snapshot by equals, or if its completion
     * state flipped; a change in read state alone does not count.
     */
    private boolean messageListChanged(IBackgroundActionMessage input) {
	int ind;
	if ((ind = storedList.indexOf(input)) < 0) {
	    return true;
	} else {
	    return (storedList.get(ind).isActionCompleted() ^ input.isActionCompleted());
	}
    }

    @Override
    public boolean hasRunningOperation() {
	return hasRunningOperation;
    }

    @Override
    public boolean isMessageListChanged() {
	return isMessageListChanged;
    }

    @Override
    public Integer getUnreadMessagesCount() {
	return unreadCount;
    }

    @Override
    public List<IBackgroundActionMessage> getBackgroundActionMessages() {
	return storedList;
    }
}
