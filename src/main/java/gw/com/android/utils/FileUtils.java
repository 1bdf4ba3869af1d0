/*
 * Packs a log folder into a zip archive and prunes old files. zipFolder first calls orderByDate,
 * which deletes the plain files beyond the eight newest entries. It then recurses through zipFiles
 * with entry names relative to the folder's parent, so every entry starts with the folder's own
 * name. deleteDirWihtFile is a separate cleanup that empties subdirectories and keeps only the
 * newest top-level file.
 */
package gw.com.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes. zipFiles compares the destination file's length on disk
     * against this after each file entry.
     */
    private static final int LOG_FILE_MAX_SIZE = 1024 * 1024 * 5;

    /**
     * Returns true only if every step completes. Any exception, including the NullPointerException
     * raised for a missing source folder, yields false, and the output file has already been
     * created by then.
     */
    public static boolean zipFolder(String srcFolder, String destZipFile) {
        boolean result = false;
        ZipOutputStream zip = null;
        try {
            zip = new ZipOutputStream(new FileOutputStream(destZipFile));
            File folder = new File(srcFolder);
            // Pruning runs before zipping, so files beyond the eight newest are deleted and never
            // reach the archive.
            orderByDate(folder);
            //调用递归函数
            zipFiles(folder.getParent() + File.separator, folder.getName(), zip, destZipFile);
            zip.finish();
            zip.close();
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * 递归压缩子文件
     */
    private static void zipFiles(String rootFolder, String folderString, ZipOutputStream zip, String destZipFile) throws Exception {
        if (zip == null)
            return;
        File folder = new File(rootFolder + folderString);
        //判断是否为文件
        if (folder.isFile()) {
            // The entry name is the path relative to rootFolder, extended by each level of
            // recursion.
            ZipEntry zipEntry = new ZipEntry(folderString);
            FileInputStream inputStream = new FileInputStream(folder);
            zip.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[100000];
            while ((len = inputStream.read(buffer)) != -1) {
                zip.write(buffer, 0, len);
            }
            inputStream.close();
            zip.closeEntry();

            if (new File(destZipFile).length() >= LOG_FILE_MAX_SIZE) {
                return;
            }
        } else //否则是文件夹
        {
            // folder.list() returns null for a path that is not a readable directory. The
            // resulting exception propagates to zipFolder, which returns false.
            String fileList[] = folder.list();
            //如果没有子文件, 则添加进去即可
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(folderString + File.separator);
                zip.putNextEntry(zipEntry);
                zip.closeEntry();
            }
            //如果有子文件, 遍历子文件
            for (int i = 0; i < fileList.length; i++) {
                zipFiles(rootFolder, folderString + File.separator + fileList[i], zip, destZipFile);
            }
        }
    }

    /**
     * Sorts the folder's entries newest first by lastModified and deletes every plain file after
     * the first eight. Directories count toward those eight but are never deleted. The returned
     * list still holds the File objects of deleted files. A missing path or a plain file yields an
     * empty list and deletes nothing.
     */
    public static ArrayList<File> orderByDate(File fileDir) {
        ArrayList<File> fileList = new ArrayList<>();
        if (fileDir.exists() && fileDir.isDirectory()) {
            File[] files = fileDir.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                fileList.add(files[i]);
            }

            Collections.sort(fileList, new FileComparator());
        }

        for (int i = 0; i < fileList.size(); i++) {

            File file = fileList.get(i);

            if (i > 7 && !file.isDirectory()) {
                file.delete();
            }
        }

        return fileList;
    }

    static class FileComparator implements Comparator<File> {
        public int compare(File file1, File file2) {
            // The arguments are reversed to sort in descending order. Example: a file modified at
            // 200 sorts before one modified at 100.
            return Long.compare(file2.lastModified(), file1.lastModified());
        }
    }

    public static void delectFileForPath(String path) {
        File file = new File(path);
        deleteDirWihtFile(file);
    }

    //删除子目录中的文件，并只保留最新的一个文件
    public static void deleteDirWihtFile(File dir) {
        // Works only one level deep. Plain files inside each subdirectory are deleted, while
        // nested folders and the subdirectories themselves remain. Among the top-level files, the
        // newest by lastModified is kept and the rest are deleted.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        ArrayList<File> fileList = new ArrayList<>();
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                // 删除子目录中的文件
                File[] childFiles = file.listFiles();
                for (File childFile : childFiles) {
                    if (childFile.isFile()) {
                        childFile.delete();
                    }
                }
            } else {
                fileList.add(file);
            }
        }

        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                return Long.compare(file2.lastModified(), file1.lastModified());
            }
        });

        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            // Index 0 is the newest file after the descending sort. Files with equal lastModified
            // keep their listing order, because Collections.sort is stable.
            if (i > 0) {
                file.delete();
            }
        }
    }
}
