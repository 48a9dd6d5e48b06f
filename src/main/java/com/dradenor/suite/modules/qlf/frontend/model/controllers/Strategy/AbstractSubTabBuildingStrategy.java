/*
 * Builds one page sub-tab for each top-level chapter reference of the assessment's questionnaire
 * and leaves page construction to subclasses through buildSubTab. A Hibernate criteria query
 * yields, in position order, each reference's id and its chapter headline as of the assessment's
 * creation date. buildSubTabs then numbers the pages from one and locks every page except the
 * first. HibernateTemplate is injected through @Configurable, so instances created with new rely
 * on that wiring.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers.Strategy;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.MultilanguageStringHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFChapterReferenceSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.FormPanelConfiguration;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public abstract class AbstractSubTabBuildingStrategy  implements ChapterPagesControllerSubTabBuildingStrategy {
		
	/**
	 * Shared with subclasses, which read the sub-tab container, group, usage and services from it
	 * when building pages.
	 */
	protected FormPanelConfiguration formPanelConfiguration;
	protected IInquiry assessment;
	
	@Autowired
	private HibernateTemplate hibernateTemplate;

	protected AbstractSubTabBuildingStrategy(IInquiry assessment, FormPanelConfiguration formPanelConfiguration) {
		super();
		this.assessment = assessment;
		this.formPanelConfiguration = formPanelConfiguration;
	}

	@Override
	public List<QLFChapterReferenceSubTab> buildSubTabs() {
		
        List<QLFChapterReferenceSubTab> pages = new LinkedList<QLFChapterReferenceSubTab>();
        // One-based page number, also passed as the position; with three references the pages get
        // 1, 2, 3 and locked flags false, true, true, so only the first page starts unlocked.
        int pageNumber = 1;
        
        List<Object[]> chapterReferences = findTopChapterReferences();
        
        for (Object[] data: chapterReferences) {
        	
        	// Each row is {reference id, chapter headline} as projected by
        	// findTopChapterReferences; an empty result gives an empty list.
        	pages.add(this.buildSubTab((Long)data[0], (String) data[1], pageNumber, this.assessment.getCreatedDate(), pageNumber != 1));
        	
        	pageNumber++;
        }
        
        return pages;
	}

	protected abstract QLFChapterReferenceSubTab buildSubTab(long referenceId, String title, int position, Date date, boolean locked);

	@Transactional(readOnly = true)
	@SuppressWarnings("unchecked")
	private  List<Object[]> findTopChapterReferences() {
		
		// Main query over chapter references aliased chapterRef, the alias that the headline
		// subquery correlates against.
		DetachedCriteria criteria = new CriteriaBuilder(hibernateTemplate)
				.setEntityName(MetadataUtil.getEntityName(QLFChapterReference.class))
				.setAlias("chapterRef")
				.createCustomDetachedCriteria();
		
		// order 
		criteria.addOrder(Order.asc("position"));
		
		// questionnaire of the assessment 
		criteria.add(AdvancedRestrictions.eq("questionnaire", this.assessment.getQuestionnaire()));
		
		// only top level references
		criteria.add(AdvancedRestrictions.isNull("parent"));
		
		// visibility mode
        if (CurrentUser.get().isExternal()) {
        	// External users see only references whose visibility mode is BOTH; other users get
        	// every top-level reference.
        	criteria.add(AdvancedRestrictions.eq("visibilityMode", EvaluatorsMode.BOTH));
        }
		        
        // the chapter 
        String chapterEntityName = MetadataUtil.getEntityName(QLFChapter.class);
        
    	// Correlated subquery that returns the headline of the historized chapter whose history
    	// pointer equals chapterRef.chapterPointer.
    	DetachedCriteria historizedChapterCriteria = new CriteriaBuilder(hibernateTemplate)
        		.setEntityName(chapterEntityName)
        		.setAlias("chapter")
        		.setColumns(Arrays.asList(new IHibernateDataSourceColumn[] { 
        			new MultilanguageStringHibernateDataSourceColumn(chapterEntityName + "#" + "headline")
        		}))
        		.createCustomDetachedCriteria();
    	
    	historizedChapterCriteria.add(AdvancedRestrictions.eqProperty("historyDescription.historizableObjectPointer",
    			criteria.getAlias() + ".chapterPointer"));
    	
    	// limit by creation date of the assessment 
        if (this.assessment.getCreatedDate() == null) {
            // Without a creation date the last released chapter version is used; otherwise the
            // version valid on that date, so headlines match the assessment's creation time.
            historizedChapterCriteria.add(HistorizableObjectUtilImlp.getCriterionForLastReleasedSlice(QLFChapter.class, historizedChapterCriteria.getAlias()));
        } else {
        	historizedChapterCriteria.add(HistorizableObjectUtilImlp.<QLFChapter>getCriterionForSliceOnDate(this.assessment.getCreatedDate()));
        }
        
        // projections
		criteria.setProjection(AdvancedProjections.projectionList()
				.add(AdvancedProjections.id())
                .add(AdvancedProjections.subquery(historizedChapterCriteria)));
		
		// The projection order makes each row {id, headline}, the shape buildSubTabs casts to Long
		// and String.
		List<Object[]> in = hibernateTemplate.findByCriteria(criteria);
		
		return in;

	}
	

}
