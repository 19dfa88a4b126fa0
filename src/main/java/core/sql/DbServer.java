/*
 * Holds one saved server's settings and connection details as plain fields, each with a getter and
 * a setter. Every String setter passes its argument through emptyIfNull, and every String field
 * starts as "", so no String getter ever returns null. The int fields start at 0 and
 * streamToDeviceOnStart starts at false until they are set. No setter checks or trims its value.
 */
package core.sql;

/**
 * One row of the table mediaserver (see MySQLiteHelper), plus the token and the full path of the connection
 */
public class DbServer {
    private int id;
    private String username = "";
    private String password = "";
    private String name = "";
    private String ip = "";
    private String externalIP = "";
    /**
     * Kept as text, not a number, so setPort stores whatever string it is given; nothing here
     * parses it or checks its range.
     */
    private String port = "";
    private String mac = "";
    private String iplist = "";
    /**
     * Starts at 0 until setMcversion is called; it is set apart from mcfullversion, and nothing
     * here keeps the two in step.
     */
    private int mcversion;
    private String mcfullversion = "";
    private String accessKey = "";
    /**
     * Starts at 0 like the other int fields; setZoneid does not relate it to zonename.
     */
    private int zoneid;
    private String zonename = "";
    private boolean streamToDeviceOnStart;
    private String token = "";
    private String fullPath = "";

    /**
     * Maps null to "" and returns any other value unchanged: null gives "" and "abc" gives "abc".
     * Every String setter uses it to keep its field non-null.
     */
    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = emptyIfNull(username);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = emptyIfNull(password);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = emptyIfNull(name);
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = emptyIfNull(ip);
    }

    public String getExternalIP() {
        return externalIP;
    }

    public void setExternalIP(String externalIP) {
        this.externalIP = emptyIfNull(externalIP);
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = emptyIfNull(port);
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = emptyIfNull(mac);
    }

    public String getIplist() {
        return iplist;
    }

    public void setIplist(String iplist) {
        this.iplist = emptyIfNull(iplist);
    }

    public int getMcversion() {
        return mcversion;
    }

    public void setMcversion(int mcversion) {
        this.mcversion = mcversion;
    }

    public String getMcfullversion() {
        return mcfullversion;
    }

    public void setMcfullversion(String mcfullversion) {
        this.mcfullversion = emptyIfNull(mcfullversion);
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = emptyIfNull(accessKey);
    }

    public int getZoneid() {
        return zoneid;
    }

    public void setZoneid(int zoneid) {
        this.zoneid = zoneid;
    }

    public String getZonename() {
        return zonename;
    }

    public void setZonename(String zonename) {
        this.zonename = emptyIfNull(zonename);
    }

    public boolean getStreamToDeviceOnStart() {
        return streamToDeviceOnStart;
    }

    public void setStreamToDeviceOnStart(boolean streamToDeviceOnStart) {
        this.streamToDeviceOnStart = streamToDeviceOnStart;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = emptyIfNull(token);
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = emptyIfNull(fullPath);
    }
}
