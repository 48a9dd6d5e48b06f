/*
 * Form-side reference to a historizable entity that carries display flags next to the id and class
 * held by ObjectReference. A slice status decides isLastNotReleased, isLastReleased and
 * isNotAvailableSlice, while four booleans are set by whoever builds the reference and read back
 * through IHistorizableFormReference. No flag here is derived from another.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;

public class HistorizableFormReference extends ObjectReference
		implements
			IHistorizableFormReference {

	/**
	 * Defaults to FIRST_NOT_RELEASED_SLICE, so until a setter changes it all three status
	 * predicates return false.
	 */
	private HistorizableObjectStatus historizableObjectStatus = HistorizableObjectStatus.FIRST_NOT_RELEASED_SLICE;
	private boolean pointerMarkedDeleted;
	private boolean available;
	private boolean moreThanOneSlice;
	private boolean markedDeleted;
	
	public HistorizableFormReference( final Long id, final Class referenceClass ){
		super( id, referenceClass );
	}
	
	/**
	 * Must not receive null: each status predicate calls equals on this field and would then throw
	 * NullPointerException.
	 */
	public void setHistorizableObjectStatus( final HistorizableObjectStatus historizableObjectStatus ){
		this.historizableObjectStatus = historizableObjectStatus;
	}
	
	@Override
	public boolean isPointerMarkedDeleted(){
		return this.pointerMarkedDeleted;
	}
	
	public void setPointerMarkedDeleted( final boolean pointerMarkedDeleted ){
		this.pointerMarkedDeleted = pointerMarkedDeleted;
	}

	@Override
	public boolean isLastNotReleased(){
		return this.historizableObjectStatus.equals( HistorizableObjectStatus.LAST_NOT_RELEASED_SLICE );
	}
	
	@Override
	public boolean isLastReleased(){
		return this.historizableObjectStatus.equals( HistorizableObjectStatus.LAST_RELEASED_SLICE );
	}
	
	@Override
	public boolean isNotAvailableSlice(){
		return this.historizableObjectStatus.equals( HistorizableObjectStatus.NOT_AVAILABLE_SLICE );
	}

	@Override
	public boolean isValidFromNotNull(){
		// Returns the flag written by setAvailable; no validity date is inspected here.
		return this.available;
	}
	
	public void setAvailable( final boolean available ){
		this.available = available;
	}

	@Override
	public boolean isMoreThanOneSlice(){
		return this.moreThanOneSlice;
	}
	
	public void setMoreThanOneSlice( final boolean moreThanOneSlice ){
		this.moreThanOneSlice = moreThanOneSlice;
	}

	@Override
	public boolean isMarkedDeleted(){
		return this.markedDeleted;
	}
	
	public void setMarkedDeleted( final boolean markedDeleted ){
		this.markedDeleted = markedDeleted;
	}
}
