package com.lanvezo.xjctoolbox.Bean;

/**
 * One action bound to the float box. floatID is the key (enum name or package name),
 * floatType the FloatActionEnum name, floatDetail its data (number, url, path, package).
 */
public class FloatBean {
    private Long id;
    private String floatID;
    private String img;
    private String floatName;
    private String floatType;
    private String floatDetail;
    private String time;

    public FloatBean(Long id, String floatID, String img, String floatName, String floatType, String floatDetail, String time) {
        this.id = id;
        this.floatID = floatID;
        this.img = img;
        this.floatName = floatName;
        this.floatType = floatType;
        this.floatDetail = floatDetail;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFloatID() {
        return floatID;
    }

    public String getImg() {
        return img;
    }

    public String getFloatName() {
        return floatName;
    }

    public void setFloatName(String floatName) {
        this.floatName = floatName;
    }

    public String getFloatType() {
        return floatType;
    }

    public String getFloatDetail() {
        return floatDetail;
    }

    public String getTime() {
        return time;
    }
}
