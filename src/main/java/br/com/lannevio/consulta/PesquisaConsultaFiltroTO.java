/*
 * Parcelable search filter: writeToParcel writes each field, and the private Parcel constructor
 * reads them back in the same order. The patient travels as a nested Parcelable, while the nested
 * specialty, offer and place types travel as Serializable inside the parcel. No setters appear
 * here, so a filter made with the empty constructor keeps every field at null or false.
 */
package br.com.lannevio.consulta;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.lannevio.to.GrupoFamiliaTO;

import java.io.Serializable;
import java.util.Date;

/**
 * What the member searches an appointment for: patient, date, specialty or health programme, and
 * place.
 */
public class PesquisaConsultaFiltroTO implements Parcelable {

    /**
     * Android uses this creator to rebuild the filter from a parcel, for example when
     * AgendaConsultaActivity reads it from its extras.
     */
    public static final Creator<PesquisaConsultaFiltroTO> CREATOR = new Creator<PesquisaConsultaFiltroTO>() {
        @Override
        public PesquisaConsultaFiltroTO createFromParcel(Parcel source) {
            return new PesquisaConsultaFiltroTO(source);
        }

        @Override
        public PesquisaConsultaFiltroTO[] newArray(int size) {
            return new PesquisaConsultaFiltroTO[size];
        }
    };

    /**
     * Written with writeSerializable, since Parcel has no method made for Date.
     */
    private Date data;
    private GrupoFamiliaTO pacienteTO;
    private String nome;
    private boolean usaPrograma;
    private EspecialidadeProgramaTO especialidadeProgramaTO;
    private EspecialidadeConsultaTO especialidadeConsultaTO;
    private EspecialidadeServicoTO especialidadeServicoTO;
    private LocalConsultaTO localConsultaTO;

    public PesquisaConsultaFiltroTO() {
    }

    /**
     * Reads must match writeToParcel in count, type and order. A read out of step shifts every
     * later field and breaks the casts or the data.
     */
    @SuppressWarnings("deprecation")
    private PesquisaConsultaFiltroTO(Parcel source) {
        // A date written as null reads back as null.
        data = (Date) source.readSerializable();
        // The patient's class loader is passed so that its class can be resolved when the parcel
        // is read.
        pacienteTO = source.readParcelable(GrupoFamiliaTO.class.getClassLoader());
        nome = source.readString();
        // The boolean is stored as an int, 1 for true and 0 for false; any other value would read
        // as false.
        usaPrograma = source.readInt() == 1;
        especialidadeProgramaTO = (EspecialidadeProgramaTO) source.readSerializable();
        especialidadeConsultaTO = (EspecialidadeConsultaTO) source.readSerializable();
        especialidadeServicoTO = (EspecialidadeServicoTO) source.readSerializable();
        localConsultaTO = (LocalConsultaTO) source.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(data);
        dest.writeParcelable(pacienteTO, flags);
        dest.writeString(nome);
        dest.writeInt(usaPrograma ? 1 : 0);
        dest.writeSerializable(especialidadeProgramaTO);
        dest.writeSerializable(especialidadeConsultaTO);
        dest.writeSerializable(especialidadeServicoTO);
        dest.writeSerializable(localConsultaTO);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so there are no content flags to report.
        return 0;
    }

    public Date getData() {
        return data;
    }

    public GrupoFamiliaTO getPacienteTO() {
        return pacienteTO;
    }

    public String getNome() {
        return nome;
    }

    public boolean getUsaPrograma() {
        return usaPrograma;
    }

    public EspecialidadeProgramaTO getEspecialidadeProgramaTO() {
        return especialidadeProgramaTO;
    }

    public EspecialidadeConsultaTO getEspecialidadeConsultaTO() {
        return especialidadeConsultaTO;
    }

    public EspecialidadeServicoTO getEspecialidadeServicoTO() {
        return especialidadeServicoTO;
    }

    public LocalConsultaTO getLocalConsultaTO() {
        return localConsultaTO;
    }

    /**
     * A specialty of a health programme, with the programme's offer the member chose.
     */
    public static class EspecialidadeProgramaTO implements Serializable {

        private String id;
        /**
         * Serialised along with the specialty, so PromocaoSaudeTO has to stay Serializable, or
         * writing the parcel throws.
         */
        private PromocaoSaudeTO promocaoSaudeTOSelecionado;

        public String getId() {
            return id;
        }

        public PromocaoSaudeTO getPromocaoSaudeTOSelecionado() {
            return promocaoSaudeTOSelecionado;
        }
    }

    /**
     * Six string ids carried together for one programme offer; it is Serializable because
     * EspecialidadeProgramaTO serialises it.
     */
    public static class PromocaoSaudeTO implements Serializable {

        private String idProcedimentoPromocao;
        private String idLocal;
        private String idPrestador;
        private String idDisponibilidade;
        private String idPrograma;
        private String eventoId;

        public String getIdProcedimentoPromocao() {
            return idProcedimentoPromocao;
        }

        public String getIdLocal() {
            return idLocal;
        }

        public String getIdPrestador() {
            return idPrestador;
        }

        public String getIdDisponibilidade() {
            return idDisponibilidade;
        }

        public String getIdPrograma() {
            return idPrograma;
        }

        public String getEventoId() {
            return eventoId;
        }
    }

    /**
     * Holds a specialty id and a procedure id, and travels as Serializable in the filter's parcel.
     */
    public static class EspecialidadeConsultaTO implements Serializable {

        private String id;
        private String idProcedimento;

        public String getId() {
            return id;
        }

        public String getIdProcedimento() {
            return idProcedimento;
        }
    }

    /**
     * Holds an id only and travels as Serializable in the filter's parcel.
     */
    public static class EspecialidadeServicoTO implements Serializable {

        private String id;

        public String getId() {
            return id;
        }
    }

    /**
     * Holds an id only and travels as Serializable in the filter's parcel, like the specialty
     * types.
     */
    public static class LocalConsultaTO implements Serializable {

        private String id;

        public String getId() {
            return id;
        }
    }
}
