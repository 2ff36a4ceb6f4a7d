package br.com.lannevio.persistencia.po;

import br.com.lannevio.to.GrupoFamiliaTO;

/**
 * A member of the family group, kept under the member's matricula.
 */
public class GrupoFamiliaPO extends BasePO {

    public GrupoFamiliaPO(GrupoFamiliaTO grupoFamiliaTO) {
        super(grupoFamiliaTO.getMatricula(), grupoFamiliaTO);
    }
}
