/*
 * Holds the fields read from an identity card as plain strings, plus photo and fingerprint bytes
 * and a set of foreign_* fields for permit-type cards, with one getter and one setter per field.
 * No setter checks, parses or converts its value: dates stay as text, photoDataHexStr and
 * photoData are stored separately with neither derived from the other, and type starts at 0 until
 * setType is called. Byte arrays pass in and out by reference. toString covers the core fields and
 * both byte arrays but leaves out type and every foreign_* field.
 */
package com.alrilor.entitys;

import java.util.Arrays;

/**
 * 身份证数据实体
 */

public class IDCard {
    private String name;//姓名
    private String sex;//性别
    private String nation;//民族
    private String birthday;//出生日期
    private String address;//住址
    private String id;//身份证号码
    private String office;//签发部门
    private String startTime;//开始时间
    private String endTime;//结束时间
    /**
     * Kept apart from photoData; setting one never updates the other, so a caller that fills both
     * must keep them matching itself.
     */
    private String photoDataHexStr;//照片数据信息16进制字符串
    private byte[] photoData;//照片

    private byte[] fingerprintData;//指纹

    private String extraData;//其它数据
    /**
     * An int, so an IDCard whose type was never set reports 0 rather than null.
     */
    private int type;//证件类型
    /**
     * The foreign_* fields below are filled independently of the fields above; nothing here clears
     * one set when the other is written, so a reused instance can hold both.
     */
    private String foreign_reserved;//港澳通行证预留信息
    private String foreign_id;//港澳通行/台胞证证件号
    private String foreign_name;//港澳通行/台湾同胞证姓名
    private String foreign_chinese_name;//汉字姓名
    private String foreign_sex;//性别
    private String foreign_birth_day;//出生日期
    private String foreign_citizenship;//国籍/地区代码
    private String foreign_expire_start_day;//有效开始日期
    private String foreign_expire_end_day;//有效结束日期
    private String foreign_department_code;//签发机关代码
    private String foreign_type_sign;//证件类型标识
    private String foreign_version_number;//版本号码

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExtraData() {
        return extraData;
    }

    /**
     * Returns the stored array itself, not a copy, so writes by the caller change this object's
     * data too.
     */
    public byte[] getFingerprintData() {
        return fingerprintData;
    }

    public String getForeign_birth_day() {
        return foreign_birth_day;
    }

    public String getForeign_chinese_name() {
        return foreign_chinese_name;
    }

    public String getForeign_citizenship() {
        return foreign_citizenship;
    }

    public String getForeign_department_code() {
        return foreign_department_code;
    }

    public String getForeign_expire_end_day() {
        return foreign_expire_end_day;
    }

    public String getForeign_expire_start_day() {
        return foreign_expire_start_day;
    }

    public String getForeign_id() {
        return foreign_id;
    }

    public String getForeign_name() {
        return foreign_name;
    }

    public String getForeign_reserved() {
        return foreign_reserved;
    }

    public String getForeign_sex() {
        return foreign_sex;
    }

    public String getForeign_type_sign() {
        return foreign_type_sign;
    }

    public String getForeign_version_number() {
        return foreign_version_number;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getOffice() {
        return office;
    }

    /**
     * Like getFingerprintData, this hands out the live array reference.
     */
    public byte[] getPhotoData() {
        return photoData;
    }

    public String getPhotoDataHexStr() {
        return photoDataHexStr;
    }

    public String getSex() {
        return sex;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Returns 0 when setType was never called; the values it can take are not checked here.
     */
    public int getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Keeps the caller's array reference, so a later change to that array shows up here and in
     * toString.
     */
    public void setFingerprintData(byte[] fingerprintData) {
        this.fingerprintData = fingerprintData;
    }

    public void setForeign_birth_day(String foreign_birth_day) {
        this.foreign_birth_day = foreign_birth_day;
    }

    public void setForeign_chinese_name(String foreign_chinese_name) {
        this.foreign_chinese_name = foreign_chinese_name;
    }

    public void setForeign_citizenship(String foreign_citizenship) {
        this.foreign_citizenship = foreign_citizenship;
    }

    public void setForeign_department_code(String foreign_department_code) {
        this.foreign_department_code = foreign_department_code;
    }

    public void setForeign_expire_end_day(String foreign_expire_end_day) {
        this.foreign_expire_end_day = foreign_expire_end_day;
    }

    public void setForeign_expire_start_day(String foreign_expire_start_day) {
        this.foreign_expire_start_day = foreign_expire_start_day;
    }

    public void setForeign_id(String foreign_id) {
        this.foreign_id = foreign_id;
    }

    public void setForeign_name(String foreign_name) {
        this.foreign_name = foreign_name;
    }

    public void setForeign_reserved(String foreign_reserved) {
        this.foreign_reserved = foreign_reserved;
    }

    public void setForeign_sex(String foreign_sex) {
        this.foreign_sex = foreign_sex;
    }

    public void setForeign_type_sign(String foreign_type_sign) {
        this.foreign_type_sign = foreign_type_sign;
    }

    public void setForeign_version_number(String foreign_version_number) {
        this.foreign_version_number = foreign_version_number;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setPhotoData(byte[] photoData) {
        this.photoData = photoData;
    }

    public void setPhotoDataHexStr(String photoDataHexStr) {
        this.photoDataHexStr = photoDataHexStr;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Byte arrays go through Arrays.toString, so null prints as null and new byte[]{1, -2}
        // prints as [1, -2], and a large photo array makes a long string. Null strings print
        // inside quotes, e.g. name='null'. type and the foreign_* fields are not part of the
        // output.
        return "IDCard{" +
                "name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", nation='" + nation + '\'' +
                ", birthday='" + birthday + '\'' +
                ", address='" + address + '\'' +
                ", id='" + id + '\'' +
                ", office='" + office + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", photoDataHexStr='" + photoDataHexStr + '\'' +
                ", photoData=" + Arrays.toString(photoData) +
                ", fingerprintData=" + Arrays.toString(fingerprintData) +
                ", extraData='" + extraData + '\'' +
                '}';
    }
}
