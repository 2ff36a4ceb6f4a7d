/*
 * Carries one search result between screens as a Parcel through SerializableParcelable. Its fields
 * have getters only.
 */
package br.com.lannevio.to;

/**
 * A provider with free times for the searched appointment.
 */
public class PrestadorConsultaTO extends SerializableParcelable {

    /**
     * The Parcel creator that Android looks up. Its class argument lets it cast what
     * readSerializable returns.
     */
    public static final Creator<PrestadorConsultaTO> CREATOR = new Creator<>(PrestadorConsultaTO.class);

    private String alerta;
    private String nmPrestador;
    private String dsEspecialidade;
    private String dsLocal;
    private String cidade;
    private String estado;
    private String bairro;
    /**
     * The next free time, as yyyy-MM-dd'T'HH:mm:ss.
     */
    private String dtProximo;
    /**
     * An Integer rather than an int, so it can be null when unset; unboxing it without a check
     * would throw.
     */
    private Integer qtHorario;

    public String getAlerta() {
        return alerta;
    }

    public String getNmPrestador() {
        return nmPrestador;
    }

    public String getDsEspecialidade() {
        return dsEspecialidade;
    }

    public String getDsLocal() {
        return dsLocal;
    }

    public String getCidade() {
        return cidade;
    }

    public String getEstado() {
        return estado;
    }

    public String getBairro() {
        return bairro;
    }

    public String getDtProximo() {
        return dtProximo;
    }

    public Integer getQtHorario() {
        return qtHorario;
    }
}
