/*
 * Holds the data read from a social security card: card-level fields such as identification code,
 * class, spec version, issuer, issue and expiry dates, card number and security number, and holder
 * fields such as name, name extension, sex, nation, place of birth and birthday. Every field is a
 * String that is stored and returned as given, with no parsing or validation, and it stays null
 * until set. toString lists all fourteen fields in declaration order.
 */
package com.alrilor.entitys;

public class SSCard {
    /**社保卡识别码*/
    private String cardIdentificationCode;
    /**卡面类别*/
    private String cardClass;
    /**卡规范版本*/
    private String cardCanonicalVersion;
    /**初始机构编号*/
    private String initOrganizationNum;
    /**发行日期*/
    private String issuingDate;
    /**有效期截止日期*/
    private String expirationDate;
    /**卡号*/
    private String cardNum;
    /**社会保障号码*/
    private String SSNum;

    /**规范姓名*/
    private String name;
    /**规范姓名扩展区*/
    private String nameExtend;
    /**性别*/
    private String sex;
    /**民族*/
    private String nation;
    /**出生地*/
    private String placeOfBirth;
    /**社保卡持卡人出生日期*/
    private String birthday;

    public String getBirthday() {
        return birthday;
    }

    public String getCardCanonicalVersion() {
        return cardCanonicalVersion;
    }

    public String getCardClass() {
        return cardClass;
    }

    public String getCardIdentificationCode() {
        return cardIdentificationCode;
    }

    public String getCardNum() {
        return cardNum;
    }

    /**
     * Returns the raw text stored by setExpirationDate; no date format is imposed, so comparing
     * expiry dates needs parsing by the caller.
     */
    public String getExpirationDate() {
        return expirationDate;
    }

    public String getInitOrganizationNum() {
        return initOrganizationNum;
    }

    public String getIssuingDate() {
        return issuingDate;
    }

    public String getName() {
        return name;
    }

    /**
     * nameExtend is kept apart from name, and nothing joins the two, so a full name needs both.
     */
    public String getNameExtend() {
        return nameExtend;
    }

    public String getNation() {
        return nation;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    /**
     * The accessor names copy the field's spelling SSNum, capitals included.
     */
    public String getSSNum() {
        return SSNum;
    }

    public String getSex() {
        return sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCardCanonicalVersion(String cardCanonicalVersion) {
        this.cardCanonicalVersion = cardCanonicalVersion;
    }

    public void setCardClass(String cardClass) {
        this.cardClass = cardClass;
    }

    public void setCardIdentificationCode(String cardIdentificationCode) {
        this.cardIdentificationCode = cardIdentificationCode;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setInitOrganizationNum(String initOrganizationNum) {
        this.initOrganizationNum = initOrganizationNum;
    }

    public void setIssuingDate(String issuingDate) {
        this.issuingDate = issuingDate;
    }

    /**
     * Holds the standard name only; the extension area goes through setNameExtend.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setNameExtend(String nameExtend) {
        this.nameExtend = nameExtend;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public void setSSNum(String SSNum) {
        this.SSNum = SSNum;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, so an unset field shows as cardNum='null'.
        return "SSCard{" +
                "cardIdentificationCode='" + cardIdentificationCode + '\'' +
                ", cardClass='" + cardClass + '\'' +
                ", cardCanonicalVersion='" + cardCanonicalVersion + '\'' +
                ", initOrganizationNum='" + initOrganizationNum + '\'' +
                ", issuingDate='" + issuingDate + '\'' +
                ", expirationDate='" + expirationDate + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", SSNum='" + SSNum + '\'' +
                ", name='" + name + '\'' +
                ", nameExtend='" + nameExtend + '\'' +
                ", sex='" + sex + '\'' +
                ", nation='" + nation + '\'' +
                ", placeOfBirth='" + placeOfBirth + '\'' +
                ", birthday='" + birthday + '\'' +
                '}';
    }
}
