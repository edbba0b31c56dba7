/*
 * Keeps the logged-in user's id, login flag and profile fields in the "user" preferences file
 * behind one shared instance. getInstance rebinds the static preferences handle to the given
 * context on each call, so it must be called before any setter or getter. setClearData removes
 * every key that the setters write.
 */
package com.brirefen.jaalidekho.Common;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    private static SharedPreferences sharedPreferences;

    private static final Preference ourInstance = new Preference();

    public static Preference getInstance(Context context) {
        // Reassigned on every call, so every holder of the instance reads and writes through the
        // file opened from the most recent context.
        sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return ourInstance;
    }

    private Preference() {
    }

    public void setID(String ID) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        sharedPreferences.edit().putString("id", ID).apply();
    }
    public void setLogged(boolean logged) {
        sharedPreferences.edit().putBoolean("loggedin", logged).apply();
    }
    public void setClearData(){
        // Each key is removed in its own edit; afterwards getLogged returns false and the string
        // getters return null.
        sharedPreferences.edit().remove("id").apply();
        sharedPreferences.edit().remove("name").apply();
        sharedPreferences.edit().remove("mobile").apply();
        sharedPreferences.edit().remove("uemail").apply();
        sharedPreferences.edit().remove("uaddress").apply();
        sharedPreferences.edit().remove("ucreated").apply();
        sharedPreferences.edit().remove("loggedin").apply();
    }
    public String getID() {
        return sharedPreferences.getString("id", null);
    }
    public Boolean getLogged(){
        // Boxed from the primitive result, so it is never null.
        return sharedPreferences.getBoolean("loggedin", false);
    }

    public void setUserName(String uname) {
        sharedPreferences.edit().putString("name", uname).apply();
    }

    public void setEmail(String uemail) {
        sharedPreferences.edit().putString("uemail", uemail).apply();
    }

    public void setMobile(String umobile) {
        sharedPreferences.edit().putString("mobile", umobile).apply();
    }

    public void setAddress(String uaddress) {
        sharedPreferences.edit().putString("uaddress", uaddress).apply();
    }

    public void setCreated(String ucreated) {
        sharedPreferences.edit().putString("ucreated", ucreated).apply();
    }

    public String getUserName() {
        return sharedPreferences.getString("name", null);
    }

    public String getMobile() {
        return sharedPreferences.getString("mobile", null);
    }

    public String getEmail() {
        return sharedPreferences.getString("uemail", null);
    }

    public String getAddress() {
        return sharedPreferences.getString("uaddress", null);
    }

    public String getCreated() {
        return sharedPreferences.getString("ucreated", null);
    }
}
