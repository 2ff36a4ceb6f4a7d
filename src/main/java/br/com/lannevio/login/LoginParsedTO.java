package br.com.lannevio.login;

import java.io.Serializable;

/**
 * A login read from a link, handed to the first-access screen.
 */
public class LoginParsedTO implements Serializable {
}
