/*
 * Builds permission-aware grids of ratings, where each cell can have its displayed text replaced
 * by a transformation chosen from the column identifier. getRatingsGrid creates the grid and
 * registers three layers of cell representers: one for template, supplier, region and
 * questionnaire columns, one picked by NameMode for organization and material-group columns, and
 * ResultRepresenter for score and class columns. Every transformation first checks whether the
 * row's rating id is among the grid's permitted objects and otherwise returns the incoming text
 * untouched. The rating and permission services come in through setters and must be set before any
 * grid is rendered.
 */
package com.dradenor.suite.modules.rating.frontend.controls.factory;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.hibernate.datasource.projection.PublishingDetailsHelper;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.impl.RatingServiceImpl;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.Collection;
import java.util.NoSuchElementException;

import org.springframework.beans.factory.annotation.Required;

public class RatingsGridFactory {
    
    /**
     * Column identifier for the questionnaire slice column; it appears in the report column set in
     * place of the evaluation template column.
     */
    public static final String QUESTIONNAIRE_POINTER_MANY_SLICES = "questionnairePointer";
    
    /**
     * Prefix handed to PrefixCaptionMapper so column captions are looked up under keys starting
     * with it, for example the code column under a key ending in "code".
     */
    private static final String PREFIX = "tableColumn.rating.";

    public static final String EMPTY_STRING = "";

    /**
     * Standard column order; it differs from the report set only in the third entry, which shows
     * the evaluation template instead of the questionnaire slice.
     */
    private static final String[] DEFAULT_COLUMNS = new String[] { "code", "name", "evaluationTemplate", "scopeSuppliers", "scopeOrganizations", "scopeMaterialGroups",
	    "scopeFrom", "scopeTo", "status", "presentationScore.presentationScore", "evaluationClass" };
    private static final String[] DEFAULT_COLUMNS_FOR_REPORT = new String[] { "code", "name", QUESTIONNAIRE_POINTER_MANY_SLICES, "scopeSuppliers", "scopeOrganizations",
	    "scopeMaterialGroups", "scopeFrom", "scopeTo", "status", "presentationScore.presentationScore", "evaluationClass" };
    private RatingServiceImpl ratingService;
    /**
     * Created here rather than injected, and passed into the name-mode representers so every
     * column of a grid formats domain objects the same way.
     */
    private DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();
    private PermissionService permissionService;

    /**
     * The five convenience builders below only vary the column set, the row collection (null where
     * none is given), the NameMode and the ResultMode handed to getRatingsGrid.
     */
    public PermittableDomainObjectCollectionGrid<Rating> getRatingsGridForReport() {
	return getRatingsGrid(DEFAULT_COLUMNS_FOR_REPORT, null, NameMode.SHOW_CODE_AND_NAME, ResultMode.SHOW_RELEASED);
    }

    public PermittableDomainObjectCollectionGrid<Rating> getRatingsGridWithDependingEvaluations(Collection<Rating> dependingEvaluations) {
	return getRatingsGrid(DEFAULT_COLUMNS, dependingEvaluations, NameMode.SHOW_CODE_AND_NAME, ResultMode.SHOW_RELEASED);
    }

    public PermittableDomainObjectCollectionGrid<Rating> getRatingsGridForMultiSelect(Collection<Rating> objectsCollection) {
	return getRatingsGrid(DEFAULT_COLUMNS, objectsCollection, NameMode.SHOW_NAME_ATTRIBUTES, ResultMode.SHOW_RELEASED);
    }

    public PermittableDomainObjectCollectionGrid<Rating> getRatingsGridForInputPerformanceEvaluations() {
	return getRatingsGrid(DEFAULT_COLUMNS, null, NameMode.SHOW_NAME_ATTRIBUTES, ResultMode.SHOW_ALL);
    }

    public PermittableDomainObjectCollectionGrid<Rating> getRatingsGridForUsedEvaluations() {
	return getRatingsGrid(DEFAULT_COLUMNS, null, NameMode.SHOW_CODE_AND_NAME, ResultMode.SHOW_ALL);
    }

