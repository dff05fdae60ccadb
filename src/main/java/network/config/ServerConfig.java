/*
 * Holds the static server address and port that DataPool connects to.
 */
package network.config;

public class ServerConfig {
    //服务器地址
    public static String serverIp = "203.0.113.10";
    //服务器端口号
    public static int serverPort = 23466;
}
