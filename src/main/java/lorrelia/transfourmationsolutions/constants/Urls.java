package lorrelia.transfourmationsolutions.constants;

public class Urls {

    /**
     * Every URL below is built from this base when the class loads, so changing it moves the API
     * and upload paths together.
     * The system property archive.url, when set, replaces the given base.
     */
    public static String siteUrl = System.getProperty("archive.url", "https://docs-archive.example/archive/");
    public static String mainUrl = siteUrl + "api/";

    public static String LOGIN_URL = mainUrl + "LoginUser";
    public static String FORGET_PASSWORD_URL = mainUrl + "ForgetPassword";
    public static String CHANGE_PASSWORD_URL = mainUrl + "EditUserPassword";
    public static String EDIT_USER_URL = mainUrl + "EditUserInfo";
    public static String GET_MY_DOCUMENTS_URL = mainUrl + "GetMyDocuments";
    public static String SHOW_FORM_URL = mainUrl + "FormShow";
    public static String SAVE_FORM_URL = mainUrl + "FormSave";
    public static String USER_SUMMARY_URL = mainUrl + "UserSummery";
    public static String DOCUMENTS_TYPE_URL = mainUrl + "expireDocuments";

    /**
     * Uploaded files sit under the site root, not under api/.
     */
    public static String UPLOAD_DIRECTORY = siteUrl + "public/upload/files/";
}
