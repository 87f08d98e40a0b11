package lorrelia.transfourmationsolutions.model;

/**
 * One element's answer as saveForm collects it: the element id, its value and its expiry date.
 * Unset String fields read as null.
 */
public class SaveFormModel {

    int elementID;
    String value;
    String expireDate;

    public int getElementID() {
        return elementID;
    }

    public void setElementID(int elementID) {
        this.elementID = elementID;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
