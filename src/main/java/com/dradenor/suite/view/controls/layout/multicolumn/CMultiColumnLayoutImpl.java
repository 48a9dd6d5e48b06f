/*
 * Lays out wide chapters as columns under the multi-column Dojo type and writes a
 * shownColumnsAmount attribute. That attribute's value is computed whenever its holder is read.
 * Each chapter passed to configureControl also gets a Dojo type attribute marking it as a chapter
 * index.
 */
package com.dradenor.suite.view.controls.layout.multicolumn;

import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.chapter.CWideChapterImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

public class CMultiColumnLayoutImpl extends 
		CAutoControlsContainerImpl<CWideChapterImpl> 
		implements CMMultiColumnLayout {
	
    public CMultiColumnLayoutImpl(String wicketId) {
        super(wicketId, DojoType.MULTI_COLUMN_LAYOUT.getName());
        // The value is computed in getValue rather than captured here, so it reflects the amount
        // and chapter list current at the moment it is read.
        this.getWrappedComponent().add(new BaseAttributeModifier("shownColumnsAmount", new IValueHolder<Integer>() {

			@Override
			public Integer getValue() {
				Integer shownColumns = getShownColumnsAmount();
				List<CWideChapterImpl> allColumns = getControls();
				// Only an amount from 1 up to the chapter count passes. For example, 2 with 3
				// chapters yields 2, while 3 with 2 chapters, 0, or null all yield null.
				if(shownColumns != null && allColumns != null && 
						shownColumns > 0 && shownColumns <= allColumns.size()) {
					return shownColumns;
				}
				return null;
			}
        }));
    }

    public CMultiColumnLayoutImpl() {
        this("control");
    }


    @Override
	protected void configureControl(CWideChapterImpl chapter) {
		// Keeps the base configuration before adding the chapter marker.
		super.configureControl(chapter);
        ControlUtility.addRenderingBehavior(chapter, new DojoTypeAttributeWriter(DojoType.CHAPTER_IDX.getName()));
	}

	@Override
    public CMMultiColumnLayout setShownColumnsAmount(Integer shownColumnsAmount) {
	    // Stored without any range check. Validation happens only in the attribute holder.
	    this.shownColumnsAmount = shownColumnsAmount;
	    return this;
	}

	@Override
	public Integer getShownColumnsAmount() {
		return shownColumnsAmount;
	}
	
	/**
	 * Null until set, in which case the attribute holder returns null.
	 */
	private Integer shownColumnsAmount;
}
