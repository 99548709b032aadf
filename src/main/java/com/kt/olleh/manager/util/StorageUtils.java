/*
 * Finds a removable SD-card mount point and reports its free space. readMountsFile collects mount
 * points of vold block devices from /proc/mounts. isAvailableFileSystem drops system paths and the
 * primary external storage directory. getMicroSDCardDirectory returns a path only if exactly one
 * candidate survives. isAvailableStorageSdcard and storageSdcardSize build on that path and read
 * block counts through StatFs.
 */
package com.kt.olleh.manager.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class StorageUtils {
    private static final long ONE_GIGABYTE = 1L * 1024 * 1024 * 1024;

    /**
     * Holds four blocks back: 1000 free blocks of 4096 bytes report 996 * 4096 = 4,079,616 bytes.
     */
    public static long availableSize(File path) {
        StatFs stat = new StatFs(path.getPath());
        @SuppressWarnings("deprecation") long blockSize = stat.getBlockSize();
        @SuppressWarnings("deprecation") long availableBlocks = stat.getAvailableBlocks() - 4;
        return availableBlocks * blockSize;
    }

    /**
     * Returns false when no single card directory is found; free space must be strictly greater
     * than requireSize.
     */
    public static boolean isAvailableStorageSdcard(long requireSize) {

        long blockSize, availableBlocks;
        boolean result = false;

        if (Logger.isDebugEnabled()) {
            Logger.i(StorageUtils.class, "isAvailableStorageInExternal:" + requireSize);
        }

        File path;
        StatFs stat;

        String strPath = getMicroSDCardDirectory();

        if (strPath != null) {
            path = new File(strPath);
            stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            if (Logger.isDebugEnabled()) {
                Logger.i(StorageUtils.class, "availableBlocks:" + availableBlocks);
                Logger.i(StorageUtils.class, "blockSize:" + blockSize);
                Logger.i(StorageUtils.class, "requireSize:" + (availableBlocks * blockSize));
            }

            if ((availableBlocks * blockSize) > requireSize) {
                result = true;
            }
        }



        return result;
    }

    public static String getMicroSDCardDirectory() {

        // Removing with i-- keeps the index on the element that shifted into the removed slot, so
        // none is skipped.
        List<String> mMounts = readMountsFile();

        for (int i = 0; i < mMounts.size(); i++) {
            String mount = mMounts.get(i);
            if (!isAvailableFileSystem(mount))
                mMounts.remove(i--);
        }

        // Zero or several candidates both give null.
        if (mMounts.size() == 1) {
            String sdpath = mMounts.get(0);
            String temp = sdpath.substring(sdpath.lastIndexOf("/")+1);
            // From KitKat on the last path segment is rebased under /storage, so
            // "/mnt/media_rw/extSdCard" becomes "/storage/extSdCard".
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                sdpath = "/storage/" +temp;
            return sdpath;
        }

        return null;
    }

    public static boolean isExternalSDCardMounted() {
        List<String> mMounts = readMountsFile();
        // tempList is the same list object, so filtering changes mMounts too. Any surviving
        // candidate counts here, unlike getMicroSDCardDirectory, which needs exactly one.
        List<String> tempList = mMounts;

        for (int i = 0; i < tempList.size(); i++) {
            String mount = tempList.get(i);
            if (!isAvailableFileSystem(mount))
                tempList.remove(i--);
        }

        return (tempList.size() > 0) ? true : false;
    }

    private static List<String> readMountsFile() {
        /**
         * Scan the /proc/mounts file and look for lines like this:
         * /dev/block/vold/179:1 /mnt/sdcard vfat rw,dirsync,nosuid,nodev, noexec,
         * relatime, uid=1000, gid=1015,fmask=0602,dmask=0602,allow_utime=0020,codepage=cp437,
         * iocharset=iso8859-1,shortname=mixed,utf8,errors=remount-ro 0 0 When one is found, split it into its elements
         * and then pull out the path to the that mount point and add it to the arraylist
         */
        List<String> mMounts = new ArrayList<String>();
        Scanner scanner = null;

        try {
            scanner = new Scanner(new File("/proc/mounts"));

            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                // The second whitespace-separated field is the mount point, as in
                // "/dev/block/vold/179:1 /mnt/sdcard vfat ...". Any read error is printed, and the
                // lines gathered so far are returned.
                if (line.startsWith("/dev/block/vold/")) {
                    String[] lineElements = line.split("[ \t]+");
                    String element = lineElements[1];
                    mMounts.add(element);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }

        return mMounts;
    }

    private static List<String> readVoldFile() {
        List<String> mVold = new ArrayList<String>();

        try {
            Scanner scanner = new Scanner(new File("/system/etc/vold.fstab"));

            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                // The third field of each dev_mount line is kept, cut before its first colon.
                if (line.startsWith("dev_mount")) {
                    String parm[] = line.split("[ \t]+");
                    String element = parm[2];
                    if (element.contains(":")) {
                        element = element.substring(0, element.indexOf(":"));
                    }
                    mVold.add(element);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mVold;
    }

    private static boolean checkMicroSDCard(String fileSystemName) {
        StatFs statFs = new StatFs(fileSystemName);
        // The cast makes the multiplication 64-bit; true when total capacity is at least 1 GiB
        // (1,073,741,824 bytes).
        long totSize = (statFs.getBlockSize() * (long) statFs.getBlockCount());
        return (totSize >= ONE_GIGABYTE);
    }

    private static boolean isAvailableFileSystem(String fileSystemName) {
        String[] unAvailableFileSystemList = new String[] {"/dev", "/asec", "/mnt/asec",
                "/mnt/obb", "/system", "/data", "/cache", "/efs", "/firmware"};
        for (String name : unAvailableFileSystemList) {
            // Matching is by substring, so any path that contains a listed name anywhere, such as
            // "/mnt/asec/app", is rejected.
            if (fileSystemName.contains(name))
                return false;
        }

        // The primary external storage path is excluded, so only a secondary card can remain.
        if (Environment.getExternalStorageDirectory().getAbsolutePath().equals(fileSystemName))
            return false;

        return true;
    }

    /**
     * Returns free bytes on the card, 0 when no single card directory is found, and -1 if an
     * exception is thrown.
     */
    public static long storageSdcardSize() {
        String strPath;
        File path;
        StatFs stat;
        long blockSize, availableBlocks, requireSize = -1;

        try {

            strPath = getMicroSDCardDirectory();

            if (strPath != null) {
                path = new File(strPath);
                stat = new StatFs(path.getPath());
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
                if (Logger.isDebugEnabled()) {
                    Logger.i(StorageUtils.class, "availableBlocks:" + availableBlocks);
                    Logger.i(StorageUtils.class, "blockSize:" + blockSize);
                    Logger.i(StorageUtils.class, "requireSize:" + (availableBlocks * blockSize));
                }
                requireSize = availableBlocks * blockSize;
            } else {
                requireSize = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requireSize;
    }

}
