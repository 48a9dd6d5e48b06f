/*
 * Builds the data object for a risk summary report from the report's considered assessments.
 * analyze walks each assessment and fills a RiskSummaryDetail with scope texts, enable flags, and
 * formatted risk index, likelihood and impact values with color codes. It then loads the
 * assessment's last permanent contribution and adds one criteria row per answer. A single
 * BigDecimalConverter is shared by the whole loop, and answer rows change its fraction digits.
 * contractsToString and convertIconToInt format contract sets and icons, and getReportTranslations
 * adds column labels to the common translations.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ccc.domain.components.SupplierSubDimension;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.report.domain.process.RiskSummaryReport;
import com.dradenor.suite.modules.report.generate.data.RiskSummaryCriteriaDetail;
import com.dradenor.suite.modules.report.generate.data.RiskSummaryDetail;
import com.dradenor.suite.modules.report.generate.data.RiskSummaryReportData;
import com.dradenor.suite.modules.ris.domain.indicator.CalculatedType;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;
import com.dradenor.suite.modules.ris.domain.indicator.NumberType;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.CalculatedAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.ChoiceAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.NumberAnswer;
import com.dradenor.suite.modules.ris.operator.loader.IContributionLoader;
import com.dradenor.suite.modules.ris.util.AnswerUtil;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Risk Report Analysis is used for preparing data which is displayed in report.
 */
public class RiskSummaryReportAnalysis extends AbstractReportAnalysis<RiskSummaryReport>
{
  /**
   * Supplies the last permanent contribution of each assessment, whose answers become the criteria
   * rows.
   */
  @Operator( Contribution.class )
  private IContributionLoader contributionLoader;

  /**
   * Decides whether contract fields are filled, and is asked to fill contract details before they
   * are rendered.
   */
  @Autowired
  private IContractService contractService;

