package org.cmc.music.metadata;

/**
 * Stand-in for the MyID3 library's simplified tag view (no registry serves that library): the
 * tag values ContentsBoxService reads, null where the file has none.
 */
public interface IMusicMetadata {

	public Number getTrackNumber();

	public Number getYear();

	public String getAlbum();

	public String getArtist();

	public String getProducer();

	public String getComposer();

	public String getGenre();

	public String getSongTitle();

	public String getComment();
}
