/*
 * Builds the parameter form for the spider supplier comparison report, where the analyzing-level
 * drop-down offers chapter headlines instead of plain numbers. LevelRenderer loads the report's
 * considered ratings and maps key 0 to a translated first-level label, then maps the id of each
 * chapter reference in the ratings' standard questionnaire to that chapter's headline.
 * getSettingChapter fills the drop-down from such a map, with 0 first and the chapter ids after
 * it, sorted by headline. getForm finds the multi-select and a drop-down in the inherited form and
 * rebuilds the drop-down's options with a fresh renderer whenever the multi-select's value
 * changes.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.report.domain.process.SupplierComparisonSpiderReport;
import com.dradenor.suite.modules.report.utils.ReportUtils;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;

public class SupplierComparisonSpiderReportParameterFormStrategy extends AbstractRatingReportFormStrategy {
	
	/**
	 * getRatingsLoaded casts this loader to RatingLoaderImpl, so any other implementation fails
	 * there with a ClassCastException.
	 */
	@Operator(Rating.class)
	protected Loader<Rating> ratingLoader;
	
	@Autowired
    TranslationProvider translationProvider; 
	
	 /**
	  * Its labels come from a map computed once in the constructor, so a renderer reflects only
	  * the ratings considered at the time it was built.
	  */
	 protected class LevelRenderer implements IOptionRenderer<Integer> {
		
		private HashMap<Integer, String> map = new HashMap<Integer, String>();

		public LevelRenderer() {
			map.put(DEFAULT_INDEX, translationProvider.getTranslation("report.parameter.1.level"));
			
			// With no considered ratings, the map keeps only the default entry 0.
			if(CollectionUtils.isNotEmpty(getReport().getConsideredRatings())){
				Collection<Rating> ratingsLoaded = getRatingsLoaded();
				
				// Replaces the report's considered ratings with the entities returned by the
				// loader, so later readers of the report see those instances.
				getReport().setConsideredRatings(new HashSet<Rating>(ratingsLoaded));
				
				final Collection<IAbstractReference> standardReferences = 
						RatingServiceUtil.getStandardQuestionnaireForRatings(ratingsLoaded).getReferences();

			 
				for (IAbstractReference ref: standardReferences) {
					// Non-chapter references are skipped, so only chapters become selectable
					// levels.
					if (ref.isChapter()) {
						map.put(ref.getId().intValue(), ReportUtils.getSafeTranslation(((IChapterReference)ref).getChapter().getHeadline())); 
					} 
				}
			}
	
			
		}

		@Override
		public String getDisplayingRepresentation(Integer value) {
			return map.get(value);
		}
		

		@Override
		public String getNullValueRepresentation() {
			return null;
		}

		@Override
		public IOptionRenderer<Integer> setNullValueRepresentation(String nullValueRepresentation) {
			return null;
		}

		@Override
		public IOptionRenderer<Integer> setLocalizeDisplayingRepresentation(boolean localize) {
			return null;
		}

		/**
		 * The labels are translated when the map is built, so no further localization is
		 * requested.
		 */
		@Override
		public boolean shouldLocalizeDisplayingRepresentation() {
			return false;
		}
		
		public HashMap<Integer, String> getMap() {
			return map;
		}


	}
	
	/**
	 * Key of the first-level entry. getKeysSortedByValues drops every key that is not above it, so
	 * 0 appears only once in the sorted list.
	 */
	private static int DEFAULT_INDEX = 0;

    @Override
    public Class forReportClass() {
        return SupplierComparisonSpiderReport.class;
    }

		
	/**
	 * The form relies on super.getForm() holding a CEntityMultiSelect and a CDropDown inside
	 * containers. The first match of each is used, and if either is missing it is null and the
	 * following calls throw a NullPointerException.
	 */
	@Override
	public List<CMControl> getForm() {
		
		List<CMControl> controls = super.getForm();
		final CEntityMultiSelect multiSelect = (CEntityMultiSelect) searchControlByClass(controls, CEntityMultiSelect.class);
		final CDropDown dropDown = (CDropDown) searchControlByClass(controls, CDropDown.class);
		// Processing the change immediately makes the drop-down follow each edit of the rating
		// selection. On success, the report parameter subtab is refreshed so the new options
		// render.
		multiSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		multiSelect.setOnValueChangedAction(new Action(new ICommand() {
			
			@Override
			public void execute() {
				// Options are rebuilt only while a selection exists; a null value leaves the
				// previous options in place.
				if (multiSelect.getObjectFromModel() != null) {
					final LevelRenderer renderer = new LevelRenderer();
					final List<Integer> integers = new ArrayList<Integer>();
					// Keys are taken in HashMap order here, unlike getSettingChapter, which sorts
					// them by headline.
					integers.addAll(renderer.getMap().keySet());
					
					dropDown.setAvailableValues(integers);
					dropDown.setValueRenderer(renderer);
					// Resets the choice to the first-level entry 0, because the old chapter id may
					// not be among the new options.
					dropDown.setValue(0);
				}
			}
				
			}).setRelatedComponentsOnSuccess(new IViewComponentReference[] {
                    new BoxReference(getReportParameterSubTab())
				}));

		
		return controls;
		
	}


	@Override
	public CMAutoControlsContainer<CMControl> getSettingChapter() {
		final CMAutoControlsContainer<CMControl> result = new CDoubleColumnsChapterImpl();
		
		// This renderer reads the ratings considered when the form is built. For a report without
		// ratings, only entry 0 is offered until getForm's change action rebuilds the options.
		final LevelRenderer renderer = new LevelRenderer();
		
		final CDropDown<Integer> analyzingLevelDropDown = new CDropDownImpl() ;
		analyzingLevelDropDown.setLabelKey("formPanel.report.parameter.scorecardLevel");
		analyzingLevelDropDown.setAvailableValues(getSortedKeys(renderer.getMap()));
		analyzingLevelDropDown.setAllowedNullSelection(false);
		analyzingLevelDropDown.setValueRenderer(renderer);

		analyzingLevelDropDown.setModel(new PropertyModel(getReport(), "analyzingLevel"));
		result.addControl(analyzingLevelDropDown);
		
		
		CCheckBoxImpl groupBySupplier = new CCheckBoxImpl();
        groupBySupplier.setModel(new PropertyModel(getReport(), "groupBySupplier"));
        groupBySupplier.setLabelKey("report.group.by.supplier");
        result.addControl(groupBySupplier);
		
		
		return result;
	}
	
	
	/**
	 * Puts DEFAULT_INDEX first, then the chapter ids ordered by headline. For example, {0:"Level
	 * 1", 7:"Quality", 3:"Delivery"} gives [0, 3, 7].
	 */
	private List<Integer> getSortedKeys(final Map map) {
		final ArrayList<Integer> integers = new ArrayList<Integer>();
		integers.add(DEFAULT_INDEX);		
		integers.addAll(getKeysSortedByValues(map));
		return integers;

	}
	
	
	/**
	 * Sorts the entries by value, the headline, and breaks ties by key, so equal headlines order
	 * by id. A null value would make compareTo throw a NullPointerException.
	 */
	private List<Integer> getKeysSortedByValues(Map unsortedMap) {
		List list = new LinkedList(unsortedMap.entrySet());

		Collections.sort(list, new Comparator() {
					
					@Override
					@SuppressWarnings("unchecked")
					public int compare(Object o1, Object o2) {
						int stringCompareResult = ((Comparable) ((Map.Entry) (o1)).getValue()).compareTo(((Map.Entry) (o2)).getValue());
					
						if (stringCompareResult == 0){
							return ((Comparable) ((Map.Entry) (o1)).getKey()).compareTo(((Map.Entry) (o2)).getKey());
						} else {
							return stringCompareResult;
						}
					}

				});

		List<Integer> sortedKeys = new ArrayList<Integer>();
		
		Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
               Map.Entry entry = (Map.Entry) iterator.next();
               // Skipping keys at or below DEFAULT_INDEX keeps 0 from appearing twice, since
               // getSortedKeys adds it up front.
               if (((Integer)entry.getKey()).intValue() > DEFAULT_INDEX) {
            	   sortedKeys.add((Integer)entry.getKey());
               }
        }
        
        return sortedKeys;

	}
	
	
	/**
	 * Depth-first search in control order that returns the first control whose class is clazz or a
	 * subclass, descending into nested containers. It returns null when nothing matches.
	 */
	private CMControl findControlByClass(final CAutoControlsContainer<CMControl> container, Class clazz){
		for (int i = 0; i < container.getControls().size(); i++) {
			CMControl control = container.getControls().get(i);
			if (clazz.isAssignableFrom(control.getClass())) {
				return control;
			} else if (control instanceof CAutoControlsContainer) {
				CMControl result = findControlByClass((CAutoControlsContainer<CMControl>)control, clazz);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}
	
	/**
	 * Searches only inside top-level containers; a matching control that sits directly in the list
	 * without being a container is not found.
	 */
	private CMControl searchControlByClass(final List<CMControl> controls, Class clazz) {
		for (CMControl  control : controls) {
			if (control instanceof CAutoControlsContainer) {
				CMControl result = findControlByClass((CAutoControlsContainer<CMControl>)control, clazz);
				if (result != null) {
					return result;
				}
				
			}
		}
		return null;
	}
	
	
	
	/**
	 * Loads each considered rating by id through the loader. The results are collected in a
	 * HashSet, so entries that are equal by equals collapse into one.
	 */
	protected Collection<Rating> getRatingsLoaded(){		
		final Collection<Rating> ratingsLoaded = new HashSet<>();
		for (Rating rating: getReport().getConsideredRatings()) {
			ratingsLoaded.add(((RatingLoaderImpl)ratingLoader).loadForReports(rating.getId()));
		}
		return ratingsLoaded;
		
	}

}
