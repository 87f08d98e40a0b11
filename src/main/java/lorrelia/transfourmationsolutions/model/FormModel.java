/*
 * Holds one form entry's values as plain fields, each with one getter and one setter. Nothing is
 * validated, parsed or converted, so int fields stay 0 and String fields stay null until set. The
 * fields are package-private, so code in the same package can read or write them directly and
 * bypass the accessors. There is no constructor besides the default one, so callers fill an
 * instance field by field after creating it.
 */
package lorrelia.transfourmationsolutions.model;

public class FormModel {

    int formID;
    int eID;
    int feID;
    int eEID;
    /**
     * These are stored as ints, not booleans, and nothing here limits them to 0 or 1.
     */
    int eRequired;
    int eExpireDate;
    int multi;
    /**
     * There is no range check, so negative or zero values are kept as given.
     */
    int notificationDays;
    /**
     * The timestamps are raw strings, and their format is whatever the setter receives.
     */
    String createdAt;
    String updatedAt;
    String eNameAr;
    String eNameEn;
    String eType;
    String ePhAr;
    String ePhEn;
    String eEClass;
    String eElement;
    /**
     * This is a string, not a date, and is never parsed here.
     */
    String fs_exp_date;
    String fs_value;

    public int getFormID() {
        return formID;
    }

    public void setFormID(int formID) {
        this.formID = formID;
    }

    public int geteID() {
        return eID;
    }

    public void seteID(int eID) {
        this.eID = eID;
    }

    public int getFeID() {
        return feID;
    }

    public void setFeID(int feID) {
        this.feID = feID;
    }

    public int geteEID() {
        return eEID;
    }

    public void seteEID(int eEID) {
        this.eEID = eEID;
    }

    public int geteRequired() {
        return eRequired;
    }

    public void seteRequired(int eRequired) {
        this.eRequired = eRequired;
    }

    public int geteExpireDate() {
        return eExpireDate;
    }

    public void seteExpireDate(int eExpireDate) {
        this.eExpireDate = eExpireDate;
    }

    public int getMulti() {
        return multi;
    }

    public void setMulti(int multi) {
        this.multi = multi;
    }

    public int getNotificationDays() {
        return notificationDays;
    }

    public void setNotificationDays(int notificationDays) {
        this.notificationDays = notificationDays;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String geteNameAr() {
        return eNameAr;
    }

    public void seteNameAr(String eNameAr) {
        this.eNameAr = eNameAr;
    }

    public String geteNameEn() {
        return eNameEn;
    }

    public void seteNameEn(String eNameEn) {
        this.eNameEn = eNameEn;
    }

    public String geteType() {
        return eType;
    }

    public void seteType(String eType) {
        this.eType = eType;
    }

    public String getePhAr() {
        return ePhAr;
    }

    public void setePhAr(String ePhAr) {
        this.ePhAr = ePhAr;
    }

    public String getePhEn() {
        return ePhEn;
    }

    public void setePhEn(String ePhEn) {
        this.ePhEn = ePhEn;
    }

    public String geteEClass() {
        return eEClass;
    }

    public void seteEClass(String eEClass) {
        this.eEClass = eEClass;
    }

    public String geteElement() {
        return eElement;
    }

    public String getFs_exp_date() {
        return fs_exp_date;
    }

    public void setFs_exp_date(String fs_exp_date) {
        this.fs_exp_date = fs_exp_date;
    }

    public String getFs_value() {
        return fs_value;
    }

    public void setFs_value(String fs_value) {
        this.fs_value = fs_value;
    }

    /**
     * This is the setter for the eElement field, which pairs with geteElement although it is
     * placed after the other accessors.
     */
    public void seteElement(String eElement) {

        this.eElement = eElement;
    }
}