  /**
   * Returns one detail per considered assessment, in collection order, plus the translation map;
   * with no assessments the detail collection is empty but translations are still set.
   */
  @Override
  public Object analyze() {
    // Created once and reused for every assessment and answer, so its fraction-digit setting
    // carries over from one use to the next until it is set again.
    BigDecimalConverter decimalConverter = new BigDecimalConverter(0);
    RiskSummaryReport report = getReport();
    
    RiskSummaryReportData riskReport = new RiskSummaryReportData();
    riskReport.setReportTitle(report.getTitle());
    Collection<Assessment> assessments = report.getConsideredInquiries();
    Collection<RiskSummaryDetail> data = new ArrayList<RiskSummaryDetail>();
    
    for( Assessment assessment : assessments )
    {
      RiskSummaryDetail itemData = new RiskSummaryDetail();
      // Added before it is filled; the list keeps the reference, so later setters still show up in
      // the report data.
      data.add( itemData );
      
      Collection<RiskSummaryCriteriaDetail> criterias = new ArrayList<RiskSummaryCriteriaDetail>();
      // Attached now and filled by the answer loop at the end of this iteration.
      itemData.setCriterias(criterias);
      
      // Supplier text is built from the scope suppliers, but only when a main supplier is set;
      // otherwise it stays unset.
      if( assessment.getSupplier() != null )
        itemData.setSupplier( convertCollectionOfDomainObjectsToString(assessment.getScopeSuppliers()) );
      // Each "En" flag is true when the assessment type allows any multiplicity other than NONE
      // for that dimension.
      itemData.setSupplierEn( assessment.getType().getSupplierMultiplicity() != Multiplicity.NONE );
      

      // Inquiry type
      itemData.setType( assessment.getType().getTitle() );
      
      // Contract
      if( contractService.isContractSystemInstalled() ){
        // Runs on the scope contracts for the current user before they are turned into text on the
        // next line.
        contractService.fillInformation(assessment.getScopeContracts(), assessment.getSupplier(), CurrentUser.get());
        itemData.setScopeContracts( contractsToString(assessment.getScopeContracts()) );
        itemData.setContractEn( assessment.getType().getContractMultiplicity() != Multiplicity.NONE );
        // The contract is shown only when the type's supplier sub-dimension is CONTRACT.
        itemData.setShowContract(assessment.getType().getSupplierSubDimension() == SupplierSubDimension.CONTRACT);
      }
      else{
        // Without a contract system, the contract text is null and both contract flags are off.
        itemData.setScopeContracts( null );
        itemData.setContractEn( false );
        itemData.setShowContract(false);
      }
      
      // Material Group
      itemData.setMaterialGroupEn( assessment.getType().getMaterialGroupMultiplicity() != Multiplicity.NONE );
      
      // Organization
      itemData.setOrganizationEn( assessment.getType().getOrganizationMultiplicity() != Multiplicity.NONE );
      
      // Region
      itemData.setRegionEn( assessment.getType().getRegionMultiplicity() != Multiplicity.NONE );
      
      // Organization
      if( assessment.getOrganization() != null )
        itemData.setOrganization( convertCollectionOfDomainObjectsToString( assessment.getScopeOrganizations() ) );
      
      // Material Group
      if( assessment.getMaterialGroup() != null )
        itemData.setMaterialGroup( convertCollectionOfDomainObjectsToString( assessment.getScopeMaterialGroups() ) );
      
      // Region
      if( assessment.getRegion() != null )
        itemData.setRegion( convertCollectionOfDomainObjectsToString( assessment.getScopeRegions() ) );
      
      // Reset to two digits here because answer rows of the previous assessment may have left
      // another scale, such as 0 or 4, on the shared converter.
      decimalConverter.setMaximumFractionDigits( 2 );
      
      // Risk Score
      if(assessment.getCurrentResult().getRiskIndex().getValue() == null){
        // A missing value becomes an empty string, while the color is still derived from the icon;
        // likelihood and impact follow the same pattern.
        itemData.setRiskScore( "" );
      }else{
        itemData.setRiskScore( decimalConverter.convertToString( assessment.getCurrentResult().getRiskIndex().getValue(), CurrentUser.get() ) );
      }
      // The icon maps to GREEN 1, RED 2, YELLOW 3, and anything else, including null, 0.
      itemData.setRiskScoreColor(this.convertIconToInt(assessment.getCurrentResult().getRiskIndex().getIcon()));
      
      // Likelihood
      if( assessment.getCurrentResult().getLikelihood().getValue() == null ){
        itemData.setLikelihood( "" );
      }else{
        itemData.setLikelihood( decimalConverter.convertToString( assessment.getCurrentResult().getLikelihood().getValue(), CurrentUser.get() ) );
      }
      itemData.setLikelihoodColor(this.convertIconToInt(assessment.getCurrentResult().getLikelihood().getIcon()));
      
      // Impact
      if( assessment.getCurrentResult().getImpact().getValue() == null ){
        itemData.setImpact( "" );
      }else{
        itemData.setImpact( decimalConverter.convertToString( assessment.getCurrentResult().getImpact().getValue(), CurrentUser.get() ));
      }
      itemData.setImpactColor(this.convertIconToInt(assessment.getCurrentResult().getImpact().getIcon()));

      
      // Rows follow the iteration order of getSortedAnswers.
      Contribution riskContribution = contributionLoader.loadLastPermanent( assessment );
      
      Set<AbstractAnswer> answers = riskContribution.getSortedAnswers();
      Iterator<AbstractAnswer> iter = answers.iterator();
      while (iter.hasNext()) {
        AbstractAnswer answer = iter.next();
        RiskSummaryCriteriaDetail itemData2 = new RiskSummaryCriteriaDetail();
        // Each row gets a title and a color whatever the answer kind; an answer of any other kind
        // than the three below leaves the result unset.
        itemData2.setCriteriaTitle(getSafeTranslation(answer.getIndicator().getTitle()));
        
        if(AnswerUtil.isNumberAnswer(answer)){
          NumberAnswer numberAnswer = (NumberAnswer) answer;
          IndicatorType indicatortype = numberAnswer.getIndicator().getIndicatorType(); 
          // The indicator type is cast to NumberType, and its fractional digits become the
          // converter scale; with scale 1, a score is formatted with at most one decimal. This
          // scale stays in effect for the following answers until another answer or the next
          // assessment changes it.
          int scale = ((NumberType) indicatortype).getFractionalDigits().getValue();
          decimalConverter.setMaximumFractionDigits( scale );
          // A null score leaves the result unset instead of writing an empty string.
          if(answer.getScore() != null){
            itemData2.setResult(decimalConverter.convertToString( answer.getScore(), CurrentUser.get()));
          }
          
        }else if(AnswerUtil.isChoiceAnswer(answer)){
          ChoiceAnswer choiceAnswer = (ChoiceAnswer) answer;
          // A choice answer shows the translated title of the chosen option.
          itemData2.setResult(getSafeTranslation(choiceAnswer.getAnswer().getTitle()));
          
        }else if(AnswerUtil.isCalculatedAnswer(answer)){
          CalculatedAnswer calculatedAnswer = (CalculatedAnswer) answer;
          IndicatorType indicatortype = calculatedAnswer.getIndicator().getIndicatorType(); 
          // Same scale handling as number answers, but read from CalculatedType.
          int scale = ((CalculatedType) indicatortype).getFractionalDigits().getValue();
          decimalConverter.setMaximumFractionDigits( scale );
          // The calculated value comes from getAnswer, not from the score used for number answers.
          if(calculatedAnswer.getAnswer() != null){
            itemData2.setResult(decimalConverter.convertToString( calculatedAnswer.getAnswer(), CurrentUser.get() ));
          }
        }
        
        // Uses the same icon-to-code mapping as the assessment results, taken from the answer's
        // shield icon.
        itemData2.setColor(convertIconToInt(answer.getShieldIcon()));
        criterias.add(itemData2);
      }
    }
    
    riskReport.setDetailCollection(data);
    
    // Label texts for the report columns are sent together with the data.
    riskReport.setTranslations(this.getReportTranslations());
    
    return riskReport;
  }
  
