package br.com.lannevio.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A web service answer: its status, the data, and the critiques of a refused request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RetornoListaComCriticaGenericWS<T, C> {

    private boolean status;
    private List<T> data = new ArrayList<>();
    private List<C> criticaList = new ArrayList<>();

    public boolean getStatus() {
        return status;
    }

    public List<T> getData() {
        return data;
    }

    public List<C> getCriticaList() {
        return criticaList;
    }
}
