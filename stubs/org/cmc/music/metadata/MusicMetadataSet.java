package org.cmc.music.metadata;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v2;

/**
 * Stand-in for the MyID3 library's tag set (no registry serves that library), over the tags
 * mp3agic has read. getSimplified takes each value from the ID3v2 tag, else from the ID3v1 tag.
 * The producer is read from the ID3v2 publisher frame (TPUB), the nearest frame mp3agic reads.
 */
public class MusicMetadataSet {

	private final ID3v2 v2;
	private final ID3v1 v1;

	public MusicMetadataSet(ID3v2 v2, ID3v1 v1) {
		this.v2 = v2;
		this.v1 = v1;
	}

	public IMusicMetadata getSimplified() {
		return new IMusicMetadata() {
			public Number getTrackNumber() {
				return leadingNumber(first(v2 == null ? null : v2.getTrack(), v1 == null ? null : v1.getTrack()));
			}

			public Number getYear() {
				return leadingNumber(first(v2 == null ? null : v2.getYear(), v1 == null ? null : v1.getYear()));
			}

			public String getAlbum() {
				return first(v2 == null ? null : v2.getAlbum(), v1 == null ? null : v1.getAlbum());
			}

			public String getArtist() {
				return first(v2 == null ? null : v2.getArtist(), v1 == null ? null : v1.getArtist());
			}

			public String getProducer() {
				return v2 == null ? null : v2.getPublisher();
			}

			public String getComposer() {
				return v2 == null ? null : v2.getComposer();
			}

			public String getGenre() {
				return first(v2 == null ? null : v2.getGenreDescription(), v1 == null ? null : v1.getGenreDescription());
			}

			public String getSongTitle() {
				return first(v2 == null ? null : v2.getTitle(), v1 == null ? null : v1.getTitle());
			}

			public String getComment() {
				return first(v2 == null ? null : v2.getComment(), v1 == null ? null : v1.getComment());
			}
		};
	}

	private static String first(String a, String b) {
		return (a != null && a.trim().length() > 0) ? a : b;
	}

	/** The digits a value starts with, as "3/12" gives 3 and "2009-05-01" gives 2009; else null. */
	private static Number leadingNumber(String value) {
		if (value == null) {
			return null;
		}
		String s = value.trim();
		int end = 0;
		while (end < s.length() && end < 9 && Character.isDigit(s.charAt(end))) {
			end++;
		}
		return end == 0 ? null : Integer.valueOf(s.substring(0, end));
	}
}
