/*
 * Extracts a zip file into a target folder and then deletes the zip. The constructor creates the
 * folder. unzip streams each entry to location plus the entry name, creating parent folders where
 * needed, and skips names that contain a parent-folder segment.
 */
package com.cyrerex.keyboard.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {
    private String location;
    private String zipFile;

    public UnzipUtil(String zipFile, String location){
        this.zipFile=zipFile;
        // location is joined to entry names by plain concatenation, so it must end with a path
        // separator.
        this.location=location;
        dirChecker("");
    }
    public void unzip(){
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                // Skip entries that would be written outside the target location
                if (!isSafeEntryName(ze.getName())) {
                    continue;
                }
                if(ze.isDirectory()) {
                    dirChecker(ze.getName());
                } else {
                    String path=location+ze.getName();
                    // An archive may list a file in a folder without listing the folder itself.
                    new File(path).getParentFile().mkdirs();
                    try (FileOutputStream fOut=new FileOutputStream(path)) {
                        byte[] buffer=new byte[8192];
                        int count=0;
                        while ((count = zin.read(buffer)) != -1){
                            fOut.write(buffer,0,count);
                        }
                    }
                    zin.closeEntry();
                }

            }
            zin.close();
            // This runs only after every entry has been written, so a failed extraction leaves the
            // zip file in place.
            new File(zipFile).delete();
        }
        catch(Exception e) {
            // The caller must not take a partial extraction for a whole one.
            throw new RuntimeException(e);
        }
    }

    private boolean isSafeEntryName(String name) {
        // Splits on both kinds of slash and rejects any ".." segment. Example: "a/../b" gives "a",
        // "..", "b", so that entry is skipped.
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return false;
            }
        }
        return true;
    }

    private void dirChecker(String dir) {
        File f = new File(location+ dir);
        if(!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
