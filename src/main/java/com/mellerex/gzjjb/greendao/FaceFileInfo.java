/*
 * Holds one row of the face-file table as a serializable object: a nullable row id plus picture
 * path, picture ID and face token strings, which FaceFileInfoDao reads and writes through the
 * getters and setters.
 */
package com.mellerex.gzjjb.greendao;

import java.io.Serializable;

/**
 * Entity mapped to table "FACE_FILE_INFO".
 */
public class FaceFileInfo  implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Null until the row is inserted; FaceFileInfoDao then sets it to the SQLite row id, and a
     * null id leaves the _id column for SQLite to fill.
     */
    private Long id;
    /** 图片文件路径 */
    private String picUrl;
    /** 图片ID */
    private String picId;
    /** 人脸标识值 */
    private String faceToken;

    public FaceFileInfo() {
    }

    public FaceFileInfo(Long id, String picUrl, String picId, String faceToken) {
        this.id = id;
        this.picUrl = picUrl;
        this.picId = picId;
        this.faceToken = faceToken;
    }

    public String getFaceToken() {
        return faceToken;
    }

    public Long getId() {
        return id;
    }

    public String getPicId() {
        return picId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setFaceToken(String faceToken) {
        this.faceToken = faceToken;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

}
