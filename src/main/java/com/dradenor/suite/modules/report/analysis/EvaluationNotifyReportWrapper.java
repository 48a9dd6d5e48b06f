/*
 * Holds the inputs for a scorecard report built around one rating: title, rating, owning account,
 * language and whether the report targets the evaluator. The set-based accessors present that
 * single rating as a collection: reading wraps it in a one-element set, and writing keeps only the
 * first element the given set yields.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.report.definition.IRatingReportDefinition;

import java.util.HashSet;
import java.util.Set;

public class EvaluationNotifyReportWrapper implements IRatingReportDefinition{
	private String title;
	private Rating rating;
	private Account owner;
	private Language language;
	private boolean forEvaluator = false;
	
	public EvaluationNotifyReportWrapper() {
	}
	
	public EvaluationNotifyReportWrapper(Rating rating) {
		this.rating = rating;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Account getOwner() {
		return owner;
	}

	public void setOwner(Account owner) {
		this.owner = owner;
	}

	public Rating getConsideredRating() {
		return rating;
	}

	public void setConsideredRating(Rating rating) {
		this.rating = rating;
	}

	/**
	 * A new HashSet is built on each call, so changing it leaves the wrapper untouched; with no
	 * rating set it holds one null element.
	 */
	public Set<Rating> getConsideredRatings() {
		Set<Rating> newRatings = new HashSet<Rating>();
		newRatings.add(rating);
		return newRatings;
	}

	/**
	 * Null or empty input keeps the current rating; with several ratings, which one is kept
	 * depends on the set's iteration order.
	 */
	public void setConsideredRatings(Set<Rating> consideredRatings) {
		if (consideredRatings != null && consideredRatings.size() > 0) {
			rating = consideredRatings.iterator().next();
		}
	}

	public boolean isForEvaluator() {
		return forEvaluator;
	}

	public void setForEvaluator(boolean forEvaluator) {
		this.forEvaluator = forEvaluator;
	}

	public void setBulkObjects(Set bulkObjects) {
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}		
}
