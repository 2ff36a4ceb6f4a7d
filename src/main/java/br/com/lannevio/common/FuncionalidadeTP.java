package br.com.lannevio.common;

/**
 * The feature to open once the user has logged in.
 */
public enum FuncionalidadeTP {
}
