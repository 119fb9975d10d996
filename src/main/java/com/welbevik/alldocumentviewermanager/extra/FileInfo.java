/*
 * Serializable record of a listed file's name, file name, path, type and byte size, so it can be
 * passed in Intent extras. Only path and name can change after construction.
 */
package com.welbevik.alldocumentviewermanager.extra;

import java.io.Serializable;

// 文件信息
public class FileInfo implements Serializable {
    private String fileName;
    private String name;
    private String path;
    private String type;
    private long size;

    public FileInfo() {

    }

    public FileInfo(String ext, String name, String fileName, String path, String size, String type) {
        this.name = name;
        this.fileName = fileName;
        this.path = path;
        try {
            // A size string that doesn't parse as a long, including null, leaves size at 0 instead
            // of failing construction.
            this.size = Long.parseLong(size);
        } catch (Exception e) {
        }
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

}