  /**
   * Joins the rendered contracts with "; ", placed only between entries; for two contracts A and B
   * it gives "A; B", and a null or empty set gives an empty string.
   */
  protected String contractsToString( Set<ContractInfo> contracts )
  {
    StringBuilder sub = new StringBuilder();
    if( contracts != null )
    {
      for( ContractInfo s : contracts )
      {
        if( sub.length() > 0 )
          sub.append( "; " );
        sub.append( getContractRenderingString( s ) );
      }
    }
    return sub.toString();
  }
  
  private String getContractRenderingString( ContractInfo contractInfo )
  {
    // The text is code, comma and name; whether the code is null is passed along with it to
    // finallyPrepareRenderingValue, which returns the final string.
    return finallyPrepareRenderingValue( contractInfo.getCode() == null, contractInfo.getCode() + ", " + contractInfo.getName() );
  }
  /**
   * Compares by identity with the enum constants, so a null icon matches none of them and yields
   * 0.
   */
  Integer convertIconToInt( RiskIcon icon )
  {
    if( RiskIcon.GREEN == icon )
      return 1;
    if( RiskIcon.RED == icon )
      return 2;
    if( RiskIcon.YELLOW == icon )
      return 3;
    return 0;
  }
  
  /**
   * Starts from the common translations and adds the column labels; put replaces any common entry
   * with the same key.
   */
  public Map<String, String> getReportTranslations() {
    Map<String, String> reportTranslations = getCommonReportTranslations();
    reportTranslations.put( "pSupplier", translate( "report.parameter.supplier" ) );
    reportTranslations.put( "pCategory", translate( "summary.report.parameter.category" ) );
    reportTranslations.put( "pOrganization", translate( "summary.report.parameter.organization" ) );
    reportTranslations.put( "pRegion", translate( "report.parameter.region" ) );
    reportTranslations.put( "pScopeContracts", translate( "report.parameter.contract" ) );
    
    reportTranslations.put( "pType", translate( "report.parameter.type" ) );
    reportTranslations.put( "pRiskScore", translate( "report.portfolio.ris.axis.name" ) );
    reportTranslations.put( "pLikelihood", translate( "portfolio.chart.likelihood.axis" ) );
    reportTranslations.put( "pImpact", translate( "portfolio.chart.impact.axis" ) );
    
    return reportTranslations;
  }
}
