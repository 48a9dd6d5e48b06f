/*
 * Keeps search-panel bookmarks in memory, but only for users whose login is in a configured list
 * of shared accounts. Each public method first checks the current user's login against that list.
 * For a shared login it passes the call to the nested store. Otherwise it does nothing, or returns
 * null or an empty list. The nested store maps a grid name to a set of bookmarks. Saving takes the
 * key from the bookmark's own filter setting, while loading, listing and deleting take the grid
 * identity as an argument.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.kernel.domain.filteritem.UserBookmark;
import com.dradenor.suite.kernel.security.CurrentUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanPropertyValueEqualsPredicate;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.functors.EqualPredicate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

public class SearchPanelSettingsMemoryStoreService {

	/**
	 * Starts as an empty list, so isCurrentUserAccountShared returns false until the setter
	 * supplies the configured logins.
	 */
	private List<String> sharedAccountLogins = new ArrayList<String>();
	private SearchPanelSettingsMemorySessionStoreService sessionStoreService;

	@Required
	public void setSharedAccountLogins(List<String> sharedAccountLogins) {
		this.sharedAccountLogins = sharedAccountLogins;
	}

	@Autowired
	@Qualifier("sessionStoreService")
	public void setSessionStoreService(SearchPanelSettingsMemorySessionStoreService sessionStoreService) {
		this.sessionStoreService = sessionStoreService;
	}

	/**
	 * Compares the current login with each entry using equals; for login "a" and list ["a", "b"]
	 * the result is true, and for an empty list it is always false.
	 */
	public boolean isCurrentUserAccountShared() {
		return CollectionUtils.exists(sharedAccountLogins, new EqualPredicate(CurrentUser.get().getLogin()));
	}

	public void saveBookmark(UserBookmark userBookmark) {
		if (isCurrentUserAccountShared()) {
			sessionStoreService.saveBookmark(userBookmark);
		}
	}

	/**
	 * A non-shared user gets null, the same result a shared user gets when no bookmark matches.
	 */
	public UserBookmark loadBookmark(String gridIdentity, Long userBookmarkId) {
		if (isCurrentUserAccountShared()) {
			return sessionStoreService.loadBookmark(gridIdentity, userBookmarkId);
		}
		return null;
	}

	/**
	 * Non-shared users get Collections.emptyList(), which cannot be modified, while shared users
	 * get a new ArrayList built by the store.
	 */
	public List<UserBookmark> getLastUsedBookmarks(String gridIdentity) {
		if (isCurrentUserAccountShared()) {
			return sessionStoreService.getLastUsedBookmarks(gridIdentity);
		}
		return Collections.emptyList();
	}

	public void deleteBookmark(String gridIdentity, Long userBookmarkId) {
		if (isCurrentUserAccountShared()) {
			sessionStoreService.deleteBookmark(gridIdentity, userBookmarkId);
		}
	}

	public List<UserBookmark> getMyBookmarks(String gridIdentity) {
		if (isCurrentUserAccountShared()) {
			return sessionStoreService.getMyBookmarks(gridIdentity);
		}
		return Collections.emptyList();
	}

	public static class SearchPanelSettingsMemorySessionStoreService {

		private Map<String, Set<UserBookmark>> userBookmarksStore;

		public SearchPanelSettingsMemorySessionStoreService() {
			userBookmarksStore = new HashMap<String, Set<UserBookmark>>();
		}

		/**
		 * Adding to a HashSet relies on UserBookmark's equals and hashCode, so a bookmark equal to
		 * one already stored is not added a second time.
		 */
		public void saveBookmark(UserBookmark userBookmark) {
			if (userBookmarksStore.containsKey(userBookmark.getFiltersetting().getGridName())) {
				userBookmarksStore.get(userBookmark.getFiltersetting().getGridName()).add(userBookmark);
			} else {
				Set<UserBookmark> gridUserBookmarkSet = new HashSet<UserBookmark>();
				gridUserBookmarkSet.add(userBookmark);
				userBookmarksStore.put(userBookmark.getFiltersetting().getGridName(), gridUserBookmarkSet);
			}
		}

		/**
		 * Matches on the bean property "id" and stamps the found bookmark with the current time,
		 * which is the date getLastUsedBookmarks sorts on; a grid with no entry gives a null
		 * collection, and find then returns null.
		 */
		public UserBookmark loadBookmark(String gridIdentity, Long userBookmarkId) {
			@SuppressWarnings("unchecked")
			UserBookmark userBookmark = (UserBookmark) CollectionUtils.find(userBookmarksStore.get(gridIdentity),
					new BeanPropertyValueEqualsPredicate("id", userBookmarkId));
			if (userBookmark != null) {
				userBookmark.setLastUseDate(new Date());
				return userBookmark;
			}
			return null;
		}

		/**
		 * Copies the set into a list and sorts it newest first, because o2 is compared to o1;
		 * last-use dates of 10:00 and 11:00 come out as 11:00 then 10:00, and an unknown grid
		 * gives an empty list.
		 */
		public List<UserBookmark> getLastUsedBookmarks(String gridIdentity) {
			List<UserBookmark> bookmarkList = new ArrayList<UserBookmark>();
			Set<UserBookmark> userGridBookmarkSet = userBookmarksStore.get(gridIdentity);
			if (userGridBookmarkSet != null) {
				bookmarkList.addAll(userGridBookmarkSet);
				Collections.sort(bookmarkList, new Comparator<UserBookmark>() {

					@Override
					public int compare(UserBookmark o1, UserBookmark o2) {
						return o2.getLastUseDate().compareTo(o1.getLastUseDate());
					}
				});
			}
			return bookmarkList;
		}

		/**
		 * Public bookmarks sort before private ones, and each group is ordered by caption using
		 * case-sensitive String.compareTo; public "b", private "a" and public "a" come out as
		 * public "a", public "b", private "a".
		 */
		public List<UserBookmark> getMyBookmarks(String gridIdentity) {
			List<UserBookmark> bookmarkList = new ArrayList<UserBookmark>();
			Set<UserBookmark> userGridBookmarkSet = userBookmarksStore.get(gridIdentity);
			if (userGridBookmarkSet != null) {
				bookmarkList.addAll(userGridBookmarkSet);
				Collections.sort(bookmarkList, new Comparator<UserBookmark>() {

					@Override
					public int compare(UserBookmark o1, UserBookmark o2) {
						if (o1.getFiltersetting().isPublicBookmark() && !o2.getFiltersetting().isPublicBookmark()) {
							return -1;
						} else if (!o1.getFiltersetting().isPublicBookmark()
								&& o2.getFiltersetting().isPublicBookmark()) {
							return 1;
						}
						return o1.getFiltersetting().getCaption().compareTo(o2.getFiltersetting().getCaption());
					}
				});
			}
			return bookmarkList;
		}

		/**
		 * Removes only the first bookmark whose id equals userBookmarkId, through the iterator so
		 * the set is not changed under the loop; an unknown grid or id leaves the store unchanged,
		 * and an emptied set stays in the map.
		 */
		public void deleteBookmark(String gridIdentity, Long userBookmarkId) {
			Set<UserBookmark> userGridBookmarkSet = userBookmarksStore.get(gridIdentity);
			if (userGridBookmarkSet != null) {
				for (Iterator<UserBookmark> iterator = userGridBookmarkSet.iterator(); iterator.hasNext();) {
					UserBookmark userBookmark = iterator.next();
					if (userBookmark.getId().equals(userBookmarkId)) {
						iterator.remove();
						break;
					}
				}
			}
		}
	}
}
