/*
 * Carries one member's login as the server sends it. Jackson reads and writes the private fields
 * directly and ignores the getters, so the JSON keys are exactly the upper-case field names.
 */
package br.com.lannevio.login;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

/**
 * The login of a family-group member, with the server's own field names.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class LoginTO implements Serializable {

    private String MATRI;
    private String LOGIN;
    private String ID_SISTEMA_INTERNO;
    private String META_LOGIN;

    public String getMATRI() {
        return MATRI;
    }

    public String getLOGIN() {
        return LOGIN;
    }

    public String getID_SISTEMA_INTERNO() {
        return ID_SISTEMA_INTERNO;
    }

    public String getMETA_LOGIN() {
        return META_LOGIN;
    }
}
