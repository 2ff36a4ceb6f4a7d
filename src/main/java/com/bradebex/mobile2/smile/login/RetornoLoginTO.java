package com.bradebex.mobile2.smile.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The data of the first-access answer; the screen reads only its status and critiques.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RetornoLoginTO {
}
