/*
 * Small file helpers: deleting a directory, recursively deleting a tree, and reading or
 * overwriting a text cache file, with IO errors printed rather than thrown.
 */
package com.oblarel.NewCloudApp.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     *
     * Function: 删除文件夹
     */
    public void doDeleteEmptyDir(String dir) {
        // File.delete removes a directory only when it is empty, and its result is discarded, so a
        // non-empty folder is silently kept.
        File _tempFile = new File(dir);
        _tempFile.delete();
    }

    /**
     * 递归删除文件或文件夹及其中所有内容
     */
    public static boolean doDeleteDir(File dir) {
        // Deletes children depth first, then the directory itself; the first child that cannot be
        // deleted stops the walk and returns false, leaving the rest in place. A plain file is
        // deleted directly.
        if (dir == null)
            return false;
        if (dir.isDirectory()) {
            String children[] = dir.list();
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = doDeleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     *
     * @param path 缓存文件夹下的文件的路径
     */
    public static String readCacheData(String path){
        // Returns null for an empty path, but an empty string for a missing file or a read error.
        // Lines are joined without their line breaks, so a file holding "a" and "b" on two lines
        // reads back as "ab".
        if (TextUtils.isEmpty(path)){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        try {
            File file = new File(path);
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    reader.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 先清空再写入
     * @param path 文件路径
     * @param content 文件内容
     */
    public static void writeCacheData(String path,String content){
        FileOutputStream outputStream = null;
        try {
            File file = new File(path);
            // Creates missing parent folders first; the false flag truncates an existing file so
            // the new content replaces it.
            if (file.exists() == false) {
                file.getParentFile().mkdirs();
            }
            outputStream = new FileOutputStream(file,false);
            outputStream.write(content.toString().getBytes("utf-8"));
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
