package br.com.lannevio.util;

import br.com.lannevio.to.AlertaTO;
import br.com.lannevio.to.CriticaTO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A web service answer: its status, the records, the critiques of a refused request and the alerts
 * to show beside the records.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RetornoListaWS<T> {

    private boolean status;
    private List<T> registros = new ArrayList<>();
    private List<CriticaTO> criticaList = new ArrayList<>();
    private List<AlertaTO> alertaList = new ArrayList<>();

    public boolean getStatus() {
        return status;
    }

    public List<T> getRegistros() {
        return registros;
    }

    public List<CriticaTO> getCriticaList() {
        return criticaList;
    }

    public List<AlertaTO> getAlertaList() {
        return alertaList;
    }
}
