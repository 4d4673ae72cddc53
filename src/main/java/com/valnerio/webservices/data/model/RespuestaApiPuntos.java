package com.valnerio.webservices.data.model;

/**
 * Reply of update_puntos.php and update_pub.php, with the same shape as RespuestaApiUsuario.
 */
public class RespuestaApiPuntos extends RespuestaApiUsuario {
}
