/*
 * Maps appcontent.xml onto nested classes with the Simple XML framework. strict=false makes
 * unknown elements and attributes be ignored, and required=false leaves any absent part null, so
 * every getter, lists included, can return null.
 */
package com.samsung.dct.sta.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The package's appcontent.xml: the browser's home page and bookmarks, and calendars with their
 * events. Every part may be left out.
 */
@Root(name="appcontent", strict=false)
public class AppContentInfo {

	@Root(name="browser", strict=false)
	public static class BrowserInfo {
		@Element(required=false)
		String homePage;

		/**
		 * inline=true means bookmark elements sit directly under browser, with no wrapping list
		 * element.
		 */
		@ElementList(entry="bookmark", inline=true, required=false)
		List<BookmarkInfo> bookmarks;

		public String getHomePage() {
			return homePage;
		}

		public List<BookmarkInfo> getBookmarks() {
			return bookmarks;
		}
	}

	@Root(name="bookmark", strict=false)
	public static class BookmarkInfo {
		@Attribute(required=false)
		String uri;

		@Attribute(required=false)
		String title;

		public String getUri() {
			return uri;
		}

		public String getTitle() {
			return title;
		}
	}

	@Root(name="calendar", strict=false)
	public static class CalendarInfo {
		@Attribute(required=false)
		String name;

		/**
		 * A missing color leaves the int at 0.
		 */
		@Attribute(required=false)
		int color;

		@ElementList(entry="event", inline=true, required=false)
		List<CalendarEvent> eventInfo;

		public String getName() {
			return name;
		}

		public int getColor() {
			return color;
		}

		public List<CalendarEvent> getEventInfo() {
			return eventInfo;
		}
	}

	/** Times are written yyyy-MM-dd'T'HH:mm. */
	@Root(name="event", strict=false)
	public static class CalendarEvent {
		@Element(required=false)
		String title;

		@Element(required=false)
		String location;

		@Element(required=false)
		String description;

		/**
		 * Kept as raw text; nothing here parses or checks the time format.
		 */
		@Element(required=false)
		String startTime;

		@Element(required=false)
		String endTime;

		public String getTitle() {
			return title;
		}

		public String getLocation() {
			return location;
		}

		public String getDescription() {
			return description;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}
	}

	@Element(name="browser", required=false)
	BrowserInfo browserInfo;

	/**
	 * Calendars are repeated calendar elements directly under the root; when there are none, the
	 * list is null, not empty.
	 */
	@ElementList(entry="calendar", inline=true, required=false)
	List<CalendarInfo> calendarInfo;

	public BrowserInfo getBrowserInfo() {
		return browserInfo;
	}

	public List<CalendarInfo> getCalendarInfo() {
		return calendarInfo;
	}
}
