package com.ixterix.contentsbox;

/**
 * Capacity of the storage that holds a contents box, as ContentsBoxManager.getStorageCapacity
 * returns it: block size, total and free blocks, used blocks, and the bytes the named contents
 * box takes.
 */
public class StatContentsBoxFs {

	private int blockSize;
	private int totalBlocks;
	private int freeBlocks;
	private int usedBlocks;
	private int usedContentsBox;

	public StatContentsBoxFs(int blockSize, int totalBlocks, int freeBlocks) {
		this.blockSize = blockSize;
		this.totalBlocks = totalBlocks;
		this.freeBlocks = freeBlocks;
	}

	public void setUsedBlocks(int usedBlocks) {
		this.usedBlocks = usedBlocks;
	}

	public void setUsedContentsBox(int usedContentsBox) {
		this.usedContentsBox = usedContentsBox;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public int getTotalBlocks() {
		return totalBlocks;
	}

	public int getFreeBlocks() {
		return freeBlocks;
	}

	public int getUsedBlocks() {
		return usedBlocks;
	}

	public int getUsedContentsBox() {
		return usedContentsBox;
	}
}
