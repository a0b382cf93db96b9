// Stand-in for a VPN library's public-IP callback.
package network;

public interface PublicIpListener {
    void logPublicIp(PublicIpResult result);
}
