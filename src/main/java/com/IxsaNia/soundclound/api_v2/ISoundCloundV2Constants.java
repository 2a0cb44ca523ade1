/*
 * URL pieces and genre tables used to assemble SoundCloud v2 request URLs. Requests are built by
 * appending a method path to URL_API, then the client id query, then filters and paging, with each
 * %n$s placeholder filled by String.format.
 */
package com.IxsaNia.soundclound.api_v2;

public interface ISoundCloundV2Constants {
	/** Public route */
	public static final String URL_API = "https://api-v2.soundcloud.com/";

	/** URL of METHOD */
	public static final String METHOD_CHARTS = "charts";
	public static final String METHOD_TRACKS = "tracks";
	public static final String METHOD_SEARCH = "search/tracks";

	/** Format Parameter */
	public static final String FORMAT_CLIENT_ID = "?client_id=%1$s";
	/**
	 * Filled with offset then limit. It starts with & and so must follow the client id query,
	 * which supplies the ?.
	 */
	public static final String OFFSET = "&offset=%1$s&limit=%2$s&linked_partitioning=1";

	public static final String FORMAT_URL_SONG = "http://api.soundcloud.com/tracks/%1$s/stream?client_id=%2$s";
	public static final String FORMAT_URL_DOWNLOAD_SONG = "https://api.soundcloud.com/tracks/%1$s/stream?client_id=%2$s";

	/** Filter */
	public static final String FILTER_LICENSE = "&license=%1$s";
	/**
	 * Holds URL-encoded colons, so it is appended directly and never passed through String.format.
	 * The genre name itself comes from FILTER_GENRE2.
	 */
	public static final String FILTER_GENRE1 = "&genre=soundcloud%3Agenres%3A";
	/**
	 * A bare placeholder, so formatting it just yields the genre text unchanged.
	 */
	public static final String FILTER_GENRE2 = "%1$s";
	public static final String FILTER_KIND = "&kind=%1$s"; // trending|top
	public static final String FILTER_QUERY = "&q=%1$s";
	public static final String FILTER_TYPES = "&types=%1$s";

	// Genre codes used in URLs
	public static final String[] GENRES_URLCODE = { "alternativerock",// 0
			"ambient",// 1
			"classical",// 2
			"country",// 3
			"danceedm",// 4
			"dancehall",// 5
			"deephouse",// 6
			"disco",// 7
			"drumbass",// 8
			"dubstep",// 9
			"electronic",// 10
			"folksingersongwriter",// 11
			"hiphoprap",// 12 (Hip-hop & Rap)
			"house",// 13
			"indie",// 14
			"jazzblues",// 15
			"latin",// 16
			"piano",// 17
			"pop",// 18
			"Disco",// 19
			"reggae",// 20
			"soundtrack",// 21
			"techno",// 22
			"trance",// 23
			"trap", // 24
			"triphop" };// 25

	/**
	 * Display labels matched to GENRES_URLCODE by index. For example, index 12 pairs hiphoprap in
	 * URLs with Hip-hop & Rap on screen. The two arrays must stay the same length and order.
	 */
	public static final String[] GENRES_STRING = { "alternativerock",// 0
			"ambient",// 1
			"classical",// 2
			"country",// 3
			"Dance & EDM",// 4
			"dancehall",// 5
			"deephouse",// 6
			"disco",// 7
			"Drum & Bass",// 8
			"Dubstep",// 9
			"Electronic",// 10
			"Folk & Singer-Songwriter",// 11
			"Hip-hop & Rap",// 12
			"house",// 13
			"indie",// 14
			"Jazz & Blues",// 15
			"latin",// 16
			"piano",// 17
			"Pop",// 18
			"Disco",// 19
			"reggae",// 20
			"soundtrack",// 21
			"techno", // 22
			"trance",// 23
			"trap", // 24
			"triphop"// 25
	};

}