    /**
     * Assembles the grid and attaches all representers; the returned grid uses the ALL permission
     * check strategy, and its multi-select permitted ids gate every transformation registered
     * here.
     */
    public PermittableDomainObjectCollectionGrid<Rating> getRatingsGrid(String[] columns, Collection<Rating> objectsCollection, final NameMode nameMode,
	    final ResultMode resultMode) {

	final PermittableDomainObjectCollectionGrid<Rating> ratingsGrid = new PermittableDomainObjectCollectionGrid<Rating>(columns, objectsCollection,
		new PrefixCaptionMapper(PREFIX), Rating.class);

	ratingsGrid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {

	    @Override
	    public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {

		// The evaluator runs per cell and only adds an aspect for the columns it recognizes; other
		// columns keep their default rendering.
		final String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();

		if ("evaluationTemplate".equals(columnIdentifier)) {
		    targetStore.add(new TransformativeAspect(new ITransformation() {

			@Override
			public String transform(String initialData) {
			    final Rating rating = (Rating) analyzableObject.getRow().getObject();

			    // A rating not in the permitted set keeps the grid's own text, so restricted rows
			    // show whatever the grid produced before this transformation.
			    if (!ratingsGrid.getPermittedObjectsForMultiSelect().contains(rating.getId())) {
				return initialData;
			    }

			    if (rating.getEvaluationTemplate() != null) {
				return domainObjectConversionUtil.convertDomainObjectToString(rating.getEvaluationTemplate());
			    } else {
				return EMPTY_STRING;
			    }
			}
		    }));

		} else if ("scopeSuppliers".equals(columnIdentifier)) {
		    targetStore.add(new TransformativeAspect(new ITransformation() {

			@Override
			public String transform(String initialData) {
			    final Rating rating = (Rating) analyzableObject.getRow().getObject();

			    if (!ratingsGrid.getPermittedObjectsForMultiSelect().contains(rating.getId())) {
				return initialData;
			    }

			    if (rating.getSupplier() != null) {
				return domainObjectConversionUtil.convertDomainObjectToString(rating.getSupplier());
			    } else {
				// Unlike the template column, a rating without a supplier yields null here rather
				// than an empty string.
				return null;
			    }
			}
		    }));
		} else if ("scopeRegions".equals(columnIdentifier)) {
		    // Only takes effect when a caller passes a column list containing "scopeRegions",
		    // since neither default set includes it.
		    targetStore.add(new TransformativeAspect(new ITransformation() {

			@Override
			public String transform(String initialData) {
			    final Rating rating = (Rating) analyzableObject.getRow().getObject();

			    if (!ratingsGrid.getPermittedObjectsForMultiSelect().contains(rating.getId())) {
				return initialData;
			    }

			    return domainObjectConversionUtil.convertCollectionOfDomainObjectsToString(rating.getScopeRegions());
			}
		    }));
		} else if (QUESTIONNAIRE_POINTER_MANY_SLICES.equals(columnIdentifier)) {
		    targetStore.add(new TransformativeAspect(new ITransformation() {

			@Override
			public String transform(String initialData) {
			    final Rating rating = (Rating) analyzableObject.getRow().getObject();

			    if (!ratingsGrid.getPermittedObjectsForMultiSelect().contains(rating.getId())) {
				return initialData;
			    }

			    // A rating without an evaluation template shows an empty cell; a template is assumed
			    // to have a questionnaire pointer;
			    // the slice is picked by the rating's creation date, so a later questionnaire
			    // slice does not change what older ratings show.
			    if (rating.getEvaluationTemplate() == null) {
				return EMPTY_STRING;
			    }
			    final IAbstractQuestionnaire questionnaire = rating.getEvaluationTemplate().getQuestionnairePointer().selectSliceOnDate(rating.getCreatedDate());

			    // The questionnaire shown depends on the current user holding VIEWASSIGNED on that
			    // questionnaire's id and class; without it the cell shows the hidden-label
			    // translation instead of the name.
			    if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, questionnaire.toIdClassPair())) {
				return HiddenLabel.getHiddenTranslation();
			    }

			    return domainObjectConversionUtil.convertDomainObjectToString(questionnaire, CurrentUser.get(), false);
			}
		    }));
		}
	    }
	}));

	// Picks how organization and material-group columns are rendered; the default branch throws
	// for any NameMode value with no representer case, and a null nameMode fails at the switch
	// itself.
	switch (nameMode) {
	case SHOW_NAME_ATTRIBUTES:
	    ratingsGrid.getRepresentersRegistry().add(new NameAttributesRepresenter(ratingsGrid, domainObjectConversionUtil));
	    break;
	case SHOW_CODE_AND_NAME:
	    ratingsGrid.getRepresentersRegistry().add(new CodeAndNameRepresenter(ratingsGrid, domainObjectConversionUtil));
	    break;
	default:
	    throw new NoSuchElementException(nameMode.toString());
	}

	// Registered for every grid; resultMode decides which statuses leave the score and class cells
	// blank.
	ratingsGrid.getRepresentersRegistry().add(new ResultRepresenter(ratingService, ratingsGrid, resultMode));
	ratingsGrid.setCheckStrategy(PermittableDomainObjectCollectionGrid.PERMISSION_CHECK_STRATEGY.ALL);

	return ratingsGrid;
    }

    /**
     * True only when the grid supplied text and the status is not finished, approved or released;
     * with initialData null the result is always false, so the score is computed regardless of
     * status.
     */
    static boolean isEmptyResult(String initialData, Rating rating) {
	return ((initialData != null) && !RatingServiceUtil.isRatingFinishedApprovedReleased(rating.getStatus()));
    }

    /**
     * Like isEmptyResult but also treats in-progress ratings as non-empty. Example: an in-progress
     * rating with initialData "x" gives isEmptyResult true (blank cell) but isEmptyInitResult
     * false (score shown).
     */
    static boolean isEmptyInitResult(String initialData, Rating rating) {
	return ((initialData != null) && !RatingServiceUtil.isRatingFinishedApprovedReleased(rating.getStatus()) && !RatingServiceUtil
		.isRatingInProgressStatus(rating.getStatus()));
    }

    /**
     * Representer used for SHOW_CODE_AND_NAME; it joins each rating's organizations and material
     * groups into one string through the shared conversion utility.
     */
    static class CodeAndNameRepresenter extends CellRepresenter {

	private CodeAndNameRepresenter(final PermittableDomainObjectCollectionGrid<Rating> ratingsGrid, final DomainObjectConversionUtil domainObjectConversionUtil) {

	    super(new ICellAspectsEvaluator() {
		public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {

		    final String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();

		    if ("scopeOrganizations".equals(columnIdentifier)) {
			targetStore.add(new TransformativeAspect(new ITransformation() {

			    public String transform(String initialData) {
				final Rating rating = (Rating) analyzableObject.getRow().getObject();

				if (!ratingsGrid.getPermittedObjectsForMultiSelect().contains(rating.getId())) {
				    return initialData;
				}

				return domainObjectConversionUtil.convertCollectionOfDomainObjectsToString(rating.getScopeOrganizations());
			    }
			}));
		    } else if ("scopeMaterialGroups".equals(columnIdentifier)) {
			targetStore.add(new TransformativeAspect(new ITransformation() {

			    public String transform(String initialData) {

				final Rating rating = (Rating) analyzableObject.getRow().getObject();

				if (!ratingsGrid.getPermittedObjectsForMultiSelect().contains(rating.getId())) {
				    return initialData;
				}

				return domainObjectConversionUtil.convertCollectionOfDomainObjectsToString(rating.getScopeMaterialGroups());
			    }
			}));
		    }
		}
	    });
	}
    }

    /**
     * Representer used for SHOW_NAME_ATTRIBUTES; it covers the same two collection columns, also
     * through the shared conversion utility.
     */
    static class NameAttributesRepresenter extends CellRepresenter {

	private NameAttributesRepresenter(final PermittableDomainObjectCollectionGrid<Rating> ratingsGrid, final DomainObjectConversionUtil domainObjectConversionUtil) {

	    super(new ICellAspectsEvaluator() {
		public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {

		    final String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();

		    if ("scopeOrganizations".equals(columnIdentifier)) {
			targetStore.add(new TransformativeAspect(new ITransformation() {

			    public String transform(String initialData) {
				final Rating rating = (Rating) analyzableObject.getRow().getObject();

				if (!ratingsGrid.getPermittedObjectsForMultiSelect().contains(rating.getId())) {
				    return initialData;
				}

				return domainObjectConversionUtil.convertCollectionOfDomainObjectsToString(rating.getScopeOrganizations());
			    }
			}));
		    } else if ("scopeMaterialGroups".equals(columnIdentifier)) {
			targetStore.add(new TransformativeAspect(new ITransformation() {

			    public String transform(String initialData) {

				final Rating rating = (Rating) analyzableObject.getRow().getObject();

				if (!ratingsGrid.getPermittedObjectsForMultiSelect().contains(rating.getId())) {
				    return initialData;
				}

				return domainObjectConversionUtil.convertCollectionOfDomainObjectsToString(rating.getScopeMaterialGroups());
			    }
			}));
		    }
		}
	    });
	}
    }

    /**
     * Fills the presentation score and evaluation class columns, hiding results by status
     * according to resultMode and replacing them when the rating service reports no publishing
     * details.
     */
    static class ResultRepresenter extends CellRepresenter {

	private ResultRepresenter(final RatingServiceImpl ratingService, final PermittableDomainObjectCollectionGrid<Rating> ratingsGrid, final ResultMode resultMode) {

	    super(new ICellAspectsEvaluator() {

		public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {

		    final String columnIdentifier = analyzableObject.getColumn().getColumnIdentifier();

		    if ("presentationScore.presentationScore".equals(columnIdentifier)) {
			targetStore.add(new TransformativeAspect(new ITransformation() {
			    public String transform(String initialData) {
				final Rating rating = (Rating) analyzableObject.getRow().getObject();
				if (!ratingsGrid.getPermittedObjectsForMultiSelect().contains(rating.getId())) {
				    return initialData;
				}

				// SHOW_ALL uses the looser test so in-progress ratings still show a score;
				// SHOW_RELEASED blanks everything not finished, approved or released.
				final boolean emptyInitResult = resultMode.equals(ResultMode.SHOW_ALL) ? isEmptyInitResult(initialData, rating) : isEmptyResult(initialData, rating);
				if (!emptyInitResult) {
				    // When publishing details are "nothing", the helper's placeholder string
				    // replaces the score even for a released rating.
				    if (ratingService.getPublishingDetails(rating).isNothing()) {
					return PublishingDetailsHelper.getPublishingDetailsNothingString();
				    } else {
					return PresentationScoreUtil.getPresentationScore(rating);
				    }
				}
				return EMPTY_STRING;
			    }
			}));
		    } else if ("evaluationClass".equals(columnIdentifier)) {
			targetStore.add(new TransformativeAspect(new ITransformation() {
			    public String transform(String initialData) {
				final Rating rating = (Rating) analyzableObject.getRow().getObject();
				if (!ratingsGrid.getPermittedObjectsForMultiSelect().contains(rating.getId())) {
				    return initialData;
				}

				final boolean emptyInitResult = resultMode.equals(ResultMode.SHOW_ALL) ? isEmptyInitResult(initialData, rating) : isEmptyResult(initialData, rating);
				if (!emptyInitResult) {
				    if (ratingService.getPublishingDetails(rating).isNothing()) {
					return PublishingDetailsHelper.getPublishingDetailsNothingString();
				    } else {
					// A rating with no result class, or a class with no text, drops through to the
					// empty string below.
					IInquiryClass aClass = rating.getResultClass();
					if (aClass != null && aClass.getText() != null) {
					    return aClass.getText().getTranslation();
					}
				    }
				}

				return EMPTY_STRING;
			    }
			}));
		    }
		}
	    });
	}
    }

    /**
     * Package-visible so the static result checks and ResultRepresenter can branch on it; SHOW_ALL
     * is used by the input and used-evaluation grids.
     */
    enum ResultMode {
	SHOW_ALL, SHOW_RELEASED
    }

    private enum NameMode {
	SHOW_NAME_ATTRIBUTES, SHOW_CODE_AND_NAME
    }

    @Required
    public void setRatingService(RatingServiceImpl ratingService) {
	this.ratingService = ratingService;
    }

    /**
     * Used lazily by the questionnaire column transformation at render time to check the current
     * user's VIEWASSIGNED permission.
     */
    @Required
    public void setPermissionService(PermissionService permissionService) {
	this.permissionService = permissionService;
    }
}
