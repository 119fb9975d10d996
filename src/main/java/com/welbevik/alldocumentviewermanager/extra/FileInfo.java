package com.welbevik.alldocumentviewermanager.extra;

import java.io.Serializable;

// 文件信息
public class FileInfo implements Serializable {
    /**
     * Serializable, so any field added here must also be serializable.
     */
    private String path;
    private String name;
    private String type;
    private String date;
    private long size;

    public FileInfo() {

    }

    /**
     * ext is not stored. A null or non-numeric size is swallowed and leaves size at 0.
     */
    public FileInfo(String ext, String name, String path, String type, String size, String date) {
        this.name = name;
        this.path = path;
        this.type = type;
        try {
            this.size = Long.parseLong(size);
        } catch (Exception e) {
        }
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

}
