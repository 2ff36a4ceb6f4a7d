/*
 * Holds the operator's site URL, parsed from the JSON stored in OperadoraPO.
 */
package br.com.lannevio.to;

public class OperadoraTO {

    private String site_url;

    public String getSite_url() {
        return site_url;
    }
}
