/*
 * Holds one form row for the documents lists. The parser fills each field through its setter, and
 * readers use only the getters for the form id, the two form names and the percentage.
 */
package lorrelia.transfourmationsolutions.model;

/**
 * One form row of the documents lists, as parsed from the server's forms array. Only the form's
 * names, id and percentage are read back; the other fields are kept as given.
 */
public class DocumentsModel {

    /**
     * Fields have package access, so classes in the model package can read the ones that have no
     * getter directly.
     */
    int userID;
    String name;
    int roleID;
    int depID;
    int catID;
    String mail;
    String userMobile;
    String createdAt;
    String updatedAt;
    int emNum;
    String userName;
    String emName;
    String emSup;
    int fdID;
    int formID;
    String formNameAr;
    String formNameEn;
    int isActive;
    int readOnly;
    /**
     * Stays 0 until setPercentage is called, as an unset int field defaults to zero.
     */
    int percentage;

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoleID(int roleID) {
        this.roleID = roleID;
    }

    public void setDepID(int depID) {
        this.depID = depID;
    }

    public void setCatID(int catID) {
        this.catID = catID;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setEmNum(int emNum) {
        this.emNum = emNum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmName(String emName) {
        this.emName = emName;
    }

    public void setEmSup(String emSup) {
        this.emSup = emSup;
    }

    public void setFdID(int fdID) {
        this.fdID = fdID;
    }

    /**
     * Returns 0 if setFormID was never called.
     */
    public int getFormID() {
        return formID;
    }

    public void setFormID(int formID) {
        this.formID = formID;
    }

    /**
     * Returns null until set. The same holds for the English name.
     */
    public String getFormNameAr() {
        return formNameAr;
    }

    public void setFormNameAr(String formNameAr) {
        this.formNameAr = formNameAr;
    }

    public String getFormNameEn() {
        return formNameEn;
    }

    public void setFormNameEn(String formNameEn) {
        this.formNameEn = formNameEn;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setReadOnly(int readOnly) {
        this.readOnly = readOnly;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }
}
