/*
 * Plain bean holding a serial number, a group id and a category name, each with a getter and
 * setter and no checks; sno and groupId read 0 until set.
 */
package com.solvaren.trusztel.domain;

/**
 * Firebase copy of one printer-mapping group id.
 */
public class FB_Group_ID {
    private long sno;
    private long groupId;
    private String category;

    public long getSno() {
        return sno;
    }

    public void setSno(long sno) {
        this.sno = sno;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
