package com.valnerio.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for the game's server (the PHP services behind ApiUtils' base URL), which is not
 * rebuilt here and cannot be reached from here. It answers the same endpoints with the same JSON
 * shapes, keeping the users in memory, so the app can be pointed at it through the
 * "loteria.servidor" system property (see RetrofitClient).
 *
 * <pre>
 * ServidorJuego servidor = ServidorJuego.start();
 * System.setProperty("loteria.servidor", servidor.getUrl());
 * ...
 * servidor.stop();
 * </pre>
 */
public class ServidorJuego {

    /**
     * One stored user. A new user starts with 0 points, carta1 0, carta2 and carta3 at 100 (the
     * app's "not bought" value) and premium "0" (Constantes.NO_PREMIUM).
     */
    public static class Usuario {
        public String usuario;
        public String correo;
        public int puntos = 0;
        public int carta1 = 0;
        public int carta2 = 100;
        public int carta3 = 100;
        public String premium = "0";
    }

    private static final Set<String> POSTS = Set.of("insertar_usuario.php", "update_usuario.php",
            "update_puntos.php", "insert_premium.php", "insert_cartas.php", "obtener_usuario_anterior.php");

    private final HttpServer server;
    private final Gson gson = new Gson();
    /**
     * Keyed by user name, in registration order. Guarded by this.
     */
    private final Map<String, Usuario> usuarios = new LinkedHashMap<>();

    /**
     * Starts the server on 127.0.0.1 on a free port.
     */
    public ServidorJuego() throws IOException {
        this(0);
    }

    public ServidorJuego(int puerto) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/", this::atender);
        server.start();
    }

    public static ServidorJuego start() throws IOException {
        return new ServidorJuego();
    }

    /**
     * Base URL with its trailing slash, for example "http://127.0.0.1:40123/".
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The stored user with that name, or null. The returned object is the live record.
     */
    public synchronized Usuario getUsuario(String usuario) {
        return usuarios.get(usuario);
    }

    public synchronized List<Usuario> getUsuarios() {
        return new ArrayList<>(usuarios.values());
    }

    /**
     * Registers a user directly, as if insertar_usuario.php had been called, with the given points.
     */
    public synchronized Usuario agregarUsuario(String usuario, String correo, int puntos) {
        Usuario nuevo = new Usuario();
        nuevo.usuario = usuario;
        nuevo.correo = correo;
        nuevo.puntos = puntos;
        usuarios.put(usuario, nuevo);
        return nuevo;
    }

    private void atender(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only the last segment counts, so both "/x.php" and "/apisapp/x.php" are answered.
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        boolean esPost = "POST".equals(exchange.getRequestMethod());
        // Anything else (another path or method) gets a 404 with no body.
        JsonObject respuesta;
        try {
            if (endpoint.equals("obtenerRecords.php") && "GET".equals(exchange.getRequestMethod())) {
                respuesta = obtenerRecords();
            } else if (esPost && POSTS.contains(endpoint)) {
                JsonObject datos = JsonParser.parseString(leer(exchange.getRequestBody())).getAsJsonObject();
                respuesta = atenderPost(endpoint, datos);
            } else {
                respuesta = null;
            }
        } catch (RuntimeException e) {
            // Bodies that are not a JSON object, or that lack a field, get an error like the PHP's.
            respuesta = estado(0, "Datos incorrectos");
        }
        if (respuesta == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = gson.toJson(respuesta).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject atenderPost(String endpoint, JsonObject datos) {
        String nombre = datos.get("usuario").getAsString();
        Usuario usuario = usuarios.get(nombre);
        switch (endpoint) {
            case "insertar_usuario.php":
                if (usuario != null) {
                    return estado(0, "El usuario ya existe, elige otro nombre");
                }
                agregarUsuario(nombre, datos.get("correo").getAsString(), 0);
                return estado(1, "Usuario registrado correctamente");
            case "update_usuario.php":
                Usuario anterior = usuarios.get(datos.get("usuarioanterior").getAsString());
                if (anterior == null) {
                    return estado(0, "Usuario no encontrado");
                }
                if (usuario != null && usuario != anterior) {
                    return estado(0, "El usuario ya existe, elige otro nombre");
                }
                usuarios.remove(anterior.usuario);
                anterior.usuario = nombre;
                anterior.correo = datos.get("correo").getAsString();
                usuarios.put(nombre, anterior);
                return estado(1, "Usuario actualizado correctamente");
            case "update_puntos.php":
                if (usuario == null) {
                    return estado(0, "Usuario no encontrado");
                }
                usuario.puntos = datos.get("puntos").getAsInt();
                return estado(1, "Puntos actualizados");
            case "insert_premium.php":
                if (usuario == null) {
                    return estado(0, "Usuario no encontrado");
                }
                usuario.premium = "1";
                return estado(1, "Usuario premium registrado");
            case "insert_cartas.php":
                if (usuario == null) {
                    return estado(0, "Usuario no encontrado");
                }
                usuario.carta1 = datos.get("carta1").getAsInt();
                usuario.carta2 = datos.get("carta2").getAsInt();
                usuario.carta3 = datos.get("carta3").getAsInt();
                return estado(1, "Cartas registradas correctamente");
            case "obtener_usuario_anterior.php":
                if (usuario == null || !Objects.equals(usuario.correo, datos.get("correo").getAsString())) {
                    return estado(0, "Usuario no encontrado");
                }
                // Every value goes out as text, as ArrayDato expects.
                JsonObject dato = new JsonObject();
                dato.addProperty("int_puntaje", String.valueOf(usuario.puntos));
                dato.addProperty("int_carta1", String.valueOf(usuario.carta1));
                dato.addProperty("int_carta2", String.valueOf(usuario.carta2));
                dato.addProperty("int_carta3", String.valueOf(usuario.carta3));
                dato.addProperty("str_premium", usuario.premium);
                JsonArray arrayDatos = new JsonArray();
                arrayDatos.add(dato);
                JsonObject respuesta = estado(1, null);
                respuesta.add("arrayDatos", arrayDatos);
                return respuesta;
            default:
                throw new IllegalArgumentException(endpoint);
        }
    }

    /**
     * All users, highest score first, with the score as text as StrRecord expects.
     */
    private synchronized JsonObject obtenerRecords() {
        List<Usuario> ordenados = new ArrayList<>(usuarios.values());
        ordenados.sort(Comparator.comparingInt((Usuario u) -> u.puntos).reversed());
        JsonArray strRecords = new JsonArray();
        for (Usuario u : ordenados) {
            JsonObject record = new JsonObject();
            record.addProperty("str_usuario", u.usuario);
            record.addProperty("int_puntaje", String.valueOf(u.puntos));
            strRecords.add(record);
        }
        JsonObject respuesta = estado(1, null);
        respuesta.add("strRecords", strRecords);
        return respuesta;
    }

    private static JsonObject estado(int estado, String mensaje) {
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("estado", estado);
        if (mensaje != null) {
            respuesta.addProperty("mensaje", mensaje);
        }
        return respuesta;
    }

    private static String leer(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Starts the server and prints its URL. An optional argument gives the port.
     */
    public static void main(String[] args) throws IOException {
        ServidorJuego servidor = new ServidorJuego(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(servidor.getUrl());
    }
}
