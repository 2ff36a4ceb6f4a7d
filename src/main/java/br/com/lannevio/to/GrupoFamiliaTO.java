/*
 * Stored as JSON under its matricula and passed between screens as a Parcel through
 * SerializableParcelable. Only telefone and email can change after it is read.
 */
package br.com.lannevio.to;

import br.com.lannevio.login.LoginTO;

/**
 * A member of the logged-in family group.
 */
public class GrupoFamiliaTO extends SerializableParcelable {

    /**
     * Android looks up this public static CREATOR to rebuild the member from a Parcel.
     */
    public static final Creator<GrupoFamiliaTO> CREATOR = new Creator<>(GrupoFamiliaTO.class);

    private String nome;
    private String telefone;
    private String email;
    private String matricula;
    private String matriculaAntiga;
    private String localizador;
    private String idPlano;
    private String idPlanoJson;
    /**
     * Must stay Serializable, as LoginTO is, because writeToParcel serializes the whole object.
     */
    private LoginTO loginTO;

    public String getNome() {
        return nome;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMatricula() {
        return matricula;
    }

    public String getMatriculaAntiga() {
        return matriculaAntiga;
    }

    public String getLocalizador() {
        return localizador;
    }

    public String getIdPlano() {
        return idPlano;
    }

    public String getIdPlanoJson() {
        return idPlanoJson;
    }

    public LoginTO getLoginTO() {
        return loginTO;
    }
}
