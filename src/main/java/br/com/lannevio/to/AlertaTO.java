/*
 * An alert text from a web service answer. Jackson drops every other JSON field.
 */
package br.com.lannevio.to;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertaTO implements Serializable {

    private String descricao;

    public String getDescricao() {
        return descricao;
    }
}
