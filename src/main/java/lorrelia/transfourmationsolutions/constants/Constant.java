/*
 * Holds the string keys shared across the app. One name can serve as a JSON field name in server
 * answers, a form parameter name in requests, a key into the stored preferences, or an Intent
 * extra name.
 */
package lorrelia.transfourmationsolutions.constants;

public class Constant {

    /**
     * user_id, dep_id and cat_id are also keys for int values in the preference store. They are
     * read with 0 as the default when absent and sent as request parameters.
     */
    public static String user_id = "user_id";
    public static String name = "name";
    public static String role_id = "role_id";
    public static String dep_id= "dep_id";
    public static String cat_id = "cat_id";
    public static String username = "username";
    public static String password = "password";
    public static String npassword = "npassword";
    public static String cpassword = "cpassword";
    public static String email = "email";
    public static String mobile = "mobile";
    public static String user_mob = "user_mob";
    public static String created_at = "created_at";
    public static String updated_at = "updated_at";
    public static String em_num = "em_num";
    public static String em_name = "em_name";
    public static String em_sup = "em_sup";
    public static String fd_id = "fd_id";
    public static String form_id = "form_id";
    public static String form_name = "form_name";
    public static String form_name_en = "form_name_en";
    public static String is_active = "is_active";
    public static String read_only = "read_only";
    public static String fe_id = "fe_id";

    // share Preferences Constants
    public static String login = "login";
    public static String loginChecked = "loginChecked";
    public static String introChecked = "introChecked";

    /**
     * type is used as an Intent extra key. nearly and expire serve both as its values and as the
     * count fields in the user summary answer.
     */
    public static String type = "type";
    public static String nearly = "nearly";
    public static String expire = "expire";
    public static String multi = "multi";

    public static String data = "data";
    public static String id = "id";
    public static String e_id = "e_id";
    public static String e_name = "e_name";
    public static String e_name_en = "e_name_en";
    public static String e_eid = "e_eid";
    public static String e_eclass = "e_eclass";
    public static String e_exp_date = "e_exp_date";
    public static String e_notification_days = "e_notification_days";
    public static String fs_exp_date = "fs_exp_date";
    public static String e_required = "e_required";
    public static String value = "value";
    public static String division_name = "division_name";
    public static String e_type = "e_type";
    public static String fs_value = "fs_value";
    public static String job_title = "job_title";
    public static String e_element = "e_element";
    public static String e_ph = "e_ph";
    public static String e_ph_en = "e_ph_en";

    /**
     * percentage is read both per form in the documents answer and from the summary answer.
     */
    public static String percentage = "percentage";

    public static String recover = "recover";

    /**
     * limit names the request parameter that caps how many documents the main list asks for.
     */
    public static String limit = "limit";
}
