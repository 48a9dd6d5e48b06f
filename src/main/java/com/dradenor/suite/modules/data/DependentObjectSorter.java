/*
 * Orders IDependent items so that each item comes after every item it depends on, using a
 * depth-first search over the codes returned by getDependsOn. sort builds a case-insensitive code
 * lookup, then runs dfs from each not yet visited item in input order. dfs appends an item only
 * after all of its dependencies have been appended. cycleCandidates holds the current search path
 * in insertion order, so it can report a cycle. An unknown dependency code or a cycle raises
 * InfrastructureException.
 */
package com.dradenor.suite.modules.data;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.modules.data.dto.IDependent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation of the topological sorting.
 */
public class DependentObjectSorter {

	/**
	 * Sorts given list of objects using topological sorting.
	 * 
	 * @param items List to be sorted.
	 * @return List of the given objects sorted.
	 */
	public <T extends IDependent> List<T> sort(Collection<T> items) {
		Preconditions.checkNotNull(items);
		int size = items.size();
		// Shared across all dfs runs, so an item needed by several dependents is appended only
		// once.
		Set<T> visited = new HashSet<T>(size);
		List<T> sorted = new ArrayList<T>(size);
		// Insertion order must be kept because getCycle rebuilds the cycle path from it.
		LinkedHashSet<T> cycleCandidates = new LinkedHashSet<T>(size);
		Map<String, T> codeMap = buildCodeMap(items);
		for (T item : items) {
			if (!visited.contains(item)) {
				dfs (codeMap, sorted, visited, cycleCandidates, item);
			}
		}
		return sorted;
	}
	
	private <T extends IDependent> Map<String, T> buildCodeMap(Collection<T> items) {
		Map<String, T> codeMap = Maps.newHashMap();
		for (T item : items) {
			// Two items whose codes differ only by case share one key, and the later item wins.
			codeMap.put(item.getCode().toLowerCase(), item);
		}
		return codeMap;
	}

	private <T extends IDependent> void dfs(Map<String, T> codeMap, List<T> sorted, Set<T> marked, 
			LinkedHashSet<T> cycleCandidates, T current) {
		marked.add(current);
		cycleCandidates.add(current);
		for (String depCode : current.getDependsOn()) {
			T dep = getDependencyByCode(codeMap, depCode);
			// This check must come before the marked test: an item still on the path is also
			// marked, so without it a cycle would be silently skipped.
			checkCycle(cycleCandidates, dep);
			if (!marked.contains(dep)) {
				dfs(codeMap, sorted, marked, cycleCandidates, dep);
			}
		}
		// A finished item leaves the path, so reaching it again through another branch is not
		// treated as a cycle.
		cycleCandidates.remove(current);
		// Post-order append: if A depends on B and B on C, then dfs(A) calls dfs(B), which calls
		// dfs(C), and the list ends up as C, B, A.
		sorted.add(current);
	}

	private <T extends IDependent> T getDependencyByCode(Map<String, T> codeMap, String depCode) {
		String code = depCode.toLowerCase();
		if (!codeMap.containsKey(code)) {
			throw new InfrastructureException("Unknown dependency: " + depCode);
		}
		return codeMap.get(code);
	}

	private <T extends IDependent> void checkCycle(LinkedHashSet<T> cycleCandidates, T current) {
		if (cycleCandidates.contains(current)) {
			String cycle = getCycle(cycleCandidates, current);
			throw new InfrastructureException("Sorting cannot be performed. Cycle has been detected: " + cycle);
		}
	}

	private <T extends IDependent> String getCycle(Set<T> cycleCandidates, T start) {
		List<String> cycleCodes = Lists.newArrayList();
		boolean startFound = false;
		for (T candidate : cycleCandidates) {
			// With path [A, B, C] where C depends on A, the codes from A onward are collected and
			// A is appended again, giving "A->B->C->A".
			if (!startFound && candidate.equals(start)) {
				startFound = true;
			}
			if (startFound) {
				cycleCodes.add(candidate.getCode());
			}
		}
		cycleCodes.add(start.getCode());
		return Joiner.on("->").join(cycleCodes);
	}

}
