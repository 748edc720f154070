/*
 * Plain bean with one getter and setter per field and no checks, so each field stays null or zero
 * until something sets it.
 */
package com.norrolix.common.ftp;

import java.util.Calendar;

/**
 * One entry of an FTP listing, copied from the client library's entry so callers need not import
 * it. type is the library's value: 0 file, 1 directory, 2 symbolic link, 3 unknown.
 */
public class FTPFile {

    private String group;
    private int hardLinkCount;
    private String link;
    private String name;
    private String rawListing;
    private long size;
    /**
     * The getter returns the stored Calendar itself, so a caller that changes it also changes this
     * entry.
     */
    private Calendar timestamp;
    /**
     * Compare against the values in the class comment. Nothing here rejects other numbers.
     */
    private int type;
    private String user;

    public String getGroup() { return group; }

    public void setGroup(String group) { this.group = group; }

    public int getHardLinkCount() { return hardLinkCount; }

    public void setHardLinkCount(int hardLinkCount) { this.hardLinkCount = hardLinkCount; }

    public String getLink() { return link; }

    public void setLink(String link) { this.link = link; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getRawListing() { return rawListing; }

    public void setRawListing(String rawListing) { this.rawListing = rawListing; }

    public long getSize() { return size; }

    public void setSize(long size) { this.size = size; }

    public Calendar getTimestamp() { return timestamp; }

    public void setTimestamp(Calendar timestamp) { this.timestamp = timestamp; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public String getUser() { return user; }

    public void setUser(String user) { this.user = user; }
}
