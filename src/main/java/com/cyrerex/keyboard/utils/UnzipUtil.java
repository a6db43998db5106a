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
        this.location=location;
        dirChecker("");
    }
    public void unzip(){
        try  {
            FileInputStream fin = new FileInputStream(zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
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
                    FileOutputStream fOut=new FileOutputStream(path);
                    byte[] buffer=new byte[8192];
                    int count=0;
                    while ((count = zin.read(buffer)) != -1){
                        fOut.write(buffer,0,count);
                    }
                    fOut.close();
                    zin.closeEntry();
                }

            }
            zin.close();
            new File(zipFile).delete();
        }
        catch(Exception e) {
        }
    }

    private boolean isSafeEntryName(String name) {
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
