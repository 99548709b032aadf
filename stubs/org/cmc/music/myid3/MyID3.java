package org.cmc.music.myid3;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v1Tag;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v2TagFactory;
import com.mpatric.mp3agic.NoSuchTagException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.cmc.music.metadata.MusicMetadataSet;

/**
 * Stand-in for the MyID3 library's reader (no registry serves that library). It finds the ID3v2
 * tag at the start of the file and the ID3v1 tag in its last 128 bytes, and mp3agic parses them.
 * A file with neither gives null.
 */
public class MyID3 {

	/**
	 * @param listener unused; the callers pass null
	 */
	public MusicMetadataSet read(File file, Object listener) throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			ID3v2 v2 = null;
			ID3v1 v1 = null;
			long length = in.length();

			byte[] header = new byte[10];
			if (length >= header.length) {
				in.readFully(header);
				if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
					// The tag size is four 7-bit bytes; a footer adds 10 more bytes.
					long size = 10 + (((header[6] & 0x7f) << 21) | ((header[7] & 0x7f) << 14) | ((header[8] & 0x7f) << 7) | (header[9] & 0x7f));
					if ((header[5] & 0x10) != 0) {
						size += 10;
					}
					byte[] tag = new byte[(int) Math.min(size, length)];
					in.seek(0);
					in.readFully(tag);
					try {
						v2 = ID3v2TagFactory.createTag(tag);
					} catch (Exception e) {
						v2 = null;
					}
				}
			}

			if (length >= 128) {
				byte[] tag = new byte[128];
				in.seek(length - 128);
				in.readFully(tag);
				try {
					v1 = new ID3v1Tag(tag);
				} catch (NoSuchTagException e) {
					v1 = null;
				}
			}

			return (v2 == null && v1 == null) ? null : new MusicMetadataSet(v2, v1);
		} finally {
			in.close();
		}
	}
}
