/*
 * Holds one offline service order as a serializable object: personal and identity fields, service
 * and pricing details, dates, times and a score, all kept as strings, plus an optional group of up
 * to five picture strings. PictureConverter turns that picture group into one JSON string and
 * back, and toString renders the whole order as JSON with Gson. Most string fields are public and
 * also have getters and setters over the same storage, so both routes read and write the same
 * values.
 */
package com.mellerex.gzjjb.greendao;

import com.google.gson.Gson;

import java.io.Serializable;

public class OfflineOrder implements Serializable{
    /**
     * Java serialization checks this value when reading; changing it makes previously serialized
     * orders fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nullable row id; unlike most fields it is private and reached only through getId and setId.
     * None of the string fields are parsed or checked here.
     */
    private Long id;
    /** 服务对象姓名 */
    public String name;
    /** 身份证号 */
    public String cardNo;
    /** 出生日期 */
    public String birthDate;
    /** 订单类型 */
    public String orderType;
    /** 服务类型 */
    public String serviceType;
    /** 服务项目 */
    public String serviceProject;
    /** 服务单价 */
    public String unitPrice;
    /** 服务时长 */
    public String serviceTime;
    /** 服务开始日期 */
    public String beginServiceDate;
    /** 服务结束日期 */
    public String endServiceDate;
    /** 服务记录 */
    public String record;
    /** 服务目录ID */
    public String serviceCatalogId;
    /** 服务项ID */
    public String serviceItemId;
    /** 优惠次数 */
    public String discountNum;
    /** 计数单位 */
    public String countUnit;
    /** 自费金额 */
    public String ownExpense;
    /** 刷卡时间 */
    public String swipeTime;
    /** 服务量 */
    public String serviceVolume;
    /** 订单生成时间 */
    public String createTime;
    /** 评价分数 */
    public String score;
    /** 图片 */
    private PictureModel pic;
    
    
    /**
     * Groups the picture strings in one nested object. It is Serializable because OfflineOrder
     * keeps it in a non-transient field; otherwise serializing an order would throw
     * NotSerializableException.
     */
    public static class PictureModel implements Serializable{
        private static final long serialVersionUID = 1L;
        /**
         * Gson uses these field names as JSON keys, so renaming one changes the produced JSON and
         * stops existing JSON from filling that field when read back.
         */
        public String pic1;
        public String pic2;
        public String pic3;
        public String pic4;
        public String pic5;
    }

    public OfflineOrder() {
    }

    /**
     * Arguments follow the field declaration order, with pic last.
     */
    public OfflineOrder(Long id, String name, String cardNo, String birthDate, String orderType, String serviceType, String serviceProject, String unitPrice, String serviceTime, String beginServiceDate, String endServiceDate, String record, String serviceCatalogId, String serviceItemId, String discountNum, String countUnit, String ownExpense, String swipeTime, String serviceVolume, String createTime, String score, PictureModel pic) {
        this.id = id;
        this.name = name;
        this.cardNo = cardNo;
        this.birthDate = birthDate;
        this.orderType = orderType;
        this.serviceType = serviceType;
        this.serviceProject = serviceProject;
        this.unitPrice = unitPrice;
        this.serviceTime = serviceTime;
        this.beginServiceDate = beginServiceDate;
        this.endServiceDate = endServiceDate;
        this.record = record;
        this.serviceCatalogId = serviceCatalogId;
        this.serviceItemId = serviceItemId;
        this.discountNum = discountNum;
        this.countUnit = countUnit;
        this.ownExpense = ownExpense;
        this.swipeTime = swipeTime;
        this.serviceVolume = serviceVolume;
        this.createTime = createTime;
        this.score = score;
        this.pic = pic;
    }

    public String getBeginServiceDate() {
        return this.beginServiceDate;
    }

    public String getBirthDate() {
        return this.birthDate;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public String getCountUnit() {
        return this.countUnit;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getDiscountNum() {
        return this.discountNum;
    }

    public String getEndServiceDate() {
        return this.endServiceDate;
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getOrderType() {
        return this.orderType;
    }

    public String getOwnExpense() {
        return this.ownExpense;
    }

    public PictureModel getPic() {
        return this.pic;
    }

    public String getRecord() {
        return this.record;
    }

    public String getScore() {
        return this.score;
    }

    public String getServiceCatalogId() {
        return this.serviceCatalogId;
    }

    public String getServiceItemId() {
        return this.serviceItemId;
    }

    public String getServiceProject() {
        return this.serviceProject;
    }

    public String getServiceTime() {
        return this.serviceTime;
    }

    public String getServiceType() {
        return this.serviceType;
    }

    public String getServiceVolume() {
        return this.serviceVolume;
    }

    public String getSwipeTime() {
        return this.swipeTime;
    }

    public String getUnitPrice() {
        return this.unitPrice;
    }

    public void setBeginServiceDate(String beginServiceDate) {
        this.beginServiceDate = beginServiceDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCountUnit(String countUnit) {
        this.countUnit = countUnit;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDiscountNum(String discountNum) {
        this.discountNum = discountNum;
    }

    public void setEndServiceDate(String endServiceDate) {
        this.endServiceDate = endServiceDate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOwnExpense(String ownExpense) {
        this.ownExpense = ownExpense;
    }

    public void setPic(PictureModel pic) {
        this.pic = pic;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setServiceCatalogId(String serviceCatalogId) {
        this.serviceCatalogId = serviceCatalogId;
    }

    public void setServiceItemId(String serviceItemId) {
        this.serviceItemId = serviceItemId;
    }

    public void setServiceProject(String serviceProject) {
        this.serviceProject = serviceProject;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceVolume(String serviceVolume) {
        this.serviceVolume = serviceVolume;
    }

    public void setSwipeTime(String swipeTime) {
        this.swipeTime = swipeTime;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Gson includes private fields such as id and the nested pic object, skips the static
     * serialVersionUID and by default leaves out null fields; e.g. an order with id 3 and name "A"
     * and nothing else gives {"id":3,"name":"A"}.
     */
    @Override
    public String toString() {
        // Built with the same Gson().toJson call that PictureConverter uses for pictures, but applied to
        // the whole order.
        return new Gson().toJson(this).toString();
    }
    
    
    /**
     * Null maps to null in both directions, so an order without pictures keeps a NULL value rather
     * than calling Gson.
     */
    public static class PictureConverter {  
        /**
         * Gson drops null fields by default, so a model with only pic1 set to "a.jpg" becomes
         * {"pic1":"a.jpg"}.
         */
        public String convertToDatabaseValue(PictureModel pictureModels) {  
            if (pictureModels == null) {  
                return null;  
            } else {  
                // A new Gson is created for every conversion.
                return new Gson().toJson(pictureModels);  
            }  
        }  
  
        public PictureModel convertToEntityProperty(String databaseValue) {  
            // A NULL stored value gives a null pic without calling Gson.
            if (databaseValue == null) {
                return null;
            } else {
                // Keys are matched to PictureModel field names; unknown keys are ignored, missing
                // ones stay null, and text that is not valid JSON makes Gson throw
                // JsonSyntaxException.
                return new Gson().fromJson(databaseValue, PictureModel.class);
            }
        }
        
        /**
         * The Object overloads cast and delegate to the typed methods; a value of any other type
         * fails with ClassCastException.
         */
        public Object convertToEntityProperty(Object databaseValue) {
            return convertToEntityProperty((String) databaseValue);
        }
        
        public Object convertToDatabaseValue(Object pictureModels) {
            return convertToDatabaseValue((PictureModel) pictureModels);
        }
    } 

}
